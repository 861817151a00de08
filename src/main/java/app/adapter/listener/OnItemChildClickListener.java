package app.adapter.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 子项的点击监听接口
 */
public interface OnItemChildClickListener{
    /**
     * @param view 当前点击的view
     * @param position 当前点击的item在list的位置
     */
    void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
