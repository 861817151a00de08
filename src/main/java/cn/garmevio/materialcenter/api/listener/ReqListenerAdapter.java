/*
 * Folds the four outcome callbacks into a single onComplete call, tagged with one of the RESULT_
 * constants. The outcome methods are final, so a subclass implements only onComplete and may
 * override the two empty pre-request hooks.
 */
package cn.garmevio.materialcenter.api.listener;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import retrofit2.Call;

/**
 * params:  result,resInfo,tag
 */
public abstract class ReqListenerAdapter<T extends BaseRespInfo> implements ReqListener<T> {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_EXPIRE = 1;
    public static final int RESULT_EXCEPTION = 2;
    public static final int RESULT_FAILURE = 3;

    /**
     * tag1 and tag2 carry the error code and message only for RESULT_EXCEPTION; every other result
     * passes 0 and "". The call and throwable are set only for RESULT_FAILURE, and resultInfo is
     * passed only for RESULT_SUCCESS.
     */
    public abstract void onComplete(int result, T resultInfo, int tag1, String tag2, Call call, Throwable throwable);

    @Override
    public void onPreRequest() {

    }

    @Override
    public void networkInvalid() {

    }


    @Override
    public final void onSuccess(T info) {
        onComplete(RESULT_SUCCESS, info, 0, "", null,null);
    }

    @Override
    public final void onException(int code, String msg) {
        onComplete(RESULT_EXCEPTION, null, code, msg, null,null);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        onComplete(RESULT_FAILURE, null, 0, "", call,t);
    }

    @Override
    public final void onExpire() {
        onComplete(RESULT_EXPIRE, null, 0, "", null,null);
    }
}
