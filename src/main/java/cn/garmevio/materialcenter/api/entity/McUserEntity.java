package cn.garmevio.materialcenter.api.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

/**
 * A signed-in user's reply (OAuth/Login).
 */
public class McUserEntity extends BaseRespInfo {
}
