package cn.garmevio.statisticlibs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class OssUploader
{
	/**
	 * Static, so it is built once per process and reused by every OssUploader.
	 */
	private static OSSClient sharedClient;
	/**
	 * Upload info most recently fetched by any OssUploader; read by the shared client's provider.
	 */
	private static volatile UploadInfo sharedUploadInfo;
	private UploadInfo       uploadInfo;

	/**
	 * On an empty reply or a parse error this returns an empty UploadInfo. Its null mUrl then
	 * makes upload skip the put.
	 */
	private UploadInfo getUploadInfo(String userId, StatReporter.ReportExtra extra)
	{
		String json=buildUploadRequest(userId, extra);
		if(!TextUtils.isEmpty(json))
		{
			try
			{
				Gson gson=new Gson();
				// Builds UploadBaseInfo<UploadInfo.Data<UploadInfo>>. A plain class literal would
				// lose the nested type arguments.
				Type otype=TypeToken.getParameterized(UploadBaseInfo.class,
						TypeToken.getParameterized(UploadInfo.Data.class, UploadInfo.class).getType()).getType();
				UploadBaseInfo<UploadInfo.Data<UploadInfo>> ds=gson.fromJson(json, otype);
				if(ds != null)
				{
					UploadInfo.Data<UploadInfo> data=ds.getRetData();
					if(data != null)
					{
						return data.getData();
					}
				}
			}
			catch(Throwable th)
			{
				th.printStackTrace();
			}
		}
		return new UploadInfo();
	}

	private String buildUploadRequest(String userId, StatReporter.ReportExtra extra)
	{
		String text=null;
		try
		{
			Map<String, Object> pairs=new HashMap<>();
			pairs.put("user_id", userId);
			pairs.put("file_ext", "jpg");
			// no request client is available here, so the request always fails
			throw new NullPointerException();
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
		return text;
	}

	private void reportUpload(String userId, String url, StatReporter.ReportExtra extra)
	{
		Map<String, Object> params=new HashMap<>();
		if(userId != null)
		{
			params.put("user_id", userId);
		}
		params.put("mobile_type", Build.MODEL);
		params.put("original_url", url);
		// no notify client is available here, so the report always fails
		throw new NullPointerException();
	}

	public synchronized OSSClient getOssClient(Context context)
	{
		if(sharedClient == null)
		{
			// The provider reads the upload info most recently fetched by any instance,
			// and it returns null while that field is null.
			sharedClient=OssClientFactory.createClient(context, new OSSFederationCredentialProvider()
			{
				@Override
				public OSSFederationToken getFederationToken()
				{
					UploadInfo info=sharedUploadInfo;
					if(info != null)
					{
						return new OSSFederationToken(
								info.getAccessKeyId(),
								info.getAccessKeySecret(),
								info.getSecurityToken(),
								info.getExpire());
					}
					else
					{
						return null;
					}
				}
			});
		}
		return sharedClient;
	}

	/**
	 * Returns the uploaded object's url. It returns null when data is null, no url comes back, or
	 * the put fails.
	 */
	public String upload(Context context, String userId, StatReporter.ReportExtra extra, byte[] data)
	{
		String url=null;
		try
		{
			if(data != null)
			{
				// The credential request always sends "0". The caller's userId goes only to
				// reportUpload.
				uploadInfo=getUploadInfo("0", extra);
				sharedUploadInfo=uploadInfo;
				if(uploadInfo != null && uploadInfo.mUrl != null)
				{
					OSSClient client=getOssClient(context);
					if(client != null)
					{
						String key=uploadInfo.mKey;
						PutObjectRequest request=new PutObjectRequest(uploadInfo.mBucketName, key, data);
						try
						{
							client.putObject(request);
							// url is set before reportUpload runs. An exception thrown there is
							// caught by the outer handler, and url is still returned.
							url=uploadInfo.mUrl;
							reportUpload(userId, url, extra);
						}
						catch(ClientException e)
						{
							e.printStackTrace();
						}
						catch(ServiceException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
		return url;
	}
}
