package cn.garmevio.statisticlibs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the upload credentials. Field keys follow the JSON names in the annotations.
 */
public class UploadInfo implements Serializable
{
	/**
	 * Changing this makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 7959836796335741692L;

	@SerializedName("access_key_id")
	public String mAccessKeyId;
	@SerializedName("access_key_secret")
	public String mAccessKeySecret;
	@SerializedName("security_token")
	public String mSecurityToken;
	/**
	 * Kept as text and passed on unchanged as the token expiration.
	 */
	@SerializedName("expire_in")
	public String mExpire;
	@SerializedName("bucket_name")
	public String mBucketName;
	@SerializedName("endpoint")
	public String mEndpoint;
	@SerializedName("img_endpoint")
	public String mImgEndpoint;
	/**
	 * Either JSON key fills mKey. The same holds for mUrl below.
	 */
	@SerializedName(value = "file_name", alternate = "file_base_name")
	public String mKey;
	@SerializedName(value = "file_url", alternate = "file_base_name_url")
	public String mUrl;

	public String getAccessKeyId()
	{
		return mAccessKeyId;
	}

	public String getAccessKeySecret()
	{
		return mAccessKeySecret;
	}

	public String getBucketName()
	{
		return mBucketName;
	}

	public String getEndpoint()
	{
		return mEndpoint;
	}

	public String getExpire()
	{
		return mExpire;
	}

	public String getImgEndpoint()
	{
		return mImgEndpoint;
	}

	public String getKey()
	{
		return mKey;
	}

	public String getSecurityToken()
	{
		return mSecurityToken;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public void setAccessKeyId(String accessKeyId)
	{
		mAccessKeyId=accessKeyId;
	}

	public void setAccessKeySecret(String accessKeySecret)
	{
		mAccessKeySecret=accessKeySecret;
	}

	public void setBucketName(String bucketName)
	{
		mBucketName=bucketName;
	}

	public void setEndpoint(String endpoint)
	{
		mEndpoint=endpoint;
	}

	public void setExpire(String expire)
	{
		mExpire=expire;
	}

	public void setImgEndpoint(String imgEndpoint)
	{
		mImgEndpoint=imgEndpoint;
	}

	public void setKey(String key)
	{
		mKey=key;
	}

	public void setSecurityToken(String securityToken)
	{
		mSecurityToken=securityToken;
	}

	public void setUrl(String url)
	{
		mUrl=url;
	}

	@Override
	public String toString()
	{
		return "UploadInfo{" +
				"mAccessKeyId='" + mAccessKeyId + '\'' +
				", mAccessKeySecret='" + mAccessKeySecret + '\'' +
				", mSecurityToken='" + mSecurityToken + '\'' +
				", mExpire='" + mExpire + '\'' +
				", mBucketName='" + mBucketName + '\'' +
				", mEndpoint='" + mEndpoint + '\'' +
				", mImgEndpoint='" + mImgEndpoint + '\'' +
				", mKey='" + mKey + '\'' +
				", mUrl='" + mUrl + '\'' +
				'}';
	}

	/**
	 * Wrapper for a reply whose payload sits under "data". T is generic, so Gson needs the full
	 * parameterized type, as OssUploader builds it.
	 */
	public static class Data<T> implements Serializable
	{
		@SerializedName("data")
		private T data;

		private static final long serialVersionUID = -2736236156157799397L;

		public T getData()
		{
			return data;
		}

		public void setData(T data)
		{
			this.data=data;
		}
	}
}
