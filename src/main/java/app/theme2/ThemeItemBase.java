package app.theme2;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import itemtype.ItemType;

/**
 * ItemType as the list adapter's MultiItemEntity; theme items share this one supertype.
 */
public interface ThemeItemBase extends ItemType, MultiItemEntity {
}
