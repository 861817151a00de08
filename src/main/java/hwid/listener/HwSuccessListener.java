/*
 * Success listener for a task that keeps the provider it was made for; the result is not acted on.
 */
package hwid.listener;

import com.bun.miitmdid.provider.huawei.HWProvider;
import com.huawei.hmf.tasks.OnSuccessListener;

public final class HwSuccessListener implements OnSuccessListener {
    public final HWProvider provider;
    public HwSuccessListener(HWProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSuccess(Object result) {
    }
}
