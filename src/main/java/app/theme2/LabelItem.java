/*
 * Pairs a fixed label with a checked flag that starts false and changes only through setChecked.
 */
package app.theme2;

public class LabelItem {
    private String label;
    private boolean checked;

    public LabelItem(String label) {
        this.label = label;
        checked = false;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
