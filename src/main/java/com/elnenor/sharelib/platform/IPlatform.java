package com.elnenor.sharelib.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnenor.sharelib.HelperCallback;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.listener.OAuthListener;
import com.elnenor.sharelib.listener.ShareListener;

/**
 * Contract for one sharing platform. setHelperCallback must be called before isAppInstalled or
 * send, since implementations read the app context from it. checkMediaObj returns null when
 * content is acceptable and an ErrorInfo otherwise. Results of bindAccount and send are reported
 * through the listeners, not through return values. After destroy, the stored info, helper and
 * listeners are gone.
 */
public interface IPlatform
{

    /**
     * Shared by all implementations.
     */
    public static final int ACTIVITY_REQUEST_CODE = 256;

    /**
     * 获取平台类型
     *
     * @return 平台类型
     */
    Platform getPlatformType();

    /**
     * 初始化
     *
     * @param context
     */
    void init(Context context);

    /**
     * 判断APP是否已经安装
     *
     * @return true表示已安装
     */
    boolean isAppInstalled();

    /**
     * 获取授权模式
     *
     * @return true 显式授权区分 false 直接授权
     */
    boolean isAuthorizationMode();

    /**
     * 账号绑定
     *
     * @param OAuthListener 绑定回调
     * @param obj           扩展数据
     */
    void bindAccount(Context context, OAuthListener OAuthListener, Object... obj);

    /**
     * 查询账号状态
     *
     * @param authorized   授权执行代码
     * @param unauthorized 未授权执行代码
     */
    void checkAccountStatus(Activity activity, Runnable authorized, Runnable unauthorized);

    /**
     * 处理意图
     *
     * @param intent  意图
     * @param itf     回调接口
     */
    void handleIntent(Intent intent,Object itf);

    /**
     * 设置 HelperCallback 接口
     *
     * @param helperCallback 回调接口
     */
    void setHelperCallback(HelperCallback helperCallback);

    /**
     * 设置 OAuthListener 接口
     *
     * @param OAuthListener 授权回调接口
     */
    void setOAuthListener(OAuthListener OAuthListener);

    /**
     * 设置分享回调接口
     *
     * @param shareListener 分享回调接口
     */
    void setShareListener(ShareListener shareListener);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 相关平台回调处理
     *
     * @param activity    上下文
     * @param requestCode 请求代码
     * @param resultCode  结果代码
     * @param data        数据
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 校验媒体对象
     *
     * @param channel
     * @param mediaObj
     * @return
     */
    ErrorInfo checkMediaObj(Channel channel, MediaObj mediaObj);

    /**
     * 分享
     *
     * @param activity 上下文
     * @param channel  分享渠道
     * @param mediaObj 媒体对象
     *
     */
    void send(Activity activity, Channel channel, MediaObj mediaObj);

    /**
     * 处理分享
     *
     * @param activity
     * @param channel 处理渠道
     * @param obj     扩展数据
     * @return
     */
    Object handleShare(Activity activity, Channel channel, MediaObj obj);

}
