/*
 * Holds the main network-config instance as a process-wide singleton and fans configuration out to
 * sub-module configs registered by name. Builder-style setters store app identity and debug flags
 * on the main config and copy them to every module registered at that moment. initConfig and
 * loadDefaultConfig run each module's own step. requestUpdateNetConfig fetches the remote config
 * asynchronously and passes the body, or null on failure, to handleResponseData. When loaded data
 * carries a modules map, onLoadedConfig splits it into per-module ConfigData, and onLoadedFinish
 * then drops all registered modules.
 */
package com.elnenor.httpprotocol.apiconfig;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.httpprotocol.HttpRequestParamsBuilder;
import com.elnenor.httpprotocol.response.HttpResponseData;
import com.elnenor.httpprotocol.retrofit.HttpServiceManager;
import com.elnenor.httpprotocol.retrofit.converter.HttpBodyConverterFactory;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class HttpApiConfigImpl extends HttpApiConfig {
	private String mUrl;
	private String mDebugUrl;

	private String mConfigCachePath;
	private String mDefaultConfigPath;

	private static HttpApiConfigImpl sApiConfig;
	/**
	 * Registered sub-module configs keyed by module name. registerModule fills this map and
	 * onLoadedFinish empties it, so setters called afterwards reach only the main config.
	 */
	private HashMap<String, HttpApiConfig> mModule = new HashMap<>();

	/**
	 * Lazily creates the single instance. The second null check inside the lock stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static HttpApiConfigImpl getInstance() {
		if (sApiConfig == null) {
			synchronized (HttpApiConfigImpl.class) {
				if (sApiConfig == null) {
					sApiConfig = new HttpApiConfigImpl();
				}
			}
		}
		return sApiConfig;
	}

	@Override
	protected boolean isMainModule() {
		return true;
	}

	/**
	 * Moves each registered module's entry out of the detail's modules map into a fresh
	 * ConfigDetail holding only that entry. It stores that detail as the module's beta or product
	 * part, creating the module's ConfigData if it has none. It returns true whenever the modules
	 * map exists, even if no registered name matched, and entries left in the map are those with
	 * no registered module.
	 */
	private boolean handleModuleConfig(ConfigData.ConfigDetail configDetail, boolean isBeta) {
		if (null != configDetail) {
			HashMap<String, ConfigData.ModuleConfig> configHashMap = configDetail.getModulesConfig();
			if (null != configHashMap) {
				for (Map.Entry<String, HttpApiConfig> config : mModule.entrySet()) {
					ConfigData.ModuleConfig moduleConfig = configHashMap.remove(config.getKey());
					if (null != moduleConfig) {
						ConfigData.ConfigDetail detail = new ConfigData.ConfigDetail();
						detail.addModuleConfig(config.getKey(), moduleConfig);

						ConfigData netConfig = config.getValue().getNetConfig();
						if (null == netConfig) {
							netConfig = new ConfigData();
							config.getValue().setNetConfig(netConfig);
						}
						if (isBeta) {
							netConfig.setBeta(detail);
						} else {
							netConfig.setProduct(detail);
						}
					}
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected String getModuleName() {
		return null;
	}

	@Override
	public String getApiConfigCachePath(Context context) {
		return mConfigCachePath;
	}

	@Override
	public String getApiDefaultConfigPath(Context context) {
		return mDefaultConfigPath;
	}

	@Override
	public final void initConfig(Context context) {
		// Modules are initialized before the main config. If the main project name is empty, it
		// takes the first non-empty project name met in HashMap iteration order, and that order is
		// not fixed.
		if (mModule.size() > 0) {
			String projectName = getProjectName();
			for (Map.Entry<String, HttpApiConfig> config : mModule.entrySet()) {
				if (TextUtils.isEmpty(projectName)) {
					projectName = config.getValue().getProjectName();
				}
				config.getValue().initConfig(context);
			}
			setProjectName(projectName);
		}
		super.initConfig(context);
	}

	@Override
	protected final void loadDefaultConfig(Context context, Gson gson) {
		// Only registered modules load their default config here; with no modules, nothing is
		// loaded.
		if (mModule.size() > 0) {
			for (Map.Entry<String, HttpApiConfig> config : mModule.entrySet()) {
				config.getValue().loadDefaultConfig(context, gson);
			}
		}
	}

	@Override
	protected final void onLoadedConfig(boolean isRequest, ConfigData responseData) {
		// Splitting applies only to non-request loads where data and modules are present. When
		// either the beta or the product detail has a modules map, the base handling is skipped
		// entirely.
		if (!isRequest && null != responseData && mModule.size() > 0) {
			boolean beta = handleModuleConfig(responseData.getBeta(), true);
			boolean product = handleModuleConfig(responseData.getProduct(), false);

			if (beta || product) {
				return;
			}
		}
		super.onLoadedConfig(isRequest, responseData);
	}

	@Override
	protected final void requestUpdateNetConfig(final Context context, final Gson gson) {
		// The debug URL is used only in debug mode and only when it is non-empty; with no usable
		// URL, no request is made.
		String netConfigURL = mUrl;
		if (isDebug()) {
			if (!TextUtils.isEmpty(mDebugUrl)) {
				netConfigURL = mDebugUrl;
			}
		}

		if (TextUtils.isEmpty(netConfigURL)) {
			return;
		}

		HttpUrl apiConfigURL = HttpUrl.parse(netConfigURL);

		// The service base is rebuilt from scheme and host alone, so any port or path is left out
		// of it, while the full URL still goes to getApiConfig.
		final String scheme = apiConfigURL.scheme();
		final String host = apiConfigURL.host();


		HttpServiceManager.create(ApiConfigService.class, scheme + "://" + host + "/", HttpBodyConverterFactory.create(gson))
				.getApiConfig(netConfigURL, new HttpRequestParamsBuilder().getRequest()
				.setAppName(getAppName())
				.setVersion(getAppVersionName())
				.setUdid(getUdid())
				.setOaid(getOaid())
				.buildQueryMap())
				.enqueue(new Callback<HttpResponseData<ConfigData>>() {
					@Override
					public void onResponse(Call<HttpResponseData<ConfigData>> call, Response<HttpResponseData<ConfigData>> response) {
						handleResponseData(context, response.body(), gson);
					}

					@Override
					public void onFailure(Call<HttpResponseData<ConfigData>> call, Throwable t) {
						// A failed call is passed on as a null body, so both outcomes end in
						// handleResponseData.
						handleResponseData(context, null, gson);
					}
				});
	}

	public HttpApiConfigImpl setUrl(String url) {
		this.mUrl = url;
		return this;
	}

	public HttpApiConfigImpl setDebugUrl(String url) {
		this.mDebugUrl = url;
		return this;
	}

	public HttpApiConfigImpl setConfigCachePath(String localConfigPath) {
		this.mConfigCachePath = localConfigPath;
		return this;
	}

	public HttpApiConfigImpl setDefaultConfigPath(String defaultConfigPath) {
		this.mDefaultConfigPath = defaultConfigPath;
		return this;
	}

	@Override
	public HttpApiConfigImpl setAppName(String appName) {
		// Each identity setter stores the value on the main config, then copies it to the modules
		// registered so far; a module registered later misses earlier values.
		super.setAppName(appName);
		if (mModule.size() > 0) {
			for (Map.Entry<String, HttpApiConfig> config : mModule.entrySet()) {
				config.getValue().setAppName(appName);
			}
		}
		return this;
	}

	@Override
	public HttpApiConfigImpl setAppChannel(String appChannel) {
		super.setAppChannel(appChannel);
		if (mModule.size() > 0) {
			for (Map.Entry<String, HttpApiConfig> config : mModule.entrySet()) {
				config.getValue().setAppChannel(appChannel);
			}
		}
		return this;
	}

	@Override
	public HttpApiConfigImpl setAppVersion(String appVersion) {
		super.setAppVersion(appVersion);
		if (mModule.size() > 0) {
			for (Map.Entry<String, HttpApiConfig> config : mModule.entrySet()) {
				config.getValue().setAppVersion(appVersion);
			}
		}
		return this;
	}

	@Override
	public HttpApiConfigImpl setAppVersionName(String appVersionName) {
		super.setAppVersionName(appVersionName);
		if (mModule.size() > 0) {
			for (Map.Entry<String, HttpApiConfig> config : mModule.entrySet()) {
				config.getValue().setAppVersionName(appVersionName);
			}
		}
		return this;
	}

	@Override
	public HttpApiConfigImpl setUdid(String udid) {
		super.setUdid(udid);
		if (mModule.size() > 0) {
			for (Map.Entry<String, HttpApiConfig> config : mModule.entrySet()) {
				config.getValue().setUdid(udid);
			}
		}
		return this;
	}

	@Override
	public HttpApiConfigImpl setOaid(String oaid) {
		super.setOaid(oaid);
		if (mModule.size() > 0) {
			for (Map.Entry<String, HttpApiConfig> config : mModule.entrySet()) {
				config.getValue().setOaid(oaid);
			}
		}
		return this;
	}

	@Override
	public HttpApiConfigImpl setDebug(boolean debug) {
		super.setDebug(debug);
		if (mModule.size() > 0) {
			for (Map.Entry<String, HttpApiConfig> config : mModule.entrySet()) {
				config.getValue().setDebug(debug);
			}
		}
		return this;
	}

	@Override
	protected void onLoadedFinish() {
		super.onLoadedFinish();
		if (mModule.size() > 0) {
			mModule.clear();
		}
	}

	/**
	 * Null configs and configs with an empty module name are ignored, and a second config with the
	 * same name replaces the first.
	 */
	public HttpApiConfigImpl registerModule(HttpApiConfig config) {
		if (null == config) {
			return this;
		}

		String module = config.getModuleName();
		if (TextUtils.isEmpty(module)) {
			return this;
		}

		mModule.put(module, config);
		return this;
	}
}
