/*
 * Names the four preference files; StoragePaths.testSuffix is appended once when the class
 * initializes, so a later change to the suffix has no effect on these names.
 */
package app.config;

import com.elnenor.utils.StoragePaths;

public class SpNames {
    public static final String settingSpName = "setting_sp" + StoragePaths.testSuffix;
    public static final String systemConfigSpName = "system_config_sp" + StoragePaths.testSuffix;
    public static final String otherConfigSpName = "other_config_sp" + StoragePaths.testSuffix;
    public static final String userInfoSpName = "user_info_sp" + StoragePaths.testSuffix;
}
