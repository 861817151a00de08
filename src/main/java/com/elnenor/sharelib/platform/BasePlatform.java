/*
 * Shared base for platform adapters: it keeps the PlatformInfo given at construction plus the
 * helper, authorization and share callbacks, and gives no-op or refusing defaults for subclasses
 * to override. A subclass overrides checkMediaObj for the content types it supports and hands the
 * rest to super, which rejects them, and implements send to launch the share. setHelperCallback
 * must run before any subclass code that reads mHelperCallback, and destroy clears every stored
 * reference. getFileUri turns a local path into a Uri that another app can read.
 */
package com.elnenor.sharelib.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.elnenor.sharelib.HelperCallback;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorCode;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.listener.OAuthListener;
import com.elnenor.sharelib.listener.ShareListener;

import java.io.File;

public abstract class BasePlatform implements IPlatform
{

    /**
     * 是否已经初始化
     */
    protected boolean mInit;

    /**
     * 平台信息
     */
    protected PlatformInfo mPlatformInfo;

    /**
     * 基本功能接口
     */
    protected HelperCallback mHelperCallback;

    /**
     * 认证回调接口
     */
    protected OAuthListener mOAuthListener;

    /**
     * 分享回调接口
     */
    protected ShareListener mShareListener;

    public BasePlatform(PlatformInfo platformInfo)
    {
        mPlatformInfo = platformInfo;
    }



    @Override
    public boolean isAuthorizationMode()
    {
        // Default answer is direct authorization rather than a separate explicit step.
        return false;
    }

    @Override
    public void bindAccount(Context context, OAuthListener oAuthListener, Object... obj)
    {

    }

    @Override
    public void checkAccountStatus(Activity activity, Runnable authorized, Runnable unauthorized)
    {

    }

    @Override
    public void handleIntent(Intent intent, Object itf)
    {

    }

    @Override
    public void setHelperCallback(HelperCallback helperCallback)
    {
        if (null == helperCallback)
        {
            // Rejected at once because subclasses dereference the helper without checks, for
            // example to get the app context.
            throw new NullPointerException("helper callback is null");
        }
        mHelperCallback = helperCallback;
    }

    @Override
    public void setOAuthListener(OAuthListener oAuthListener)
    {
        mOAuthListener = oAuthListener;
    }

    @Override
    public void setShareListener(ShareListener shareListener)
    {
        mShareListener = shareListener;
    }

    /**
     * 检查平台信息
     */
    protected void checkPlatformInfo()
    {
        String appId = mPlatformInfo.getAppId();
        // Only the literal value "placeholder" is refused here; null or empty ids pass this check.
        if ("placeholder".equals(appId))
        {
            throw new IllegalArgumentException("app id is illegal");
        }

        String appSecret = mPlatformInfo.getAppSecret();
        if ("placeholder".equals(appSecret))
        {
            throw new IllegalArgumentException("app secret is illegal");
        }
    }

    @Override
    public void destroy()
    {
        mPlatformInfo = null;
        mHelperCallback = null;
        mOAuthListener = null;
        mShareListener = null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public ErrorInfo checkMediaObj(Channel channel, MediaObj mediaObj)
    {
        // Default rejects every type; subclasses handle their own types and delegate the rest
        // here.
        return new ErrorInfo(ErrorCode.MEDIA_TYPE_UNSUPPORTED, "不支持的分享类型");
    }

    @Override
    public void send(Activity activity, Channel channel, MediaObj mediaObj)
    {

    }

    @Override
    public Object handleShare(Activity activity, Channel channel, MediaObj mediaObj)
    {
        return null;
    }

    /**
     * 获取文件的URI Android 11 以上需要做特殊处理
     *
     * @param context           上下文
     * @param path              文件路径
     * @param targetPackage     打开应用的包名
     * @param fileProviderField FileProvider authority 的后缀
     * @return 文件的URI
     */
    protected Uri getFileUri(Context context, String path, String targetPackage, String fileProviderField)
    {
        // Returns null for any missing argument or for a file that does not exist.
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(targetPackage) || TextUtils.isEmpty(fileProviderField))
        {
            return null;
        }

        File file = new File(path);
        if (!file.exists())
        {
            return null;
        }

        Uri picUri;
        // On Android 11 (API 30) and up a FileProvider content Uri is used, with authority = own
        // package name + suffix, e.g. ".share_provider"; read access is granted to the target
        // package explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            picUri = FileProvider.getUriForFile(context, context.getPackageName() + fileProviderField, file);
            context.grantUriPermission(targetPackage, picUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            picUri = Uri.fromFile(file);
        }

        return picUri;
    }
}
