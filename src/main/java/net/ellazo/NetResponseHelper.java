/*
 * Classifies a parsed NetData and posts one of three outcomes to the given Handler: onNoData,
 * onFailure or onSuccess. dispatchData is the entry NetRequest uses, and it passes type 0.
 */
package net.ellazo;

import android.os.Handler;

import com.elnenor.net.bean.NetData;

public class NetResponseHelper {
    public static boolean isSuccess(NetData netData) {
        // Success needs data present, code 200, ret_data present and ret_code 0; for example, code
        // 200 with ret_code 1 counts as a failure. Assumes netData is non-null, which
        // dispatchWithCallback checks first.
        return netData.getData() != null && (netData.getCode() == 200) && netData.getData().getRet_data() != null && netData.getData().getRet_code() == 0;
    }

    /**
     * 异步分发请求结果
     */
    public static void dispatch(int type, NetData netData, NetCallback callback, Handler handler) {
        dispatchWithCallback(type, netData, callback, handler, null);
    }

    /**
     * 异步分发请求结果
     */
    public static void dispatchWithCallback(int type, NetData netData, NetCallback callback, Handler handler, Runnable runnable) {
        // A missing NetData or missing data counts as no data; it is checked before success, so
        // notifyFailure can read data safely.
        if (netData == null || netData.getData() == null) {
            handler.post(() -> notifyNoData(callback));
            return;
        }
        if (!isSuccess(netData)) {
            handler.post(() -> notifyFailure(callback, netData));
            return;
        }
        handler.post(() -> notifySuccess(callback, runnable, type, netData));
    }


    public static void dispatchData(NetData netData, NetCallback callback, Handler handler) {
        dispatch(0, netData, callback, handler);

    }


    //----------------------------------------------------------------private

    private static void notifyFailure(NetCallback callback, NetData netData) {
        if (callback != null) {
            callback.onFailure(netData.getData(), netData.getData().getRet_code(), netData.getData().getRet_msg());
        }
    }

    private static void notifySuccess(NetCallback callback, Runnable runnable, int type, NetData netData) {
        if (callback != null) {
            // The extra runnable runs on the handler's thread just before onSuccess, and only when
            // a callback exists.
            if (runnable != null) {
                runnable.run();
            }
            // Type 1 passes only ret_data; any other type, including the 0 from dispatchData,
            // passes the whole NetData.
            if (type == 1) {
                callback.onSuccess(netData.getData().getRet_data());
            } else {
                callback.onSuccess(netData);
            }
        }
    }

    private static void notifyNoData(NetCallback callback) {
        if (callback != null) {
            callback.onNoData();
        }
    }

}
