/*
 * Callbacks a resource implements so the queue can plan its files, build data from them and finish
 * the load.
 */
package cn.garmevio.resource;

public interface Res
{
	/**
	 * 构建资源包路径
	 */
	void OnBuildPath(DownloadQueue.DownloadTask task);

	/**
	 * 所需文件就绪后回调，构建数据
	 */
	void OnBuildData(DownloadQueue.DownloadTask task);

	/**
	 * 资源包下载完成后回调，对 Res 进行数据加工
	 */
	void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean needCacheResource);
}
