package album;

import app.site.ChoosePhotoSite;

import java.util.HashMap;

/**
 * 相册选择配置
 */
public class PickerConfig {
    /**
     * Keeps a reference to the last map passed to parseConfig.
     */
    private HashMap<String, Object> config;// 外部配置的参数

    private boolean hasTab = true;// 是否显示tab

    /**
     * Defaults to 2 when no "model" key is given, so isModelTwo() is true by default.
     */
    private int modelType = 2;
    private int pickerType = 0;

    /**
     * The bounds default to the extreme int values until max_count or min_count are given.
     */
    private int maxCount = Integer.MAX_VALUE;// 最大选择数
    private int minCount = Integer.MIN_VALUE;// 最小选择数

    private int minDuration = -1;// 视频最小选择时长，-1表示不限制

    private boolean enabled = false;

    private ChoosePhotoSite pageHost;// 相册的上下文

    public PickerConfig(ChoosePhotoSite pageHost) {
        this.pageHost = pageHost;
    }

    public int getMinDuration() {
        return minDuration;
    }

    /**
     * Reads each key only if it is present, so absent keys keep their defaults or earlier values.
     * Each cast unboxes the stored object. A value of the wrong type throws ClassCastException,
     * and a null value under a present key throws NullPointerException.
     */
    public void parseConfig(HashMap<String, Object> config) {
        this.config = config;
        if (config.containsKey("model")) {
            modelType = (int) config.get("model");
            // Model 2 gives picker type 0, and any other model gives 1. "type_picker" is read
            // afterwards, so an explicit value for it overrides this.
            if(modelType == 2)
                pickerType = 0;
            else
                pickerType = 1;
        }

        if (config.containsKey("type_picker")) {
            pickerType = (int) config.get("type_picker");
        }

        if (config.containsKey("has_tab")) {//是否显示tab
            hasTab = (boolean) config.get("has_tab");
        }

        if(config.containsKey("min_duration")){
            minDuration = (int) config.get("min_duration");
        }

        if(config.containsKey("max_count")){
            maxCount = (int) config.get("max_count");
        }

        if(config.containsKey("min_count")){
            minCount = (int) config.get("min_count");
        }
    }

    public boolean isModelTwo() {
        return modelType == 2;
    }

    public boolean isModelOne() {
        return modelType == 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isNotModelTwo() {
        return !isModelTwo();
    }
}
