/*
 * One callback; the item is passed as a plain Object.
 */
package listener;

/**
 * Told which item of a list was picked.
 */
public interface OnItemSelectedListener
{
	void onItemSelected(Object item);
}
