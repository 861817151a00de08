package com.elnenor.imgedit.data;

/**
 * 修图操作类型枚举
 */
public enum OperateType
{

	/**未知修图操作**/
	UNKNOWN,

	/**添加饰品**/
	ADD_DECORATION,
	/**删除饰品**/
	DELETE_DECORATION,
	/**移动饰品**/
	MOVE_DECORATION,
	/**改变饰品的颜色**/
	COLOR_DECORATION,
	/**改变饰品的透明度**/
	TRANSPARENT_DECORATION,
	/**改变饰品的图层**/
	LAYER_DECORATION,
	/**改变饰品的镜像**/
	FLIP_DECORATION,
	/**改变饰品的阴影**/
	SHADOW_DECORATION,
	/** 文字饰品 **/
	TEXT_DECORATION,
	/**拉长操作**/
	HEIGHTEN,

	/**裁剪操作**/
	CLIP,
	/**美形操作**/
	FACE,
	/**调节操作**/
	ADJUST,
	/**滤镜操作，叠加滤镜**/
	FILTER_ADD,
	/**滤镜操作，清除滤镜**/
	FILTER_CLEAR,
	/**滤镜操作，调节透明度**/
	FILTER_TRANSPARENT
}
