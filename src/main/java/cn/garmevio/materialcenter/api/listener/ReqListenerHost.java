/*
 * Holds one ReqListener and forwards each callback to it with the arguments unchanged. Request
 * code can therefore call the host without checking for a listener. A null listener turns every
 * call into a no-op.
 */
package cn.garmevio.materialcenter.api.listener;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import retrofit2.Call;

/**
 * 代理类，主要用于方便定制调用
 */
public class ReqListenerHost<T extends BaseRespInfo> {
    /**
     * Set once in the constructor and never replaced, so a host always forwards to the same
     * listener, which may be null.
     */
    private ReqListener<T> reqListener;


    public ReqListenerHost(ReqListener<T> reqListener) {
        this.reqListener = reqListener;
    }

    public void onPreRequest() {
        if (reqListener != null) {
            reqListener.onPreRequest();
        }
    }

    public void networkInvalid() {
        if (reqListener != null) {
            reqListener.networkInvalid();
        }
    }

    public void onSuccess(T info) {
        if (reqListener != null) {
            reqListener.onSuccess(info);
        }
    }

    public void onException(int code, String msg) {
        if (reqListener != null) {
            reqListener.onException(code, msg);
        }
    }

    public void onFailure(Call call, Throwable t) {
        if (reqListener != null) {
            reqListener.onFailure(call,t);
        }
    }

    public void onExpire() {
        if (reqListener != null) {
            reqListener.onExpire();
        }
    }

}
