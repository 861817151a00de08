/*
 * Builds one square picker cell in code: a cover image, overlay badges (an import label, a
 * duration strip, an orientation icon, a preview button, and a check icon with a number) and a
 * camera icon shown when loading fails. bindInfo attaches a MultiMediaInfo, fills in missing pixel
 * sizes, starts an asynchronous Glide load and hides the preview button. setCheckState,
 * setRightCheck and setImported then switch the top-right badges, but only for ImageInfo or
 * VideoInfo items. Taps on the cell, the check icon or the preview button all go through one click
 * listener to the PickerListener; image and video picks must first pass MediaValidator.
 */
package com.elnenor.album.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import media.check.MediaValidator;

import app.ui.RoundOutlineProvider;

import com.elnenor.album.model.info.ImageInfo;
import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.album.model.info.VideoInfo;
import com.elnenor.mancameramini.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import picker.PickerListener;

import album.PickerConfig;

import java.util.Formatter;
import java.util.Locale;

import util2.ScreenUtils;

@SuppressLint("ViewConstructor")
public class MediaItemView extends ConstraintLayout
{
    /**
     * Edge length in pixels for the cover image and the Glide override, so the cover is itemSize
     * by itemSize.
     */
    private int itemSize;

    private ImageView coverImg;
    private TextView durationText;
    private TextView importedText;
    private ImageView orientationIcon;
    private ImageView previewImg;
    private TextView checkNumText;
    private ImageView checkIcon;
    private ImageView cameraIcon;

    /**
     * Set by bindInfo and null before it; click handling passes it to the listener as it is.
     */
    private MultiMediaInfo itemInfo;

    /**
     * Created lazily by setTime together with timeFormatter, which writes into this builder.
     */
    private StringBuilder timeBuilder;
    private PickerListener pickerListener;

    private Formatter timeFormatter;

    /**
     * Shared by the cell itself, the preview button and the check icon, which it tells apart by
     * identity. Only previewImg opens a preview; the other two branches run the same validated
     * pick path.
     */
    private OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == previewImg)
            {
                if (pickerListener != null)
                {
                    pickerListener.onPreviewClick(itemInfo);
                }
            } else if (v == checkIcon)
            {
                notifyPickerClick();
            } else
            {
                notifyPickerClick();
            }
        }
    };

    /**
     * Scales the touched view to 95% on press and back to full size on up or cancel. Returning
     * false leaves the event unconsumed, so the click listener still fires.
     */
    private OnTouchListener touchListener = new OnTouchListener()
    {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                v.setScaleX(.95f);
                v.setScaleY(.95f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                v.setScaleX(1);
                v.setScaleY(1);
            }
            return false;
        }
    };
    private PickerConfig config;

    public MediaItemView(Context context, int itemSize, PickerConfig mOptions)
    {
        super(context);
        this.itemSize = itemSize;
        config = mOptions;
        // initViews sizes the cover from itemSize, so both fields must be assigned before this
        // call.
        initViews(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context)
    {
        setOnClickListener(clickListener);
        setOnTouchListener(touchListener);
        coverImg = new ImageView(context);
        coverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ConstraintLayout.LayoutParams params = new ConstraintLayout
                .LayoutParams(itemSize, itemSize);
        // A constraint value of 0 means the parent, so the cover is pinned to the top-left corner.
        params.topToTop = 0;
        params.leftToLeft = 0;
        addView(coverImg, params);

        cameraIcon = new ImageView(context);
        cameraIcon.setVisibility(GONE);
        cameraIcon.setImageResource(R.drawable.ic_bluecam);
        cameraIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        params = new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(35f), ScreenUtils.dpToPx(35f));
        // Constraining all four sides to the parent centres the camera icon; it stays hidden until
        // a cover load fails.
        params.bottomToBottom = 0;
        params.rightToRight = 0;
        params.topToTop = 0;
        params.leftToLeft = 0;
        addView(cameraIcon, params);

        importedText = new TextView(context);
        importedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        importedText.setTextColor(0xffffffff);
        importedText.getPaint().setFakeBoldText(true);
        importedText.setText("已导入");
        importedText.setVisibility(GONE);
        importedText.setPadding(ScreenUtils.dpToPx(8f), ScreenUtils.dpToPx(2f),
                ScreenUtils.dpToPx(8f), ScreenUtils.dpToPx(2f));
        // 0x4D alpha is about 30% opacity black behind the label.
        importedText.setBackgroundColor(0x4D000000);
        RoundOutlineProvider.applyRoundOutline(importedText);
        params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = 0;
        params.rightToRight = 0;
        // The label sits in the same top-right corner as the check icon; the setters below show
        // one of them and hide the other.
        params.topMargin = params.rightMargin = ScreenUtils.dpToPx(6f);
        addView(importedText, params);

        durationText = new TextView(context);
        durationText.setTextColor(Color.WHITE);
        durationText.getPaint().setFakeBoldText(true);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        durationText.setGravity(Gravity.BOTTOM);
        durationText.setBackgroundResource(R.drawable.photopicker_item_left_bottom_bg);
        durationText.setPadding(ScreenUtils.dpToPx(6f), 0, 0, ScreenUtils.dpToPx(3f));
        // The 58 by 36 dp strip is anchored bottom-left, and the text is bottom-aligned over its
        // background drawable.
        params = new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(58f), ScreenUtils.dpToPx(36f));
        params.bottomToBottom = 0;
        params.leftToLeft = 0;
        addView(durationText, params);

        orientationIcon = new ImageView(context);
        params = new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(24f), ScreenUtils.dpToPx(24f));
        params.bottomToBottom = 0;
        params.leftToLeft = 0;
        addView(orientationIcon, params);
        orientationIcon.setVisibility(GONE);

        previewImg = new ImageView(context);
        previewImg.setImageResource(R.drawable.album_item_preview);
        previewImg.setOnClickListener(clickListener);
        params = new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(32f), ScreenUtils.dpToPx(32f));
        params.bottomToBottom = 0;
        params.rightToRight = 0;
        params.rightMargin = ScreenUtils.dpToPx(1f);
        params.bottomMargin = ScreenUtils.dpToPx(2f);
        addView(previewImg, params);

        checkIcon = new ImageView(context);
        // checkIcon needs a real id because checkNumText constrains all four of its sides to it.
        checkIcon.setId(View.generateViewId());
        checkIcon.setImageResource(R.mipmap.ic_media_uncheck);
        checkIcon.setOnClickListener(clickListener);
        checkIcon.setVisibility(GONE);
        params = new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(32f), ScreenUtils.dpToPx(32f));
        params.topToTop = 0;
        params.rightToRight = 0;
        params.topMargin = ScreenUtils.dpToPx(2f);
        params.rightMargin = ScreenUtils.dpToPx(1f);
        addView(checkIcon, params);

        checkNumText = new TextView(context);
        checkNumText.setTextColor(0xffffffff);
        checkNumText.getPaint().setFakeBoldText(true);
        checkNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        checkNumText.setVisibility(GONE);
        params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Constraining every side to the check icon centres the number on top of it.
        params.rightToRight = params.leftToLeft = params.topToTop = params.bottomToBottom = checkIcon.getId();
        addView(checkNumText, params);
    }

    /**
     * True only for VideoInfo or ImageInfo; false for null or any other type, so the badge setters
     * ignore such items.
     */
    private boolean isMediaInfo()
    {
        return itemInfo instanceof VideoInfo || itemInfo instanceof ImageInfo;
    }

    private void notifyPickerClick()
    {
        // Image and video items reach onItemClick only if MediaValidator accepts them, so a tap on
        // an invalid file does nothing. Any other item, null included, goes straight to the
        // listener.
        if (itemInfo instanceof ImageInfo || itemInfo instanceof VideoInfo)
        {
            boolean isMediaValid = MediaValidator.isMediaValid(getContext(), itemInfo);
            if (isMediaValid && pickerListener != null)
            {
                pickerListener.onItemClick(itemInfo);
            }
        } else if (pickerListener != null)
        {
            pickerListener.onItemClick(itemInfo);
        }
    }

    public ImageView getCoverImg()
    {
        return coverImg;
    }

    public MultiMediaInfo getItemInfo()
    {
        return itemInfo;
    }

    private void setTime(long duration)
    {
        // A duration of -1 skips setup; otherwise the builder and formatter are made once and
        // reused by later binds.
        if (duration != -1L)
        {
            if (timeBuilder == null)
            {
                timeBuilder = new StringBuilder();
                timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
            }
        }
    }

    /**
     * 设置资源数据
     */
    public void bindInfo(MultiMediaInfo info, int position)
    {
        this.itemInfo = info;
        // The list position is stored as the cover's tag, so it can be read back from the view.
        coverImg.setTag(position);
        // The 0.02 band counts near-square items as square: for example, a ratio of 1.5 gives the
        // horizontal icon, 0.75 the vertical one and 1.0 the square one.
        if (info.getRatioWithRotation() > 1.01f)
        {
            orientationIcon.setImageResource(R.drawable.photopicker_item_horizontal);
        } else if (info.getRatioWithRotation() < 0.99f)
        {
            orientationIcon.setImageResource(R.drawable.photopicker_item_vertical);
        } else
        {
            orientationIcon.setImageResource(R.drawable.photopicker_item_rect);
        }
        // The orientation icon is hidden when a config exists and isNotModelTwo returns false.
        if (config != null && !config.isNotModelTwo())
        {
            orientationIcon.setVisibility(GONE);
        }
        // Non-video web pin items hide all four views. The other branch makes only the cover
        // visible again, so the duration, preview and check views keep whatever state an earlier
        // bind or setter left.
        if (!(info instanceof VideoInfo) && info.isWebPin())
        {
            coverImg.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            previewImg.setVisibility(View.GONE);
            checkIcon.setVisibility(View.GONE);
        } else
        {
            coverImg.setVisibility(View.VISIBLE);

            // Decodes only the file's bounds (inJustDecodeBounds), so the missing width and height
            // are filled in without loading pixels.
            if (info.getWidth() <= 0 || info.getHeight() <= 0)
            {
                try
                {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 1;
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(info.getPath(), opts);
                    info.setWidth(opts.outWidth);
                    info.setHeight(opts.outHeight);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Loads asynchronously at itemSize square with high priority, caching the resized
            // resource on disk so revisits skip decoding the full file.
            Glide.with(coverImg.getContext())
                    .load(info.getPath())
                    .override(itemSize, itemSize)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.HIGH)
                    .addListener(new RequestListener<Drawable>()
                    {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource)
                        {
                            // 图片加载失败
                            MediaItemView.this.setBackgroundResource(R.drawable.photopicker_beauty_enter_bg);
                            // On failure the cell gets a background, the cover and duration are
                            // hidden, and the centred camera icon is shown instead.
                            coverImg.setVisibility(View.GONE);
                            cameraIcon.setVisibility(View.VISIBLE);
                            durationText.setVisibility(View.GONE);
                            // Returning false lets Glide go on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource)
                        {
                            // 图片加载成功
                            return false;
                        }
                    })
                    .into(coverImg);
            // Cleared on every bind so a recycled cell does not show an earlier item's text.
            durationText.setText("");
            if (info instanceof VideoInfo)
            {
                setTime(((VideoInfo) info).getDuration());
            }
        }
        // Every bind hides the preview button, so a caller that wants it must call
        // setEnlargeAble(true) after bindInfo.
        setEnlargeAble(false);
    }

    /**
     * 设置选中状态
     */
    public void setCheckState(boolean isCheck, String numTips)
    {
        if (!isMediaInfo())
        {
            return;
        }
        // Showing the check icon hides the import label, because both sit in the top-right corner.
        checkIcon.setVisibility(VISIBLE);
        importedText.setVisibility(GONE);
        if (isCheck)
        {
            if (config != null)
            {
                // With a config, a checked video gets a plain check mark and no number, while an
                // image gets the numbered check with numTips. Without a config, every checked item
                // shows the number.
                if (itemInfo instanceof VideoInfo)
                {
                    checkNumText.setVisibility(GONE);
                    checkIcon.setImageResource(R.mipmap.ic_media_check);
                } else
                {
                    checkIcon.setImageResource(R.drawable.photopicker_item_right_check);
                    checkNumText.setVisibility(VISIBLE);
                    checkNumText.setText(numTips);
                }
            } else
            {
                checkIcon.setImageResource(R.drawable.photopicker_item_right_check);
                checkNumText.setVisibility(VISIBLE);
                checkNumText.setText(numTips);
            }
        } else
        {
            // Unchecked items go back to the empty check icon and drop the number.
            checkIcon.setImageResource(R.mipmap.ic_media_uncheck);
            checkNumText.setVisibility(GONE);
        }

    }


    /**
     * 如果可以放大，则显示预览按钮
     */
    public void setEnlargeAble(boolean enlarge)
    {
        previewImg.setVisibility(enlarge ? VISIBLE : GONE);
    }

    public void setImported(boolean isImport)
    {
        if (!isMediaInfo())
        {
            return;
        }
        // Both check badges are hidden whatever isImport is; the import label appears only when
        // isImport is true.
        checkNumText.setVisibility(GONE);
        checkIcon.setVisibility(GONE);
        importedText.setVisibility(isImport ? VISIBLE : GONE);
    }

    /**
     * 设置点击事件
     */
    public void setPickerClickListener(PickerListener l)
    {
        this.pickerListener = l;
    }

    /**
     * 按右上角的
     */
    public void setRightCheck(boolean isCheck)
    {
        if (!isMediaInfo())
        {
            return;
        }
        // Shows a plain check mark or an empty one, never a number, and hides the import label
        // that shares the corner.
        checkIcon.setVisibility(VISIBLE);
        importedText.setVisibility(GONE);
        checkNumText.setVisibility(GONE);
        checkIcon.setImageResource(isCheck ? R.mipmap.ic_media_check :
                R.mipmap.ic_media_uncheck);
    }
}
