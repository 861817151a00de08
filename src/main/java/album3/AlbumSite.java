/*
 * Abstract base for album sites. createPage keeps the context, reads "key_is_from_camera" and
 * "key_is_to_pick_what" from the inherited resultParams into fields, copies those params once into
 * savedParams, and builds an AlbumPageV2 with this site as its AlbumSiteCallback. The page then
 * queries the pick type, the multi-select and tips flags, and may call openCamera. Subclasses
 * supply onPhotoSelected and onFinish. openCamera uses the context stored by createPage, so
 * createPage must run first.
 */
package album3;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.album2.AlbumPageV2;
import com.elnenor.album2.tool.EasyTransitionOptions;
import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageRouter;
import com.elnenor.photoPicker.ThumbnailCache;

import app.sites.CameraSite;
import access.PermissionChecker;

import java.util.HashMap;
import java.util.List;

/**
 *相册模块
 */
public abstract class AlbumSite extends BaseSite implements AlbumSiteCallback{
    protected Context context;
    protected HashMap<String, Object> params2 = new HashMap<>();
    /**
     * Stays 1 unless resultParams carries "key_is_to_pick_what".
     */
    protected int pickType = 1;
    /**
     * 是否返回到相机
     */
    protected boolean fromCamera;

    /**是否已经复制参数了，如果已经复制了，就不允许再次复制了*/
    protected boolean paramsCopied = false;
    /**
     * 参数保存
     */
    protected HashMap<String, Object> savedParams = new HashMap<>();

    /**
     * Declares, for callers of a pick flow, a cancel check, a hand-off of params, and the final
     * result with the video flag, path, duration, selections and transition options.
     */
    public interface PickResultListener{
        boolean isCancelled();
        void onParamsReady(HashMap<String, Object> params);
        void onResult(boolean isVideoChecked, String urlPath, int duration, List<ThumbnailCache.ThumbItem> selections, EasyTransitionOptions options);
    }

    public AlbumSite() {
        super(105);
    }

    @Override
    public boolean isShowTips() {
        return false;
    }

    @Override
    public void openCamera(HashMap<String, Object> params) {
        // Permission is requested on every call. CameraSite opens only when CAMERA is among the
        // granted results. A denial does nothing.
        PageRouter.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, new BaseFwActivity.PermissionCallback() {
            @Override
            public void onPermissionsResult(@NonNull Activity activity, @NonNull final String[] permissions, @NonNull int[] grantResults) {
                if (PermissionChecker.isGranted(permissions, grantResults, new String[]{Manifest.permission.CAMERA})) {
                    PageRouter.openPage(context, CameraSite.class, params, 0);
                }
            }
        });
    }

    @Override
    public int getPickType() {
        return pickType;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public IPage createPage(Context context) {
        this.context = context;

        // resultParams is inherited and can be null here. The else branch replaces it with an
        // empty map, so it is non-null after createPage.
        if(resultParams != null){
            if(resultParams.containsKey("key_is_from_camera"))
                fromCamera = (boolean) resultParams.get("key_is_from_camera");
            if(resultParams.containsKey("key_is_to_pick_what"))
                pickType = (int) resultParams.get("key_is_to_pick_what");

            //保存参数
            if(!paramsCopied)
            {
                // If createPage runs again, only the first call's params are copied, and later
                // values are not merged into savedParams.
                paramsCopied = true;
                savedParams.putAll(resultParams);
            }
        }
        else
            resultParams = new HashMap<>();

        // The page receives this site as its callback, so its camera, selection and finish calls
        // come back here.
        return new AlbumPageV2(context, this);
    }
}
