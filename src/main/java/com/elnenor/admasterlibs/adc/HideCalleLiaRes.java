/*
 * Decodes an ad entry the same way as its parent and also records the value of "ads_project_name"
 * in mDstProject. It provides no save directory and does nothing when a download finishes.
 */
package com.elnenor.admasterlibs.adc;

import cn.garmevio.resource.DownloadQueue;

import com.elnenor.admasterlibs.data.AbsCalleLiaRes;

import org.json.JSONObject;

public class HideCalleLiaRes extends AbsCalleLiaRes
{
    public String mDstProject;

    public HideCalleLiaRes()
    {
        super(-16);
    }

    @Override
    public boolean Decode(JSONObject json)
    {
        boolean rst = super.Decode(json);
        // The project name is read only after the parent's decoding succeeded. A missing key is
        // printed, and the parent's result is still returned.
        if(rst)
        {
            try {
                mDstProject = json.getString("ads_project_name");
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

    @Override
    public String GetSaveParentPath() {
        return null;
    }

    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean ok) {

    }
}
