// Stand-in for the Huawei HMF tasks SDK's success listener (not served); the project calls none of its members.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
}
