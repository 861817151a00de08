/*
 * Declares the callback that receives a media list once the list has been updated.
 */
package com.elnenor.mediastore;

import java.util.List;

/**
 * 简单媒体加载: 列表更新回调
 */
public class SimpleMediaLoader {
    public interface OnMediaUpdateListener {
        void onUpdated(List list);
    }
}
