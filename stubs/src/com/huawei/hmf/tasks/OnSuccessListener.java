// Stand-in for the Huawei HMF tasks SDK's success listener (not served); the project implements its one member and calls none.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
