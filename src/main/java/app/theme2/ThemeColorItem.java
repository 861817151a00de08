/*
 * Contract for theme list items that expose a color plus download, lock, group-download and
 * selection state.
 */
package app.theme2;

public interface ThemeColorItem extends ThemeItemBase {
    int getThemeColor();

    boolean isDownLoad();

    boolean isLock();

    boolean isNeedGroupDown();

    boolean isSelect();

    void setSelect(boolean isSelect);
}
