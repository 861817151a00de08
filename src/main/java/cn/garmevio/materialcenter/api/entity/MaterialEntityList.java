package cn.garmevio.materialcenter.api.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

/**
 * A list of materials, categories or themes.
 */
public class MaterialEntityList extends BaseRespInfo {
}
