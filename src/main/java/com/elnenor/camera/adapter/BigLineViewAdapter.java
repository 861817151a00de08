/*
 * Feeds a ViewPager with large teaching-line pages, one per TeachLineRes in items. Each page is a
 * BigLinItemView whose child views are cached in a BigLineItemHolder stored as the view's tag.
 * destroyItem detaches pages into a pool, and instantiateItem takes from that pool before building
 * a new view. bindItem fills a page according to the item's mode: either the cover image, tags and
 * difficulty stars, or the introduction texts and radar image. loadImage fetches pictures with
 * Glide, and the holder's spinning placeholder runs until the load ends; clicks go back to the
 * caller through OnLineItemListener with the page position.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.PagerAdapter;

import com.elnenor.camera.widget.BigLinItemView;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.LinkedList;

import util2.ScreenUtils;

public class BigLineViewAdapter extends PagerAdapter
{
    /**
     * getCount reads this list live, so after changing it the caller needs notifyDataSetChanged
     * for the pager to see it; a null list gives zero pages.
     */
    public ArrayList<TeachLineRes> items;
    private final Context context;
    /**
     * Pages removed by destroyItem are appended here, and instantiateItem takes them from the
     * front, so reuse is first-in first-out.
     */
    private final LinkedList<View> recycledViews;
    private OnLineItemListener listener;

    public BigLineViewAdapter(Context context, ArrayList<TeachLineRes> items, int initPosition)
    {
        this.context = context;
        this.recycledViews = new LinkedList<>();
        this.items = items;
    }

    @Override
    public int getCount()
    {
        if (items != null)
        {
            return items.size();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o)
    {
        return view == o;
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all live pages, so
     * each one is bound again from the current items.
     */
    @Override
    public int getItemPosition(@NonNull Object object)
    {
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position)
    {
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        View view;
        // A pooled view brings its own holder from its tag, which replaces this one; only a
        // freshly built view gets this holder attached as its tag.
        BigLineItemHolder holder = new BigLineItemHolder(context);
        if (this.recycledViews.size() == 0)
        {
            view = createItemView(holder);
            view.setTag(holder);
        }
        else
        {
            view = this.recycledViews.removeFirst();
            holder = (BigLineItemHolder) view.getTag();
        }
        // With a null list the page is still added to the container, but it is left unbound.
        if (items != null)
        {
            bindItem(holder, position);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        if (object != null)
        {
            View view = (View) object;
            if (container.getTag() != null && container.getTag() instanceof BigLineItemHolder)
            {
                ((BigLineItemHolder) container.getTag()).stopLoading();
            }
            // The view is detached before it is pooled so that instantiateItem can add it to the
            // container again; clearDisappearingChildren drops any children still kept for a
            // removal animation.
            container.removeView(view);
            container.clearDisappearingChildren();
            this.recycledViews.add(view);
        }
    }

    private View createItemView(final BigLineItemHolder holder)
    {
        View view = new BigLinItemView(this.context);
        holder.flLineShow = (FrameLayout) view.findViewById(R.id.fl_line_show);
        holder.ivCollect = (ImageView) view.findViewById(R.id.iv_collect);
        holder.ivLineShow = (ImageView) view.findViewById(R.id.iv_line_show);
        holder.tvTipOne = (TextView) view.findViewById(R.id.tv_takepic_tip_1);
        holder.tvTipTwo = (TextView) view.findViewById(R.id.tv_takepic_tip_2);
        holder.llDegree = (LinearLayout) view.findViewById(R.id.ll_line_degree);
        holder.llStar = (LinearLayout) view.findViewById(R.id.ll_line_star);
        holder.ivStar1 = (ImageView) view.findViewById(R.id.iv_line_star_1);
        holder.ivStar2 = (ImageView) view.findViewById(R.id.iv_line_star_2);
        holder.ivStar3 = (ImageView) view.findViewById(R.id.iv_line_star_3);
        holder.ivStar4 = (ImageView) view.findViewById(R.id.iv_line_star_4);
        holder.ivStar5 = (ImageView) view.findViewById(R.id.iv_line_star_5);
        holder.ivLineBack = (ImageView) view.findViewById(R.id.iv_line_back);
        holder.flIntroduction = (FrameLayout) view.findViewById(R.id.fl_line_introduction);
        holder.llInfo = (LinearLayout) view.findViewById(R.id.ll_info);
        holder.ivRadar = (ImageView) view.findViewById(R.id.iv_line_radar);
        holder.tv1 = (TextView) view.findViewById(R.id.tv_1);
        holder.tv2 = (TextView) view.findViewById(R.id.tv_2);
        holder.tv3 = (TextView) view.findViewById(R.id.tv_3);
        holder.tv4 = (TextView) view.findViewById(R.id.tv_4);
        holder.tv5 = (TextView) view.findViewById(R.id.tv_5);
        return view;
    }

    private void bindItem(final BigLineItemHolder holder, final int position)
    {
        TeachLineRes teachLineRes = items.get(position);
        if (teachLineRes == null)
        {
            return;
        }
        // An empty ratio keeps 1.0. A known ratio sets the scale to width over height, and any
        // other non-empty value returns here before the page is touched.
        float scale = 1.0f;
        if (!TextUtils.isEmpty(teachLineRes.m_ratio))
        {
            switch (teachLineRes.m_ratio)
            {
                case "1/1":
                    scale = 1.0f;
                    break;
                case "3/4":
                    scale = 0.75f;
                    break;
                case "4/3":
                    scale = 1.3333334f;
                    break;
                case "9/16":
                    scale = 0.5625f;
                    break;
                default:
                    return;
            }
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.ivLineBack.getLayoutParams();
        lp.leftMargin = ScreenAdapter.scaledPixels(40);
        holder.ivLineBack.setLayoutParams(lp);
        // When the parent ID parses to 10001, the difficulty row is hidden and the collect button
        // shows the delete icon. Otherwise is_collected 0 picks the empty collect icon and any
        // other value picks the filled one.
        if (!TextUtils.isEmpty(teachLineRes.m_parentID) && Integer.parseInt(teachLineRes.m_parentID) == 10001)
        {
            holder.llDegree.setVisibility(View.GONE);
            holder.ivCollect.setImageResource(R.drawable.ic_big_lineview_delete);
        }
        else if (teachLineRes.is_collected == 0)
        {
            holder.ivCollect.setImageResource(R.drawable.ic_no_collect);
        }
        else
        {
            holder.ivCollect.setImageResource(R.drawable.ic_collect);
        }
        // The listeners are replaced on every bind and capture this position, so a reused view
        // reports the page it currently shows.
        holder.flLineShow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onItemClick(v, position);
                }
            }
        });
        holder.llInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onItemClick(v, position);
                }
            }
        });
        holder.ivCollect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    listener.onCollectClick(view, position);
                }
            }
        });
        // The spinner starts here, and loadImage's listener stops it when a load succeeds or
        // fails.
        holder.startLoading();
        // mode 0 shows the cover page; any other value shows the introduction.
        if (teachLineRes.mode == 0)//显示线条大图
        {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.ivLineShow.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth();
            // Height is width divided by scale; for "3/4" on a 1080 px wide screen the cover
            // becomes 1080 / 0.75 = 1440 px tall.
            params.height = (int) (ScreenUtils.getScreenWidth() / scale);
            holder.ivLineShow.setLayoutParams(params);
            holder.ivLineShow.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(holder, holder.ivLineShow.getContext(), teachLineRes.m_cover, holder.ivLineShow, holder.progressDrawable, 2);


            // One tag shows only the first tip. Exactly two tags show both tips, and three or more
            // hide the second tip and show only the first.
            if (teachLineRes.m_tagsArr != null && teachLineRes.m_tagsArr.size() >= 1)
            {
                holder.tvTipOne.setText(teachLineRes.m_tagsArr.get(0).tagColor);
                holder.tvTipOne.setVisibility(View.VISIBLE);
                if (teachLineRes.m_tagsArr.size() == 2)
                {
                    holder.tvTipTwo.setText(teachLineRes.m_tagsArr.get(1).tagColor);
                    holder.tvTipTwo.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.tvTipTwo.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.tvTipOne.setVisibility(View.GONE);
                holder.tvTipTwo.setVisibility(View.GONE);
            }
            // The first count children of the star row are shown and the rest hidden; for example,
            // "3" shows stars 0 to 2 and hides 3 and 4, and 5 or more shows all five.
            if (teachLineRes.m_difficulty != null)
            {
                int count = Integer.parseInt(teachLineRes.m_difficulty);
                holder.llDegree.setVisibility(View.VISIBLE);
                for (int i = 0; i < 5; i++)
                {
                    if (i < count)
                    {
                        holder.llStar.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.llStar.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
            holder.ivLineBack.setVisibility(View.GONE);
            holder.flIntroduction.setVisibility(View.GONE);
            holder.flLineShow.setVisibility(View.VISIBLE);
        }
        else//显示介绍
        {
            // Resetting mode means the introduction is shown for one bind only: the next bind of
            // this item, such as after notifyDataSetChanged, shows the cover again.
            teachLineRes.mode = 0;
            // With fewer than five prompts, the five texts keep whatever they showed before.
            if (teachLineRes.m_promptArr != null && teachLineRes.m_promptArr.size() >= 5)
            {
                holder.tv1.setText(teachLineRes.m_promptArr.get(0).promptLink);
                holder.tv2.setText(teachLineRes.m_promptArr.get(1).promptLink);
                holder.tv3.setText(teachLineRes.m_promptArr.get(2).promptLink);
                holder.tv4.setText(teachLineRes.m_promptArr.get(3).promptLink);
                holder.tv5.setText(teachLineRes.m_promptArr.get(4).promptLink);
            }
            if (teachLineRes.m_prompt_pic != null)
            {
                loadImage(holder, holder.ivRadar.getContext(), teachLineRes.m_prompt_pic, holder.ivRadar, holder.progressDrawable, 2);
            }
            holder.ivLineBack.setVisibility(View.VISIBLE);
            holder.flIntroduction.setVisibility(View.VISIBLE);
            holder.flLineShow.setVisibility(View.GONE);
        }
    }

    // diskCategory: 0 none, 1 all, 2 resource, 3 data, 4 automatic
    private void loadImage(BigLineItemHolder holder, Context context, String uri, ImageView view, Drawable placeholder, int diskCategory)
    {
        // The holder is passed in so the listener can stop that page's spinner, and the
        // placeholder is shown in the view until the bitmap arrives.
        final BigLineItemHolder innerHolder = holder;
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap()
                .load(uri);
        RequestOptions options = new RequestOptions().placeholder(placeholder);
        // Values outside 0 to 4 set no disk cache strategy, which leaves Glide's default.
        if (diskCategory == 1)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        else if (diskCategory == 3)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        else if (diskCategory == 2)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        else if (diskCategory == 4)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }
        else if (diskCategory == 0)
        {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // Both callbacks return false, so Glide still puts the bitmap, or its error handling, into
        // the view; the callbacks only stop the spinner.
        builder.apply(options).listener(new RequestListener<Bitmap>()
        {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
            {
                if (innerHolder != null)
                {
                    innerHolder.stopLoading();
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
            {
                if (innerHolder != null)
                {
                    innerHolder.stopLoading();
                }
                return false;
            }
        }).into(view);
    }

    public void setOnItemListener(OnLineItemListener listener)
    {
        this.listener = listener;
    }

    public interface OnLineItemListener
    {
        void onItemClick(View view, int position);

        void onCollectClick(View view, int position);
    }

    /**
     * Holds the page's child views, found once in createItemView, together with the spinner used
     * as the image placeholder for that page.
     */
    public final class BigLineItemHolder
    {
        public FrameLayout flLineShow;
        public ImageView ivCollect;
        public ImageView ivLineShow;
        public TextView tvTipOne;
        public TextView tvTipTwo;
        public LinearLayout llDegree;
        public LinearLayout llStar;
        public ImageView ivStar1;
        public ImageView ivStar2;
        public ImageView ivStar3;
        public ImageView ivStar4;
        public ImageView ivStar5;
        public ImageView ivLineBack;
        public FrameLayout flIntroduction;
        public LinearLayout llInfo;
        public ImageView ivRadar;
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public TextView tv4;
        public TextView tv5;
        public CircularProgressDrawable progressDrawable;

        public BigLineItemHolder(final Context context)
        {
            // getConstantState is overridden so it never returns null. When the base class gives
            // none, the new state's newDrawable hands back the holder's own progressDrawable, and
            // builds a fresh one only if that field is null. A copy made from the state is
            // therefore this same running spinner.
            progressDrawable = new CircularProgressDrawable(context)
            {
                @Nullable
                @Override
                public ConstantState getConstantState()
                {
                    ConstantState state = super.getConstantState();
                    if (state == null)
                    {
                        state = new ConstantState()
                        {
                            @Override
                            public int getChangingConfigurations()
                            {
                                return 0;
                            }

                            @NonNull
                            @Override
                            public Drawable newDrawable()
                            {
                                return progressDrawable == null ? new CircularProgressDrawable(context) : progressDrawable;
                            }
                        };
                    }
                    return state;
                }
            };
            // The radius and stroke width are scaled through ScreenAdapter, and the arc is drawn
            // in white.
            progressDrawable.setCenterRadius(ScreenAdapter.scaledPixels(42));
            progressDrawable.setStrokeWidth(ScreenAdapter.scaledPixels(5));
            progressDrawable.setColorSchemeColors(Color.WHITE);
        }

        public void startLoading()
        {
            // Checking isRunning first turns a repeated start or stop into a no-op, so bindItem
            // and the load callbacks can call these in any order.
            if (progressDrawable != null && !progressDrawable.isRunning())
            {
                progressDrawable.start();
            }
        }

        public void stopLoading()
        {
            if (progressDrawable != null && progressDrawable.isRunning())
            {
                progressDrawable.stop();
            }
        }
    }
}
