/*
 * Lists the display states of a drag list item, each paired with a fixed integer code from 0 to 5.
 */
package com.elnenor.draglistview;

public class DragListItemInfo {
    public enum Style {
        NORMAL(0),
        NEED_DOWNLOAD(1),
        LOADING(2),
        WAIT(3),
        FAIL(4),
        NEW(5);

        private final int m_value;

        Style(int value) {
            m_value = value;
        }

        public int GetValue() {
            return m_value;
        }
    }
}
