/*
 * Shows a list of ad resources as ViewPager pages: an image loaded with Glide, a HypotenusePlayer
 * video, or an empty view for any other ad type. The constructor wires the pager with a
 * page-change listener that tracks the current position and reports logo visibility, a transformer
 * that plays only the settled video, and a scheme route named where_home_page that page taps go
 * through. A Timer advances the shared position field on the main thread every 5 seconds;
 * detaching cancels it and reattaching restarts it. setAds replaces the list, and every page is
 * rebuilt because getItemPosition returns POSITION_NONE.
 */
package com.elnenor.home.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AbsClickAdRes;
import com.elnenor.home.customview.CamBanner_3_3_2.hypotenuseplayer.HypotenusePlayer;
import com.elnenor.utils.SchemeRouter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ad2.AdClickHandler;
import app.router.ProtocolRouter;

public class MainPagePagerAdapter extends PagerAdapter {

    private Handler handler;
    private LogoListener listener;
    private ViewPager viewPager;
    /**
     * Index of the current page, written by onPageSelected and by the auto-scroll step; both run
     * on the main thread because timer ticks are posted through handler.
     */
    private int position;
    private ArrayList<AbsAdRes> items=new ArrayList<AbsAdRes>();
    public MainPagePagerAdapter(ViewPager viewPager) {
        // Bound to the main looper so that work posted from the Timer's background thread can
        // change the ViewPager.
        handler = new Handler(Looper.getMainLooper());
        this.viewPager=viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                MainPagePagerAdapter.this.position=position;
                // Guards against a selection that no longer matches the list, for example after
                // setAds shrank or emptied it.
                if(position>=0 && position < items.size())
                {
                    // Every item must be a ClickAdRes for this cast to succeed; m_IsShowLogo
                    // decides between VISIBLE and GONE.
                    ClickAdRes clickAdRes= (ClickAdRes) items.get(position);
                    if(listener!=null){
                        listener.setLogoVisibility(clickAdRes.m_IsShowLogo?View.VISIBLE:View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The transformer's position is a page's offset from the current page in page widths, so
        // only a fully settled page has exactly 0; while a swipe is under way every video page is
        // paused.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // 只播放当前页的视频
                if(position==0 && page instanceof HypotenusePlayer)
                {
                    ((HypotenusePlayer) page).play();
                }
                else if(page instanceof HypotenusePlayer){
                    ((HypotenusePlayer) page).pause();
                }
            }
        });


        // Taps on a page route their click target through this name, so the route is registered
        // before any page can be tapped.
        ProtocolRouter route = new ProtocolRouter(viewPager.getContext());
        route.setOffline(true);
        SchemeRouter.register("where_home_page", route);
        // Scrolling starts at construction, before any ads are set; each tick returns early while
        // the list is empty.
        startAutoScroll();
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The timer is restarted only if a detach cancelled it, so construction followed
                // by a first attach does not start a second timer.
                if(timer==null){
                    startAutoScroll();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if(timer!=null){
                    timer.cancel();
                    timer=null;
                }
                // Also drops scroll steps that were posted but had not yet run, so none of them
                // fire after detach.
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    private Timer timer;
    private TimerTask timerTask;
    // 每5秒自动翻到下一页
    private void startAutoScroll(){
        timer=new Timer();
        TimerTask timerTask = this.timerTask=new TimerTask() {
            private void scroll(){
                // The lock is on the class object, so it is shared by every instance of this
                // adapter.
                synchronized (MainPagePagerAdapter.class){
                    if(getCount()==0){
                        return;
                    }
                    // Wraps around to the first page: with 3 ads and position 2 the next step is
                    // (2 + 1) % 3 = 0.
                    position=(position+1)%getCount();
                    viewPager.setCurrentItem(position);
                }
            }
            @Override
            public void run() {
                // Timer callbacks run on the Timer's own thread, so the page change is posted to
                // the main thread instead of being made here.
                handler.post(()->{
                    scroll();
                });

            }
        };
        // The first scroll happens 5000 ms after construction, then every 5000 ms after that. The
        // timer is started here and cancelled when the ViewPager is detached from its window.
        timer.schedule(timerTask,5000,5000);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem added, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }

    /**
     * Copies the given elements into items, so later changes to the caller's list do not reach the
     * pages.
     */
    public void setAds(List<AbsAdRes> ads){
        items.clear();
        items.addAll(ads);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager destroy and recreate every page after notifyDataSetChanged, so new ads
        // never reuse views built for old ones.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each view is added to the container here and is itself the page object, which is why
        // isViewFromObject compares by identity.
        if(items!=null && position>=0 && position < items.size()){
            AbsAdRes clickRes= items.get(position);
            View view = null;
            // Only the first entry of mAdm is used, so it must contain at least one element. Ad
            // types other than "img" and "video" get an empty view here.
            if("img".equals(clickRes.mAdType)){
                ImageView imageView=new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view=imageView;
                Glide.with(container.getContext()).load(((AbsClickAdRes) clickRes).mAdm[0]).into(imageView);
                container.addView(view);
            }
            else if("video".equals(clickRes.mAdType)){
                HypotenusePlayer hypotenusePlayerView=new HypotenusePlayer(container.getContext());
                view=hypotenusePlayerView;
                hypotenusePlayerView.setSrc(((AbsClickAdRes) clickRes).mAdm[0]);
                container.addView(view);
            }
            else{
                View emptyView=new View(container.getContext());
                container.addView(emptyView);
                return emptyView;
            }
            if(view!=null){
                view.setOnTouchListener(new View.OnTouchListener() {

                    // 按下与抬起的坐标：downX, downY, upX, upY
                    private int[]location=new int[4];
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                location[0]= (int) event.getX();
                                location[1]= (int) event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                location[2]= (int) event.getX();
                                location[3]= (int) event.getY();

                                // This position is the one the page was built for; it is checked
                                // again because setAds may have shortened the list since then.
                                if(position < items.size()){
                                    ClickAdRes clickAdRes= (ClickAdRes) items.get(position);
                                    if(clickAdRes.mClickTjs!=null && clickAdRes.mClickTjs.length>0){
                                        // Click tracking is reported only when tracking URLs
                                        // exist, along with the down and up coordinates recorded
                                        // above.
                                        AdClickHandler.reportClick(v.getContext(),clickAdRes.mClickTjs,location);
                                    }
                                    // The click target is routed even when there are no tracking
                                    // URLs to report.
                                    SchemeRouter.route("where_home_page",clickAdRes.mClick);
                                }
                                break;
                        }
                        // Consuming every event makes the view receive the whole down and up
                        // sequence; move and other actions are ignored.
                        return true;
                    }
                });


                return view;
            }
        }
        // Reached only for a position outside the list, where no page view is built.
        return super.instantiateItem(container, position);
    }

    public void setListener(LogoListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to show or hide a logo; it receives View.VISIBLE or View.GONE from
     * onPageSelected.
     */
    public interface LogoListener{
        void setLogoVisibility(int visibility);
    }

}
