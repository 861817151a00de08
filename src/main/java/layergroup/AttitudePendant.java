package layergroup;

import java.util.List;

/**
 * A text pendant of the attitude tab. The cover calls setText, prepareEdit, isEditable and
 * isFlipLocked; the templates implement them as setSelectedText, selectFirstLayer, hasSelection
 * and hasTexts (a pendant with texts is not flipped).
 */
public interface AttitudePendant
{
	void setSelectedText(String content);

	void selectFirstLayer();

	boolean hasSelection();

	boolean hasTexts();

	List<String> getTexts();

	void setColor(Integer color, boolean fas);

	Integer getColor();

	void setAlpha(int alpha, boolean fas);

	int getAlpha();

	void setShadowAlpha(int alpha, boolean fas);

	int getShadowAlpha();

	default void setText(String content)
	{
		setSelectedText(content);
	}

	default void prepareEdit()
	{
		selectFirstLayer();
	}

	default boolean isEditable()
	{
		return hasSelection();
	}

	default boolean isFlipLocked()
	{
		return hasTexts();
	}
}
