/*
 * Gives empty bodies for the three non-success callbacks, so subclasses only need to implement
 * onSuccess.
 */
package net.ellazo;

/**
 * Description:  请求接口
 */
public abstract class NetCallbackAdapter<T> implements NetCallback<T> {

    @Override
    public void onFailure(Object object, int retcode, String message) {

    }

    @Override
    public void onNoData() {

    }

    @Override
    public void networkInvalid() {

    }

}
