/*
 * Defines the callbacks for one request: setup before sending, no network, a parsed success, a
 * server-reported error, a transport failure, and expiry.
 */
package cn.garmevio.materialcenter.api.listener;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import retrofit2.Call;

public interface ReqListener<T extends BaseRespInfo> {
    void onPreRequest();

    void networkInvalid();

    void onSuccess(T info);

    void onException(int code, String msg);

    void onFailure(Call call, Throwable t);

    void onExpire();
}
