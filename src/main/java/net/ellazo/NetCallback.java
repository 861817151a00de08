/*
 * Receives the outcome of a request: success, failure with code and message, no data, or access
 * denied.
 */
package net.ellazo;

/**
 * Description:  请求接口
 */
public interface NetCallback<DATA> {

    void onSuccess(DATA data);

    void onFailure(Object o, int retcode, String message);

    void onNoData();

    void networkInvalid();
}
