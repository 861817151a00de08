/*
 * Callback contract for a shape editor: per-index value changes, item clicks, a boolean toggle and
 * a reset.
 */
package app.beauty;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.camera.beautyShape.bean.ShapeData;

public interface ShapeListener {

    void onShapeChanged(int index, ShapeData shapeData);

    void onItemClicked(int position, AbsAdapter.ItemInfo item);

    void onToggle(boolean isShowStr);

    void onReset();

}
