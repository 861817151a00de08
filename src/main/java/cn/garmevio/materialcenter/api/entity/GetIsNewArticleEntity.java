package cn.garmevio.materialcenter.api.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

/**
 * Whether new articles have come (Source/GetIsNewArticle).
 */
public class GetIsNewArticleEntity extends BaseRespInfo {
}
