package app.theme2;

import itemtype.ItemType;

/**
 * Adds nothing to ItemType; theme items share this one supertype.
 */
public interface ThemeItemBase extends ItemType {
}
