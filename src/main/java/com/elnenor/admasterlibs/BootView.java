/*
 * Shows a boot-screen ad inside a frame. showMedia decides from the path whether it has a remote
 * image, a local image or a video. It then adds a FullScreenView or a scaled AutoFitSurfaceView
 * driven by a MediaPlayer, followed by an optional bottom overlay from the listener and an
 * optional logo at the top right. For video, the player is prepared only once the surface exists,
 * and the prepared callback seeks, then starts or defers playback. Touch listeners record press
 * and release points for getTouchArea, pause and resume share seekPosition with the prepared
 * callback, and release tears everything down.
 */
package com.elnenor.admasterlibs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Locale;

import ad.request.ResourceIds;
import util2.ScreenUtils;

public class BootView extends FrameLayout {
    /**
     * Kept so that surfaceCreated, which runs later, can set it as the player's data source.
     */
    private String dataPath;
    /**
     * When false, the first prepare does not start playback but sets this to true, so any later
     * prepare starts at once.
     */
    private boolean autoPlay;
    private boolean stretch;
    private BootViewListener listener;

    private FullScreenView fullScreenView;

    private MediaPlayer player;
    private AutoFitSurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private boolean prepared;
    /**
     * Set by the completion listener. Once true, a later prepare skips the seek to seekPosition
     * and so begins from the start.
     */
    private boolean completed;
    /**
     * Position in milliseconds, saved by pause and used by resume and by the prepared callback.
     */
    private int seekPosition;

    private int videoWidth;
    private int videoHeight;

    /**
     * Height in pixels of the bottom strip, from 232 passed through ScreenUtils.toPx. The overlay
     * fills this strip, and the image and video are sized against the frame height minus it.
     */
    public final int bottomInset = ScreenUtils.toPx(232);
    /**
     * Holds down x, down y, up x and up y, in the media view's coordinates.
     */
    private int[] touchArea;

    private boolean mute;

    public BootView(@NonNull Context context) {
        super(context);
    }

    public BootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addLogo() {
        ImageView logo = new ImageView(getContext());
        logo.setImageResource(ResourceIds.layoutResId);

        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.RIGHT | Gravity.TOP;
        p.rightMargin = ScreenUtils.toPx(6);
        // The cast requires the view to have been created with an Activity context. When the
        // screen has a top inset, the logo moves down by toPx(50).
        if (ScreenUtils.hasTopInset((Activity) getContext())) {
            p.topMargin = ScreenUtils.toPx(50);
        }
        addView(logo, p);
    }

    private void addCustomView() {
        if (listener != null) {
            View v = listener.createOverlayView(getContext());
            if (v != null) {
                // The overlay spans the full width and is exactly bottomInset tall, anchored at
                // the bottom left.
                LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, bottomInset);
                p.gravity = Gravity.BOTTOM | Gravity.LEFT;
                addView(v, p);
            }
        }
    }

    /**
     * Scales the video to cover the area above the bottom strip and centers it there, so the
     * surface may extend past the edges. Example: a 1080x2340 frame with bottomInset 600 and a
     * 720x1280 video gives r = max(1.5, 1740/1280 = 1.359375) = 1.5. The surface is then 1080x1920
     * at left 0 and top (1740-1920)/2 = -90.
     */
    private void layoutSurface(int width, int height) {
        if (surfaceView == null) return;
        int tw = getWidth();
        int th = getHeight();
        // Before the first layout the frame has no size, so this returns early; onSizeChanged
        // calls it again once the size is known.
        if (tw <= 0 || th <= 0) return;
        LayoutParams p;
        if (width > 0 && height > 0) {
            float r = Math.max((float) tw / width, (float) (th - bottomInset) / height);
            int w = (int) java.lang.Math.ceil(width * r);
            int h = (int) Math.ceil(height * r);
            int left = (tw - w) / 2;
            int top = (th - bottomInset - h) / 2;

            p = new LayoutParams(w, h);
            p.gravity = Gravity.LEFT | Gravity.TOP;
            p.leftMargin = left;
            p.topMargin = top;
        } else {
            // Unknown video size, such as both values left at 0 after a metadata failure, falls
            // back to filling the whole frame.
            p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }
        surfaceView.setLayoutParams(p);
    }

    /**
     * Each part is nulled after teardown, so a second call skips it. setDisplay and stop are
     * wrapped in try because the player's current state may not allow them.
     */
    public void release() {
        if (fullScreenView != null) {
            fullScreenView.recycle();
            fullScreenView = null;
        }
        if (player != null) {
            try {
                player.setDisplay(null);
            } catch (Throwable e) {
            }
            try {
                player.stop();
            } catch (IllegalStateException e) {
            }
            player.reset();
            player.release();
            player = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        // With the listener cleared, the click handlers still attached to the media views no
        // longer reach the caller.
        listener = null;
    }

    public void loadContent(String path, boolean autoPlay, boolean stretch, boolean showLogo, BootViewListener listener) {
        // Same as showMedia, with sound on.
        showMedia(path, false, autoPlay, stretch, showLogo, listener);
    }

    public void showMedia(String path, boolean mute, boolean autoPlay, boolean stretch, boolean showLogo, BootViewListener listener) {
        this.dataPath = path;
        this.mute = mute;
        this.autoPlay = autoPlay;
        this.stretch = stretch;
        this.listener = listener;
        // A fresh zeroed array per call, so getTouchArea returns zeros until a touch is recorded.
        touchArea = new int[4];

        boolean video = false;
        // remote image, loaded through Glide
        boolean image = false;
        if (dataPath != null) {
            // Any path starting with http, in any letter case, is treated as a remote image and
            // never as a video.
            if (dataPath.toLowerCase(Locale.getDefault()).startsWith("http")) {
                image = true;
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the header. If BitmapFactory cannot identify an
                // image type, the file is taken to be a video. A null path takes neither branch
                // and goes to the image view.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(dataPath, opts);
                if (opts.outMimeType == null) {
                    video = true;
                }
            }
        }

        if (video) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(dataPath);
                String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // If the metadata is missing, Integer.valueOf throws and the sizes keep their
                // earlier values (0 on a new view). layoutSurface treats 0 as an unknown size.
                this.videoWidth = Integer.valueOf(w);
                this.videoHeight = Integer.valueOf(h);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            surfaceView = new AutoFitSurfaceView(getContext());
            surfaceView.setAspectRatio((float) videoWidth / videoHeight);
            layoutSurface(this.videoWidth, this.videoHeight);
            // Index 0 puts the media beneath the overlay and logo that are added afterwards.
            addView(surfaceView, 0);
            // 4 means only that the video surface was added. onVisibilityChanged(0) follows when the first
            // frame renders.
            if (this.listener != null) this.listener.onVisibilityChanged(4);

            surfaceView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchArea[0] = (int) event.getX();
                        touchArea[1] = (int) event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchArea[2] = (int) event.getX();
                        touchArea[3] = (int) event.getY();
                    }
                    // Returning false lets the event reach the click listener, so one tap both
                    // records its coordinates and fires onAdClick.
                    return false;
                }
            });
            surfaceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BootView.this.listener != null) BootView.this.listener.onAdClick();
                }
            });

            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // Only the rendering-start event reports visibility 0; every info
                            // event is consumed by returning true.
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                if (BootView.this.listener != null) BootView.this.listener.onVisibilityChanged(0);
                                return true;
                            }
                            return true;
                        }
                    });
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            completed = true;
                        }
                    });

                    // After a completed playback the saved position is not restored, so a
                    // re-prepare plays from the beginning.
                    if (!completed) {
                        player.seekTo(seekPosition);
                    }

                    if (BootView.this.autoPlay) {
                        player.start();
                    } else {
                        BootView.this.autoPlay = true;
                    }
                    prepared = true;
                }
            });
            // Playback setup waits for the surface: surfaceCreated sets the display, data source
            // and volume, then calls prepareAsync, which leads to the prepared callback above.
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(surfaceCallback);
        } else {
            fullScreenView = new FullScreenView(getContext());
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            p.bottomMargin = bottomInset;
            addView(fullScreenView, 0, p);

            if (dataPath != null && image) {
                // A remote image is loaded by Glide as a bitmap. The callback checks
                // fullScreenView because release may have cleared it before the load finished.
                Glide.with(getContext())
                        .asBitmap()
                        .load(dataPath)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (fullScreenView != null) fullScreenView.setImage(resource, BootView.this.stretch);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            } else {
                // Local paths, and a null path, go straight to FullScreenView.setImage, which
                // decodes them before returning.
                fullScreenView.setImage(dataPath, stretch);
            }
            fullScreenView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchArea[0] = (int) event.getX();
                        touchArea[1] = (int) event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchArea[2] = (int) event.getX();
                        touchArea[3] = (int) event.getY();
                    }
                    return false;
                }
            });
            fullScreenView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BootView.this.listener != null) BootView.this.listener.onAdClick();
                }
            });
            // For images, visibility 0 is reported as soon as the view is added, even before a
            // remote image has arrived.
            if (this.listener != null) this.listener.onVisibilityChanged(0);
        }
        // The overlay and logo are added after the media so they draw on top of it.
        addCustomView();
        if (showLogo) addLogo();
    }

    public int[] getTouchArea() {
        return touchArea;
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // After release, player is null and nothing is prepared.
            if (player != null) {
                player.setDisplay(holder);
                try {
                    // reset returns the player to idle so that setDataSource is allowed again each
                    // time the surface is recreated.
                    player.reset();
                    player.setDataSource(dataPath);
                    // When mute is true both channels get volume 0; otherwise both get full
                    // volume.
                    player.setVolume(mute ? 0 : 1, mute ? 0 : 1);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                try {
                    // prepareAsync has its own try, so a failure here is logged rather than thrown
                    // into the surface callback.
                    player.prepareAsync();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so that the new layout params are applied after the current layout pass rather
        // than during it.
        post(new Runnable() {
            @Override
            public void run() {
                layoutSurface(videoWidth, videoHeight);
            }
        });
    }

    public void pause() {
        if (player != null) {
            // The position is saved before pausing, so resume or a later prepare can seek back to
            // it.
            seekPosition = player.getCurrentPosition();
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            // Seeks to the position saved by pause, or to 0 if pause never ran, before starting.
            player.seekTo(seekPosition);
            player.start();
        }
    }

    /**
     * Callbacks from BootView to its host: visibility codes, taps on the media, and an optional
     * view for the bottom strip.
     */
    public interface BootViewListener {
        // 0 图片已显示或视频开始渲染
        // 4 视频画面已添加
        void onVisibilityChanged(int what);

        void onAdClick();

        /**
         * May return null, in which case no overlay is added.
         */
        View createOverlayView(Context context);
    }
}
