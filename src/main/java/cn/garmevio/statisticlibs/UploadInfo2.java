package cn.garmevio.statisticlibs;

import java.io.Serializable;

/**
 * Has the same fields as UploadInfo. Its serialVersionUID must stay fixed for earlier serialized
 * copies to load.
 */
public class UploadInfo2 extends UploadInfo implements Serializable
{
	private static final long serialVersionUID = -1500408475520697845L;
}
