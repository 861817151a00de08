/*
 * Models a video template whose download bundles its own zip, any required fonts whose files are
 * missing, and any linked text animations that still need downloading. OnBuildPath and isNeedDown
 * both walk needFonts and the animations resolved by getAnimationRes. getAnimationRes turns the
 * ids in animationList into VideoTextAnimRes objects once and caches them. The save folder comes
 * from the shared ResPathConfig instance.
 */
package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;

import com.elnenor.exception.MyApplication;
import com.elnenor.utils.FileUtils;

import util2.FileUtil;

import java.util.ArrayList;
import java.util.List;

//视频模板
public class VideoTemplateRes extends BaseRes {
    private int order;
    private String zip;
    private String tracking_code;
    private String needFontId;
    private List<VideoFontRes> needFonts;
    private List<AnimationItem> animationList;
    private String animation;
    private String group_id;

    private boolean mIsTemplate = true;

    public List<AnimationItem> getAnimationList() {
        return animationList;
    }

    public void setAnimationList(List<AnimationItem> animationList) {
        this.animationList = animationList;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public String getAnimation() {
        return animation;
    }

    /**
     * animationId is kept as a string and parsed as an int when the animations are looked up.
     */
    public static class AnimationItem {
        private String animationId;

        public String getAnimationId() {
            return animationId;
        }
    }

    public VideoTemplateRes() {
        super(ResType.VIDEO_TEMPLATE.GetValue());
    }

    private String zipPath;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public String getTracking_code() {
        return tracking_code;
    }

    @Override
    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }

    public String getNeedFontId() {
        return needFontId;
    }

    public void setNeedFontId(String needFontId) {
        this.needFontId = needFontId;
    }

    public List<VideoFontRes> getNeedFonts() {
        return needFonts;
    }

    public void setNeedFonts(List<VideoFontRes> needFonts) {
        this.needFonts = needFonts;
    }

    /**
     * Sizes the arrays in a first pass and fills them in a second using the same checks, so the
     * two loops must stay in step or an index overflows or a slot stays null. For example, two
     * fonts with one file present and three animations with one needing download give len 1 + 1 +
     * 1 = 3: the template zip goes at 0, the font at 1 and the animation at 2. Unlike isNeedDown,
     * this method includes a missing font whatever its m_id.
     */
    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task) {
        if (task != null) {
            int len = 1;
            if (needFonts != null) {
                for (VideoFontRes fontRes : needFonts) {
                    if (!FileUtils.isExistingFile(fontRes.getM_font_path())) {
                        len++;
                    }
                }
            }
            List<VideoTextAnimRes> animationRes = getAnimationRes();
            if (animationRes != null) {
                for (VideoTextAnimRes res : animationRes) {
                    if (res.isNeedDown()) {
                        len++;
                    }
                }
            }
            task.urls = new String[len];
            task.paths = new String[len];
            int index = 0;
            task.paths[index] = zipPath;
            task.urls[index++] = zip;
            if (needFonts != null) {
                for (VideoFontRes fontRes : needFonts) {
                    if (!FileUtils.isExistingFile(fontRes.getM_font_path())) {
                        task.paths[index] = fontRes.getM_font_path();
                        task.urls[index++] = fontRes.getM_font_link();
                    }
                }
            }
            if (animationRes != null) {
                for (VideoTextAnimRes res : animationRes) {
                    if (res.isNeedDown()) {
                        task.paths[index] = res.getZipPath();
                        task.urls[index++] = res.getZip();
                    }
                }
            }
        }
    }

    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean isSuccess) {

    }

    @Override
    public String GetSaveParentPath() {
        return ResPathConfig.getInstance().saveParentDir;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    /**
     * zipExists is true when the zip file is absent. A font counts only when its m_id is above 0
     * and its file is missing. Any animation whose own zip is missing also makes the template need
     * downloading.
     */
    public boolean isNeedDown() {
        boolean zipExists = !FileUtil.isFileExists(getZipPath());
        boolean fontNeedDown = false;
        if (needFonts != null) {
            for (VideoFontRes res : needFonts) {
                if (res.m_id > 0 && !FileUtil.isFileExists(res.getM_font_path())) {
                    fontNeedDown = true;
                    break;
                }
            }
        }
        boolean animNeedDown = false;
        List<VideoTextAnimRes> animationRes = getAnimationRes();
        if (animationRes != null) {
            for (VideoTextAnimRes res : animationRes) {
                if (res.isNeedDown()) {
                    animNeedDown = true;
                    break;
                }
            }
        }
        return zipExists || fontNeedDown || animNeedDown;
    }

    public boolean isTemplate() {
        return mIsTemplate;
    }

    public void setTemplate(boolean template) {
        mIsTemplate = template;
    }

    private List<VideoTextAnimRes> animationRes;

    /**
     * The list is built only on the first call with a non-empty animationList and then reused, so
     * later changes to animationList or to the template flag are not seen. With a null or empty
     * animationList it returns null and tries again on the next call.
     */
    private List<VideoTextAnimRes> getAnimationRes() {
        if (animationRes == null) {
            if (animationList != null && animationList.size() > 0) {
                animationRes = new ArrayList<>();
                // animation group to search: 2 for templates, 3 otherwise
                int group = mIsTemplate ? 2 : 3;
                for (AnimationItem item : animationList) {
                    try {
                        // A non-numeric id throws and is skipped with a printed trace, and an id
                        // the lookup does not find is left out, so the result can be shorter than
                        // animationList.
                        VideoTextAnimRes res = VideoTextAnimRepo.findAnimById(MyApplication.getContext(), group, Integer.parseInt(item.getAnimationId()));
                        if (res != null) {
                            animationRes.add(res);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return animationRes;
    }
}
