/*
 * Shows a one-page start-up guide in a ViewPager and finishes it when the run button is released.
 * The constructor fills the screen with the layout and then runs initGestureDetector and
 * initViews. The first of these may switch the artwork to the full-height image, and the second
 * loads that image through Glide. On release, the page saves the first-install flag unless
 * onPageData set justToSee. It then notifies AppContextHolder and lets the site enter with a fade.
 */
package com.elnenor.booting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.booting.site.BootGuidePageSite;
import com.elnenor.framework.AppContextHolder;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScaleTouchListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cache2.PrefCache;

import util2.ScreenUtils;

@SuppressLint("ViewConstructor")
public class BootGuidePage extends IPage implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener {
	/**
	 * Each array holds one drawable, and only index 0 is ever read.
	 */
	private final int[] guideImages = {R.drawable.ic_guide_page4};
	private final int[] fullGuideImages = {R.drawable.ic_guide_page4_full};
	private final List<View> pageViews;
	/**
	 * Starts as guideImages and changes to fullGuideImages only when the screen ratio test in
	 * initGestureDetector passes.
	 */
	private int[] selectedImages = guideImages;
	/**
	 * Stays false unless onPageData receives "true". When set, finishing the guide leaves the
	 * first-install preference untouched.
	 */
	private boolean justToSee;
	private PagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private int currentPage;
	private GestureDetector gestureDetector;
	private ImageView runButtonView;
	private final Context context;

	private View guideContentView;
	private final BootGuidePageSite site;

	public BootGuidePage(Context context, BaseSite site) {
		super(context, site);
		pageViews = new ArrayList<>();
		this.context = context;
		this.site = (BootGuidePageSite) site;

		View contentView = LayoutInflater.from(context).inflate(R.layout.boot_guide_page, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, ScreenUtils.screenHeight);
		addView(contentView, params);
		// This order matters: initViews reads selectedImages[0] and sends pager touches to
		// gestureDetector, so both must be set before it runs.
		initGestureDetector();
		initViews();
	}

	private void initGestureDetector() {
		gestureDetector = new GestureDetector(context, this);
		// screens taller than 16:9 use the full-height artwork
		if (ScreenUtils.screenHeight * 1f / ScreenUtils.screenWidth > 16 / 9f) {
			// For example, 2340/1080 is about 2.17, which beats about 1.78, so the full art is
			// used. 1920/1080 rounds to the same float as 16/9f, fails the strict test and keeps
			// the normal art.
			selectedImages = fullGuideImages;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		viewPager = findViewById(R.id.viewpager);

		LayoutInflater inflater = LayoutInflater.from(context);
		guideContentView = inflater.inflate(R.layout.boot_guide_page_content4, null);

		runButtonView = guideContentView.findViewById(R.id.iv_ToRun);
		ImageView imageView = guideContentView.findViewById(R.id.iv_main);

		runButtonView.setOnTouchListener(touchListener);
		loadImage(imageView, selectedImages[0]);

		// pageViews owns the single guide view. The adapter only attaches and detaches it and
		// never inflates a new one.
		pageViews.add(guideContentView);

		pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the view itself as the page key, so an identity check is
				// enough.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = pageViews.get(position);
				container.addView(view);
				return view;
			}
		};

		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		// Every gesture callback returns false, so this listener returns false. The ViewPager then
		// still handles swipes itself.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Only onPressEnded acts. The other press callbacks are empty.
	 */
	private final ScaleTouchListener touchListener = new ScaleTouchListener() {
		@Override
		public void onPressed(View v, MotionEvent event) {

		}

		@Override
		public void onPressMoved(View v, MotionEvent event) {

		}

		@Override
		public void onPressCanceled(View v, MotionEvent event) {

		}

		@Override
		public void onPressEnded(View v, MotionEvent event) {
			if (v.getId() == R.id.iv_ToRun) {
				if (!justToSee) {
					// Stores the string "false" under this key and then calls save, which runs
					// only for a real first-run guide.
					PrefCache.putString(context, "app_first_install_open", "false");
					PrefCache.save(context);
				}
				// Notifies the holder before asking the site to move on.
				AppContextHolder.getInstance().onGuideFinished();
				site.enterWithFadeAnimation();
			}
		}
	};

	private void loadImage(final ImageView imageView, final int resId) {
		Glide.with(getContext()).asBitmap().load(resId).into(imageView);
	}

	@Override
	public void onPageData(HashMap<String, Object> params) {
		if (params != null) {
			// The value is cast to String and must equal "true" exactly. Any other value leaves
			// justToSee as it was, so it is never reset to false.
			if (params.containsKey("is_just_to_see_boot_guide_page")) {
				String key = (String) params.get("is_just_to_see_boot_guide_page");
				if (key.equals("true")) {
					justToSee = true;
				}
			}
		}
	}

	@Override
	public void onBack() {
		// Back goes to the home page without writing the first-install preference.
		site.openHomePage();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}


	@Override
	public void onPageScrollStateChanged(int state) {


	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		// Stops page-change callbacks once the page resumes, after the base class has done its
		// resume work.
		viewPager.removeOnPageChangeListener(this);
	}
}
