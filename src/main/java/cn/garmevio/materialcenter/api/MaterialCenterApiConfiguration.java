/*
 * Process-wide settings read on each request: which environment to call, and the identifying
 * values sent with every call. Builder validates its values and copies them into the single shared
 * instance; ApiReq and ApiCallback's callers read that instance through getInstance. Until build
 * runs, both debug flags are true and every string field is null.
 */
package cn.garmevio.materialcenter.api;

import android.text.TextUtils;

public final class MaterialCenterApiConfiguration {

    public static final String APP_NAME = "material_platform_android";
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static MaterialCenterApiConfiguration INSTANCE;
    private String mAppName4ComeFrom;
    private String mAppVer4ComeFrom;
    private String mPrjName4ComeFrom;
    // true开启调试环境的接口
    private boolean isDebug = true;

    /**
     * Reported by getDebugDataInd as "1" when true, else "2".
     */
    private boolean isDebugData = true;

    /**
     * Builder.checkField sets this to "2.0.0" when it is left empty.
     */
    private String mMaterialCenterAppVer;

    private MaterialCenterApiConfiguration() {
    }

    /**
     * The first null check avoids taking the lock once the instance exists; the recheck under the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static MaterialCenterApiConfiguration getInstance() {
        if (INSTANCE == null) {
            synchronized (MaterialCenterApiConfiguration.class) {
                if (INSTANCE == null) INSTANCE = new MaterialCenterApiConfiguration();
            }
        }
        return INSTANCE;
    }

    public String getAppName4ComeFrom() {
        return mAppName4ComeFrom;
    }

    public String getAppVer4ComeFrom() {
        return mAppVer4ComeFrom;
    }

    /**
     * The host chosen here pairs with the debug or release path that ApiReq picks from the same
     * flag.
     */
    public String getBaseEndPoint() {
        return isDebug
                ? "https://tw.materialhub.example/"
                : "https://open.materialhub.example/";
    }

    /**
     * Concatenating with "" turns the int into a String: true gives "1", false gives "2".
     */
    public String getDebugDataInd() {
        return (isDebugData ? 1 : 2) + "";
    }

    public String getMaterialCenterAppVer() {
        return mMaterialCenterAppVer;
    }

    public String getPrjName4ComeFrom() {
        return mPrjName4ComeFrom;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isDebugData() {
        return isDebugData;
    }

    public void setAppName4ComeFrom(String appName4ComeFrom) {
        mAppName4ComeFrom = appName4ComeFrom;
    }

    public void setAppVer4ComeFrom(String appVer4ComeFrom) {
        mAppVer4ComeFrom = appVer4ComeFrom;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setDebugData(boolean debugData) {
        isDebugData = debugData;
    }

    public void setMaterialCenterAppVer(String appVer) {
        mMaterialCenterAppVer = appVer;
    }

    public void setPrjName4ComeFrom(String prjName4ComeFrom) {
        mPrjName4ComeFrom = prjName4ComeFrom;
    }

    /**
     * Its flags default to false, unlike the singleton's true defaults, so build() without
     * setDebug or setDebugData turns both off.
     */
    public static class Builder {
        private boolean isDebug;
        private boolean isDebugData;
        private String materialCenterAppVer;

        private String appName4ComeFrom;
        private String appVer4ComeFrom;
        private String prjName4ComeFrom;

        /**
         * Validation runs first, so a RuntimeException leaves the shared instance unchanged. A
         * successful call overwrites all six values, including ones never set on this Builder.
         */
        public void build() {
            checkField();

            MaterialCenterApiConfiguration configuration = MaterialCenterApiConfiguration.getInstance();
            /*
             网络请求环境
             */
            configuration.setDebug(this.isDebug);
            configuration.setDebugData(this.isDebugData);
            /*
             素材中心网络请求传递的应用版本号
             */
            configuration.setMaterialCenterAppVer(this.materialCenterAppVer);
            configuration.setAppName4ComeFrom(this.appName4ComeFrom);
            configuration.setAppVer4ComeFrom(this.appVer4ComeFrom);
            configuration.setPrjName4ComeFrom(this.prjName4ComeFrom);
        }

        /**
         * TextUtils.isEmpty treats null and "" alike. Only the app version gets a default; the
         * three come-from fields are checked in order, and the first empty one throws.
         */
        public void checkField() {
            if (TextUtils.isEmpty(materialCenterAppVer)) {
                materialCenterAppVer = "2.0.0";
            }
            if (TextUtils.isEmpty(appName4ComeFrom)) {
                throw new RuntimeException("AppName4ComeFrom  can't be empty or null.");
            }
            if (TextUtils.isEmpty(appVer4ComeFrom)) {
                throw new RuntimeException("AppVer4ComeFrom  can't be empty or null.");
            }
            if (TextUtils.isEmpty(prjName4ComeFrom)) {
                throw new RuntimeException("ProjectName4ComeFrom can't be empty or null.");
            }
        }

        public Builder setAppName4ComeFrom(String appName4ComeFrom) {
            this.appName4ComeFrom = appName4ComeFrom;
            return this;
        }

        public Builder setAppVer4ComeFrom(String appVer4ComeFrom) {
            this.appVer4ComeFrom = appVer4ComeFrom;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.isDebug = debug;
            return this;
        }

        public Builder setDebugData(boolean debugData) {
            this.isDebugData = debugData;
            return this;
        }

        public Builder setMaterialCenterAppVer(String ver) {
            this.materialCenterAppVer = ver;
            return this;
        }

        public Builder setPrjName4ComeFrom(String prjName4ComeFrom) {
            this.prjName4ComeFrom = prjName4ComeFrom;
            return this;
        }
    }
}
