/*
 * Implements every ReqListener callback as an empty method, so a subclass overrides only the
 * outcomes it needs. Unlike ReqListenerAdapter, none of these methods is final.
 */
package cn.garmevio.materialcenter.api.listener;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import retrofit2.Call;

public class SimpleReqListener<T extends BaseRespInfo> implements ReqListener<T> {
    @Override
    public void onPreRequest() {

    }

    @Override
    public void networkInvalid() {

    }

    @Override
    public void onSuccess(T info) {

    }

    @Override
    public void onException(int code, String msg) {

    }

    @Override
    public void onFailure(Call call, Throwable t) {

    }

    @Override
    public void onExpire() {

    }
}
