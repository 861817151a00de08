/*
 * Horizontal RecyclerView of colour swatches backed by a ColorAdapter. Selection is kept in each
 * ColorPalette.ColorEntry's locked flag, while selectedPosition records which index to centre.
 * setColorAdapter gives single-choice clicks that report to OnItemClickListener; setColorAdapter2
 * gives toggle clicks that are refused while unableSelect is set. Centring goes through posted
 * calls, so it runs after layout has placed the child. One of the setColorAdapter methods must run
 * before any method that reads adapter data.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.camera.widget.SpacesItemDecoration;
import com.elnenor.imgedit.adapter.ColorAdapter;
import com.elnenor.utils.ToastUtils;

import java.util.List;

import util2.ScreenUtils;

import app.theme2.ColorPalette;

public class ColorListView extends RecyclerView {
    private ColorAdapter adapter;
    private final Context context;
    private OnItemClickListener itemClickListener;
    private CenterLayoutManager layoutManager;
    /**
     * -1 means no index is recorded for centring.
     */
    private int selectedPosition = -1;
    private boolean unableSelect;


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface ItemListener {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener2(ItemListener listener) {
    }

    public ColorListView(@NonNull Context context) {
        this(context, null);
    }

    public ColorListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Puts a 9 dp gap between swatches and sets up horizontal, non-reversed centring
        // scrolling.
        addItemDecoration(new SpacesItemDecoration(ScreenUtils.dpToPx(9)));
        layoutManager = new CenterLayoutManager(context, CenterLayoutManager.HORIZONTAL, false);
        this.setLayoutManager(layoutManager);
    }

    /**
     * Searches only the attached children, so it returns null for a position that is not currently
     * laid out.
     */
    private View findChildAtPosition(int position) {
        CenterLayoutManager layoutManager = (CenterLayoutManager) getLayoutManager();
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            int childPosition = layoutManager.getPosition(child);
            if (childPosition == position) {
                return child;
            }
        }
        return null;
    }

    private void scrollToSelected() {
        View child = findChildAtPosition(selectedPosition);
        if (child != null) {
            // The offset that moves the child's centre to the list's centre. A child at left 600
            // with width 100 in a 400 px list gives 650 - 200 = 450.
            int scrollX = child.getLeft() + child.getMeasuredWidth() / 2 - getMeasuredWidth() / 2;
            scrollBy(scrollX, 0);
        }
    }

    private void smoothScrollToSelected() {
        View child = findChildAtPosition(selectedPosition);
        if (child != null) {
            int scrollX = child.getLeft() + child.getMeasuredWidth() / 2 - getMeasuredWidth() / 2;
            smoothScrollBy(scrollX, 0);
        }
    }

    public ColorAdapter getColorAdapter() {
        return adapter;
    }

    /**
     * Always resets selectedPosition, and notifies the adapter only if at least one entry was
     * actually unlocked.
     */
    public void clearSelections() {
        selectedPosition = -1;
        List<ColorPalette.ColorEntry> data = adapter.getData();
        boolean needNotify = false;
        for (int i = 0; i < data.size(); i++) {
            ColorPalette.ColorEntry entry = data.get(i);
            if (entry.isLocked()) {
                entry.setLocked(false);
                needNotify = true;
            }
        }
        if (needNotify) {
            adapter.notifyDataSetChanged();
        }
    }
    public boolean containsColor(int targetColor) {
        for (ColorPalette.ColorEntry colorEntry : adapter.getData()) {
           // Compares full ARGB ints, so the same RGB with a different alpha does not match.
           if (targetColor == colorEntry.getColor()) {
                return true;
            }
        }
        return false;
    }
    public void clearSelectedItems() {
        // Does nothing when no position is recorded, even if some entries are still locked;
        // otherwise it always notifies.
        if (selectedPosition < 0) {
            return;
        }
        List<ColorPalette.ColorEntry> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ColorPalette.ColorEntry entry = data.get(i);
            if (entry.isLocked()) {
                entry.setLocked(false);
            }
        }
        selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }

    public void scrollToSelectedPosition() {
        // scrollToPosition first brings the item into layout. The posted call then runs after that
        // layout, when findChildAtPosition can find the child and centre it. An out-of-range index
        // scrolls to the start instead.
        if (selectedPosition >= 0 && selectedPosition < getColorAdapter().getData().size()) {
            scrollToPosition(selectedPosition);
            post(() -> scrollToSelected());
        } else {
            scrollToPosition(0);
        }

    }

    public void selectColor(int newColor) {
        List<ColorPalette.ColorEntry> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ColorPalette.ColorEntry entry = data.get(i);
            // Every entry with an exactly equal colour is locked, and selectedPosition ends on the
            // last match. If nothing matches, all entries are unlocked and selectedPosition keeps
            // its earlier value.
            if (entry.getColor() == newColor) {
                entry.setLocked(true);
                selectedPosition = i;
            } else {
                entry.setLocked(false);
            }
        }
        adapter.notifyDataSetChanged();
        scrollToSelectedPosition();
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Does not call the RecyclerView scroll. It records the index and posts a centring scroll,
        // which moves only if that item's view is attached when the post runs.
        selectedPosition = position;
        post(() -> smoothScrollToSelected());
    }

    public void setColorAdapter(ColorAdapter colorAdapter) {
        this.adapter = colorAdapter;
        setAdapter(adapter);
        adapter.setItemClickListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColorSelected(int position) {
                smoothScrollToPosition(position);
                List<ColorPalette.ColorEntry> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    // Locks exactly the clicked index and unlocks all others, even when the
                    // clicked one was already locked.
                    data.get(i).setLocked(i == position);
                }
                adapter.notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setColorAdapter2(ColorAdapter colorAdapter) {
        this.adapter = colorAdapter;
        setAdapter(adapter);
        adapter.setItemClickListener(new ColorAdapter.OnColorClickListener() {
            @Override

            public void onColorSelected(int position) {
                // While unableSelect is set, a click only shows the toast: no lock change, no
                // scroll, and no callback.
                if (unableSelect){
                    ToastUtils.showShort(context,"当前片段不可调整");
                }else {

                smoothScrollToPosition(position);
                List<ColorPalette.ColorEntry> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    ColorPalette.ColorEntry entry = data.get(i);
                    if (i == position) {
                        // Clicking a locked entry unlocks it, leaving none locked.
                        // selectedPosition is still set to it by the scroll above.
                        if (entry.isLocked()) {
                            entry.setLocked(false);
                        } else {
                            entry.setLocked(true);
                        }
                    } else {
                        if (entry.isLocked()) {
                            entry.setLocked(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 能不能选色
     * 如果不能就清空状态
     *
     * @param unableSelect
     */
    public void setUnableSelect(boolean unableSelect) {
        this.unableSelect = unableSelect;
        // Turning selection off also clears any current lock so that no swatch stays highlighted.
        if (unableSelect) {
            clearSelectedItems();
        }
    }
}
