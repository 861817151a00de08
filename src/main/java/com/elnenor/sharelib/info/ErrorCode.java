package com.elnenor.sharelib.info;

/**
 * Ranges: setup 1–7, media 16–22, platform replies 23–37, account binding 256–262, callbacks
 * 4096–4098.
 */
public interface ErrorCode {

    /** 分享错误码 */

    int UNKNOWN_PLATFORM            = 1;    // 未知平台
    int UNKNOWN_CHANNEL             = 2;    // 未知渠道
    int SHARE_MEDIA_OBJ_IS_NULL     = 3;    // 分享实体错误（为 null）
    int PLATFORM_INFO_ERROR         = 4;    // 渠道信息错误
    int PLATFORM_CLIENT_NOT_INSTALLED = 5;  // 渠道客户端未安装
    int PLATFORM_INSTANCE_NOT_INIT  = 6;    // 渠道实例未被初始化
    int PLATFORM_API_UNSUPPORTED    = 7;    // 渠道不支持的 API

    /**
     * Media checks start at 16, leaving 8–15 unused.
     */
    int MEDIA_TYPE_UNSUPPORTED      = 16;   // 不支持的分享媒体 类型
    int MEDIA_CONTENT_IS_NULL       = 17;   // 媒体内容为 null（文本或者链接为 null）
    int MEDIA_LINK_ERROR            = 18;   // 分享链接错误（为 null）
    int MEDIA_PATH_ERROR            = 19;   // 要本地图文件路径错误（图片和视频路径错误）
    int MEDIA_THUMB_ERROR           = 20;   // 分享的图片缩略为 null
    int MEDIA_IMAGE_TYPE_UNSUPPORTED= 21;   // 分享的图片格式不支持
    int MEDIA_IMAGE_SIZE_TOO_LARGE  = 22;   // 分享的图片过大

    /**
     * These codes describe the platform's reply to a send.
     */
    int CONTENT_ILLEGAL             = 23;   // 发送内容有敏感词
    int OUT_OF_LIMIT                = 24;   // 超过发送限制
    int CONTAIN_AD                  = 25;   // 发送内容包含广告
    int TOKEN_INVALIDATE            = 33;   // token 失效
    int REPEAT_CONTENT              = 34;   // 发送内容太过重复
    /**
     * Values here are not ordered (32 sits among 33–37), so compare against the named constants,
     * not numeric ranges.
     */
    int SEND_INFO_SUCCESS           = 32;   // 发送信息成功
    int CLIENT_VERSION_TOO_LOW      = 36;   // 客户端版本过低
    int MEDIA_TEXT_TOO_LONG         = 37;   // 文本信息过长
    int OTHER_ERROR                 = 35;   // 其他错误

    /**
     * 分享授权错误码
     */
    // 登陆成功
    int BIND_ACCOUNT_SUCCESS        = 256;
    // 登陆取消
    int BIND_ACCOUNT_CANCEL         = 257;
    // 登陆失败
    int BIND_ACCOUNT_FAIL           = 258;
    // 未知错误
    int BIND_ACCOUNT_UNKNOWN_ERROR  = 259;
    // 获取 uid 异常
    int BIND_ACCOUNT_GET_UID_ERROR  = 260;
    // 获取用户信息异常
    int BIND_ACCOUNT_GET_USER_INFO_ERROR = 261;
    // 获取用户信息失败（OAuthInfo 错误）
    int BIND_ACCOUNT_INFO_ERROR     = 262;

    /** 回调错误码 */
    // 成功
    int SHARE_SUCCESS               = 4096;
    // 取消
    int SHARE_CANCEL                = 4097;
    // 失败
    int SHARE_FAIL                  = 4098;
}
