/*
 * Failure listener for a task that keeps the provider it was made for; the exception is not acted
 * on.
 */
package hwid.listener;

import com.bun.miitmdid.provider.huawei.HWProvider;
import com.huawei.hmf.tasks.OnFailureListener;

public final class HwFailureListener implements OnFailureListener {

    public final HWProvider provider;

    public HwFailureListener(HWProvider provider) {
    	this.provider = provider;
    }

    @Override
    public void onFailure(Exception e) {
    }
}
