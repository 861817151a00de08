package adrequest;

/**
 * 广告请求的附加参数 (调用方目前都传 null)
 */
public class AdRequestParams {
}
