package cn.garmevio.statisticlibs;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

/**
 * 阿里 oss 网络访问的集中入口
 */
public class OssClientFactory
{
	/**
	 * Timeouts are 180 * 1000 ms, three minutes each, with up to 3 retries on error. The endpoint
	 * is fixed here, so UploadInfo.mEndpoint is not read.
	 */
	public static OSSClient createClient(Context context, OSSCredentialProvider provider)
	{
		ClientConfiguration conf=new ClientConfiguration();

		// 连接超时
		conf.setConnectionTimeout(180 * 1000);
		// socket超时
		conf.setSocketTimeout(180 * 1000);
		// 最大错误重试次数
		conf.setMaxErrorRetry(3);

		// 使用应用的全局Context和endpoint初始化OSSClient
		return new OSSClient(context.getApplicationContext(), "oss-cn-shenzhen.aliyuncs.com", provider, conf);
	}
}
