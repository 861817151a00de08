// Stand-in for the Huawei HMF tasks SDK's failure listener (not served); the project calls none of its members.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
}
