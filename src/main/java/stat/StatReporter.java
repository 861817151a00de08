/*
 * Builds event parameter maps from resource, text and camera-save data and hands them to
 * onEventWithParams from StatInitializer under a fixed event name. Each method keeps two maps,
 * required data and optional estimated data, and adds only the values that are present.
 */
package stat;

import android.content.Context;
import android.text.TextUtils;

import bean.CamStatBean;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.statistics.StatEnumUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计
 */
public class StatReporter extends StatInitializer {

    /**
     * type and id are each optional; with both null the event is still sent, with two empty maps,
     * and the data map stays empty in every case.
     */
    public static void reportResourceDownload(Context context, StatEnumUtils.ResourceType type, String id) {
        HashMap<String, String> data = new HashMap<>();      //必传项
        Map<String, String> estimatedData = new HashMap<>(); //估值项,可以不传

        if (type != null) estimatedData.put("Theme_Type", type.GetValue());
        if (id != null) estimatedData.put("Theme_Stat_ID", id);

        onEventWithParams(context, "Resource_Download", data, estimatedData);
    }

    /**
     * Sends Text_Click with the id under Text_Stat_ID when it is non-null; nothing is put in the
     * required map.
     */
    public static void reportTextClick(Context context, String id) {
        HashMap<String, String> data = new HashMap<>();      //必传项
        Map<String, String> estimatedData = new HashMap<>(); //估值项,可以不传

        if (id != null) estimatedData.put("Text_Stat_ID", id);

        onEventWithParams(context, "Text_Click", data, estimatedData);
    }


    /**
     * statBean must not be null. Empty values are skipped, so either map may be sent empty.
     */
    public static void reportCameraSave(Context context, CamStatBean statBean) {
        // 必传数据
        Map<String, String> data = new HashMap<>();
        // Example: frame size "" and camera mode "photo" leave only the camera mode key in data.
        if (!TextUtils.isEmpty(statBean.getFrameSize())) data.put("画幅尺寸", statBean.getFrameSize());
        if (!TextUtils.isEmpty(statBean.getCameraMode())) data.put("相机模式", statBean.getCameraMode());
        if (!TextUtils.isEmpty(statBean.getFaceShape())) data.put("脸型", statBean.getFaceShape());
        // 估值数据
        Map<String, String> estimatedData = new HashMap<>();
        // The template id is sent under the key Moban_ID, not under a Template key.
        if (!TextUtils.isEmpty(statBean.getBackgroundId())) estimatedData.put("Background_ID", statBean.getBackgroundId());
        if (!TextUtils.isEmpty(statBean.getFilterId())) estimatedData.put("Filter_ID", statBean.getFilterId());
        if (!TextUtils.isEmpty(statBean.getLineId())) estimatedData.put("Line_ID", statBean.getLineId());
        if (!TextUtils.isEmpty(statBean.getTemplateId())) estimatedData.put("Moban_ID", statBean.getTemplateId());
        onEventWithParams(context, "Camera_Save", data, estimatedData);
    }
}
