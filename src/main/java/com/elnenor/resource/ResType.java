/*
 * Lists the material kinds with fixed numbers from 1 to 13; each resource subclass passes its
 * kind's number to the base constructor.
 */
package com.elnenor.resource;

/** The kinds of material; GetValue is the number a BaseRes keeps as m_resType. */
public enum ResType {
	FILTER(1), TEXT(2), LIGHT_EFFECT(3), THEME(4), TEACH_LINE(5), VIDEO_TEMPLATE(6), VIDEO_ANIMATION(7),
	VIDEO_FONT(8), VIDEO_TEXT(9), TEXT_ATTITUTE(10), TEXT_WATERMARK(11), AD_CLICK(12), AD_FULLSCREEN(13);

	private final int value;

	ResType(int value) {
		this.value = value;
	}

	public int GetValue() {
		return value;
	}
}
