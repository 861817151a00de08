/*
 * A video view that sets each clip to loop at zero volume on both channels once the clip is
 * prepared; setSrc loads a path and play starts playback.
 */
package com.elnenor.home.customview.CamBanner_3_3_2.hypotenuseplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * Video page of the home banner: loops its clip muted while it is the shown page.
 */
public class HypotenusePlayer extends VideoView {

    public HypotenusePlayer(Context context) {
        super(context);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // This runs on every prepare, so each new source set through setSrc also loops
                // muted.
                mp.setLooping(true);
                mp.setVolume(0f, 0f);
            }
        });
    }

    public void setSrc(String src) {
        setVideoPath(src);
    }

    public void play() {
        start();
    }
}
