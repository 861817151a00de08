/*
 * Theme list item that holds only a selection flag and reports the fixed item type 3 to multi-type
 * adapters.
 */
package app.theme2;

public class SelectableThemeItem implements ThemeItemBase {
    private boolean selected;

    public boolean isSelect() {
        return selected;
    }

    public void setSelect(boolean isSelect) {
        selected = isSelect;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
