// Stand-in for the Huawei HMF tasks SDK's failure listener (not served); the project implements its one member and calls none.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
