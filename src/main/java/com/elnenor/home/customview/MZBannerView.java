/*
 * Shows a list of items as ViewPager pages built by a holder factory, and reports taps and page
 * changes by list index. With looping on and at least two items, the adapter reports 500 copies of
 * the list and starts in the middle, so the user can swipe far either way. Each pager position
 * maps back to an item by modulo. setCanLoop must be called before setPages, because the page
 * count and the start page both read it then.
 */
package com.elnenor.home.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.holder.HolderFactory;
import app.holder.ItemHolder;

/**
 * Banner pager: one page per item, built by the holders of the given factory. With loop on, the
 * pages repeat endlessly both ways.
 */
public class MZBannerView<T> extends FrameLayout {
    public interface BannerPageClickListener {
        void onPageClick(View view, int[] point, int position);
    }

    /**
     * Inner pager that fills this frame; every page lives inside it.
     */
    private final ViewPager pager;
    private final List<T> items = new ArrayList<>();
    private HolderFactory<? extends ItemHolder<T>> factory;
    private BannerPageClickListener clickListener;
    private boolean canLoop = true;

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        clickListener = listener;
    }

    /** The listener gets the position in the item list. */
    public void addPageChangeLisnter(final ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions run over the repeated range, so modulo turns them back into item
                // indices; max(1, ...) keeps an empty list from dividing by zero. Example: with 3
                // items, position 752 gives item 2.
                listener.onPageSelected(position % Math.max(1, items.size()));
            }
        });
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * Copies data, so later changes to the caller's list don't reach the pages; each call sets a
     * new adapter.
     */
    public void setPages(List<T> data, HolderFactory<? extends ItemHolder<T>> factory) {
        items.clear();
        items.addAll(data);
        this.factory = factory;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // With one item, or with looping off, the count is exactly the item count, so a
                // single page cannot be swiped.
                return canLoop && items.size() > 1 ? items.size() * 500 : items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @SuppressLint("ClickableViewAccessibility")
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // getCount is zero for an empty list, so this line is never reached with size 0.
                final int index = position % items.size();
                ItemHolder<T> holder = MZBannerView.this.factory.createHolder();
                View view = holder.createView(container.getContext());
                holder.bindView(container.getContext(), index, items.get(index));
                // Holds the last touch as down x, down y, up x, up y in view coordinates; the
                // click listener passes this same array, so it holds the latest gesture when the
                // click fires.
                final int[] point = new int[4];
                view.setOnTouchListener((v, e) -> {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        point[0] = (int) e.getX();
                        point[1] = (int) e.getY();
                    } else if (e.getAction() == MotionEvent.ACTION_UP) {
                        point[2] = (int) e.getX();
                        point[3] = (int) e.getY();
                    }
                    // Returning false lets the touch go on to click handling and to the pager's
                    // swipe.
                    return false;
                });
                view.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onPageClick(v, point, index);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (canLoop && items.size() > 1) {
            // Starting at items*250 puts item 0 in the middle of the 500 copies; for example, 4
            // items start at position 1000, which is item 0.
            pager.setCurrentItem(items.size() * 250, false);
        }
    }
}
