/*
 * Shows a resource-management screen with one swipeable list page per resource group (filters,
 * light effects, text), where the user can reorder entries by dragging and delete selected ones.
 * onPageData builds the group list and picks the starting page. The PagerAdapter creates or
 * recycles one DragListView per page, while onPageSelected unbinds the old page's adapter and
 * binds the new one. Edit mode is tracked in manageState: setManageState configures the current
 * page's ManageListAdapter and calls setManageUI to update the title buttons. Adapter selection
 * callbacks fill selectedRes, which the delete bar consumes. Deletes and reorders are written
 * through the DAO classes and set needRefresh, which onBack passes back to the site.
 */
package com.elnenor.resourceShop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.resource.BaseRes;

import com.elnenor.draglistview.DragItemAdapter;
import com.elnenor.draglistview.DragListView;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.FilterDao;
import com.elnenor.resource.LightEffectStore;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResUtil;
import com.elnenor.resource.TextResDao;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resourceShop.adapter.ManageListAdapter;
import com.elnenor.resourceShop.customView.RecyClerSpacesFirstMidLoastDivider;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ViewAnimations;

import java.util.ArrayList;
import java.util.HashMap;

import app.resource.ResGroup;
import app.resource.ResHelper;
import app.resource.site.ManageSite;

import util2.ScreenUtils;

/**
 * Builds its whole view tree in code, and holds the resource groups, the selection and the edit
 * state shared by the listeners below.
 */
public class ManagePage extends BaseStatusPage {
    private ImageView backButton;
    private TextView cancelButton;
    private TextView manageButton;
    private TextView filterTab;
    private TextView lightEffectTab;
    private TextView textTab;
    private ViewPager viewPager;
    /**
     * Index into resGroups of the page being shown; both the listeners and findPageView use it to
     * reach the live list.
     */
    private int currentPage = 0;
    private final Context context;
    private final ManageSite site;
    private LinearLayout deleteBar;
    /**
     * When true, onPageData loads only the requested type and hides the other tabs.
     */
    private boolean typeOnly = false;
    /**
     * Set after any delete or reorder, and sent back to the site under "need_refresh" when the
     * page closes.
     */
    private boolean needRefresh = false;

    /**
     * A single listener serves every clickable view, so each branch compares the clicked view by
     * identity.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                onBack();
            } else if (v == filterTab) {
                viewPager.setCurrentItem(0);
            } else if (v == lightEffectTab) {
                viewPager.setCurrentItem(1);
            } else if (v == textTab) {
                viewPager.setCurrentItem(2);
            } else if (v == manageButton) {
                // Cycles the right-hand button: 0 enters edit mode (state 1); 1 and 2 swap with
                // each other. Only states 1 and 2 turn the adapter's selectable flag off and on.
                switch (manageState) {
                    case 0: // 当前是“管理”，点击后开启编辑模式
                        setManageState(1);
                        break;
                    case 1: // 当前是“全选”，点击后全选
                        setManageState(2);
                        break;
                    case 2: // 当前是“全不选”，点击后全不选
                        setManageState(1);
                        break;
                }
            } else if (v == cancelButton) {
                setManageState(0);
            } else if (v == deleteBar && selectedRes != null) {
                DragListView dragListView = (DragListView) findPageView(currentPage);
                if (dragListView != null) {
                    // Child resources are removed through the DAO matching the theme type string,
                    // and only when the theme carries an ID array; theme rows are deleted after
                    // all children.
                    for (int i = 0; i < selectedRes.size(); i++) {
                        if (selectedRes.get(i).m_themeType.equals("filter")) {
                            if (selectedRes.get(i).m_resIDArr != null) {
                                FilterDao.deleteThemeFilters(context, selectedRes.get(i).m_id, selectedRes.get(i).m_resIDArr);
                            }
                        }
                        if (selectedRes.get(i).m_themeType.equals("light_effect")) {
                            if (selectedRes.get(i).m_resIDArr != null) {
                                LightEffectStore.deleteWithFiles(context, selectedRes.get(i).m_id, selectedRes.get(i).m_resIDArr);
                            }
                        }
                        if (selectedRes.get(i).m_themeType.equals("text")) {
                            if (selectedRes.get(i).m_resIDArr != null) {
                                TextResDao.deleteThemeResources(context, selectedRes.get(i).m_id, selectedRes.get(i).m_resIDArr);
                            }
                        }
                    }

                    ThemeResDao.deleteThemes(context, selectedRes);
                    needRefresh = true;
                    // Removes the deleted themes from the in-memory group so the list can be
                    // rebound without reloading. The selection is then cleared and the UI returns
                    // to plain edit mode (state 1).
                    resGroups.get(currentPage).items.removeAll(selectedRes);
                    needRefresh = true;
                    selectedRes = null;
                    setDeleteBarVisible(false);
                    setManageState(1);
                    ManageListAdapter currentAdapter = (ManageListAdapter) dragListView.getAdapter();
                    // Passes the trimmed list back to the adapter, because it does not watch the
                    // group list for changes.
                    currentAdapter.setItems(resGroups.get(currentPage).items);
                    currentAdapter.notifyDataSetChanged();
                }
                // When the last item has been deleted, this shows the empty hint and puts the
                // title bar back to the "manage" state.
                if (resGroups.get(currentPage).items == null || resGroups.get(currentPage).items.size() == 0) {
                    setEmptyVisible(true);
                    setManageUI(0);
                }
            }
        }
    };
    /**
     * Latest selection from the adapter. It is null when there is no selection, or after
     * cancelling or deleting.
     */
    private ArrayList<ThemeRes> selectedRes = null;
    /**
     * Only adjusts the title button and the delete bar from the reported selection; the adapter's
     * edit and select flags stay as they are.
     */
    private final ManageListAdapter.SelectListener adapterListener = new ManageListAdapter.SelectListener() {
        @Override
        public void onSelectionChanged(View view, boolean selected, BaseRes res, int actionFlag, final ArrayList<ThemeRes> selectedThemes) {
            selectedRes = selectedThemes;
            if (selectedRes != null && selectedRes.size() > 0) {
                setDeleteBarVisible(true);
                // Compares against the selectable count, not the list size, so items that
                // countSelectable skips do not block "select none". Example: 5 items, one with
                // m_group "0", gives 4 selectable; selecting those 4 shows state 2.
                int selectableCount = countSelectable(resGroups.get(currentPage).items);
                if (selectableCount == selectedRes.size()) {
                    setManageUI(2); // “全不选”
                } else {
                    setManageUI(1); // “全选”
                }
            } else {
                // A null list drops back to the plain "manage" state, while an empty list stays in
                // edit mode with "select all".
                if (selectedRes == null) {
                    setManageUI(0);
                } else {
                    setManageUI(1);
                }
                setDeleteBarVisible(false);
            }
        }
    };

    /**
     * Written only by setManageUI, and read by the manage button and by onBack.
     */
    private int manageState = 0;
    /*
     * 0：“管理”+显示返回
     * 1：“全选”+“取消”
     * 2：“全不选”+“取消”
     * 3：不允许任何操作
     * */

    private final DragListView.DragListener dragListener = new DragListView.DragListener() {
        @Override
        public void onItemDragged(int fromPosition, float x, float y) {
        }

        @Override
        public void onItemSelected(int position) {

        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Ignores moves if currentPage does not point at a loaded group.
            if (currentPage < 0 || currentPage >= resGroups.size()) return;
            if (resGroups == null) return;
            ResGroup group = resGroups.get(currentPage);
            // Only the three known group types are reordered; any other type leaves the list
            // untouched.
            switch (group.type) {
                case FILTER://滤镜
                case LIGHT_EFFECT:   // 量特效
                case TEXT:   // 文字
                    needRefresh = true;
                    ThemeRes themeRes = (ThemeRes) group.items.get(fromPosition);
                    if (themeRes != null) {
                        ResUtil.indexOfId(group.items, themeRes.m_tjId);
                    }
                    themeRes = (ThemeRes) group.items.get(toPosition);
                    if (themeRes != null) {
                        ResUtil.indexOfId(group.items, themeRes.m_id);
                    }
                    // Moves the item in memory first, then ThemeResDao.updateOrder saves the whole
                    // list's new order for that type.
                    ResUtil.moveItem(group.items, fromPosition, toPosition);
                    ThemeResDao.updateOrder(context, group.items, group.type);
                    break;
            }
        }
    };
    /**
     * Puts no limit on dragging: every row can be picked up and dropped at any position.
     */
    private final DragListView.DragCallback dragCallback = new DragListView.DragCallback() {
        @Override
        public boolean canDrag(int position) {
            return true;
        }

        @Override
        public boolean canDrop(int position) {
            return true;
        }
    };

    /**
     * One group per pager page, built in onPageData; the pager's page count follows its size.
     */
    private ArrayList<ResGroup> resGroups;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // When this runs, currentPage still names the previous page. So setManageState(0) and the
        // unbinding block below act on the old page before currentPage is moved to the new one.
        @Override
        public void onPageSelected(int position) {
            setTitleState(position);
            setManageState(0);
            setDeleteBarVisible(false);
            {
                // 清空当前页的adapter，以便切换回来的时候刷新数据
                View preview = findPageView(currentPage);
                if (preview != null) {
                    DragListView dragListView = (DragListView) preview;
                    dragListView.getRecyclerView().stopScroll();
                    ManageListAdapter previousAdapter = (ManageListAdapter) dragListView.getAdapter();
                    if (previousAdapter != null) {
                        previousAdapter.setItems(null);
                        previousAdapter.clearSelection();
                        previousAdapter.notifyDataSetChanged();
                    }
                    dragListView.setAdapter(null, true);
                }
            }

            {
                // Pages are built without an adapter unless they were current, so a newly selected
                // page may need one created here.
                View currentView = findPageView(position);
                if (currentView != null) {
                    DragListView dragListView = (DragListView) currentView;
                    DragItemAdapter adapter = dragListView.getAdapter();
                    if (null == adapter) {
                        adapter = new ManageListAdapter(getContext());
                        ((ManageListAdapter) adapter).setSelectListener(adapterListener);
                        dragListView.setAdapter(adapter, true);
                    } else {
                        ((ManageListAdapter) adapter).setSelectListener(adapterListener);
                    }
                    boolean isEmptyVisible;
                    ArrayList<ThemeRes> resArrayList = resGroups.get(position).items;
                    if (resArrayList == null || resArrayList.size() == 0) {
                        isEmptyVisible = true;
                    } else {
                        isEmptyVisible = false;
                    }

                    setEmptyVisible(isEmptyVisible);
                    adapter.setItems(resGroups.get(position).items);

                    adapter.notifyDataSetChanged();
                    // currentPage only advances if the new page's view is attached; otherwise it
                    // keeps the old index.
                    currentPage = position;
                    currentAdapter = (ManageListAdapter) adapter;
                }
            }
            final ResType type = resGroups.get(position).type;
            switch (type) {
                case FILTER:

                    break;
                case LIGHT_EFFECT:

                    break;
                case TEXT:

                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Lazily built "no resources" hint, added on top of the page the first time a group is empty.
     */
    private LinearLayout emptyView = null;//空列表提示
    /**
     * Armed on ACTION_DOWN near the left edge of the first page; checked on ACTION_UP to decide on
     * an edge-swipe back.
     */
    private boolean edgeSwipeArmed = false;//边缘滑动允许
    private float touchStartX = 0;//边缘滑动启动点

    /**
     * Pool of DragListViews taken off the pager, reused before building new ones. Reused views
     * keep their drag setup and item decoration, so those are set up only once per view.
     */
    private final ArrayList<DragListView> recycledViews;
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof DragListView) {
                DragListView dragListView = (DragListView) object;
                container.removeView(dragListView);
                if (recycledViews != null) {
                    dragListView.setTag(null);
                    recycledViews.add(dragListView);
                }
            }
        }

        @Override
        public int getCount() {
            return resGroups == null ? 0 : resGroups.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            DragListView dragListView = null;
            if (recycledViews.size() > 0) {
                dragListView = recycledViews.remove(0);
            }
            if (dragListView == null) {
                dragListView = new DragListView(getContext());
                dragListView.setCustomDragItem(new ManageListAdapter.DragItem(getContext()));
                dragListView.setDragListCallback(dragCallback);
                dragListView.setDragListListener(dragListener);
                dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
                // First-row top space and last-row bottom space keep list content clear of the
                // title area and the bottom delete bar.
                int firstRowTopPadding = ScreenUtils.toPx(113);
                int lastRowBottomPadding = ScreenUtils.toPx(150);
                dragListView.getRecyclerView().addItemDecoration(new RecyClerSpacesFirstMidLoastDivider(firstRowTopPadding, 0, lastRowBottomPadding));
            }
            if (currentPage == position) {
                ManageListAdapter currentAdapter;
                DragItemAdapter adapter = dragListView.getAdapter();
                if (null == adapter) {
                    currentAdapter = new ManageListAdapter(getContext());
                    currentAdapter.setSelectListener(adapterListener);
                    adapter = currentAdapter;
                    dragListView.setAdapter(adapter, true);
                }

                ArrayList<ThemeRes> items = resGroups.get(position).items;
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
            // The position tag is what findPageView matches on, so every attached page view must
            // carry one.
            dragListView.setTag(Integer.valueOf(position));

            container.addView(dragListView);
            return dragListView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
    ManageListAdapter currentAdapter = null;

    /**
     * ScreenUtils is initialised and the pool created before initViews, which reads screen metrics
     * and installs the pager adapter that uses the pool.
     */
    public ManagePage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (ManageSite) site;
        ScreenUtils.init(context);
        recycledViews = new ArrayList<DragListView>();
        initViews(context);
    }

    /**
     * Finds a page by the Integer tag set in instantiateItem rather than by child order, because
     * the pager's child order does not follow page positions. Returns null when the page is not
     * attached or the pager has been released.
     */
    public View findPageView(int pos) {
        if (viewPager != null) {
            int childCount = viewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewPager.getChildAt(i);
                if (((Integer) child.getTag()).intValue() == pos) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        removeAllViews();
        clearFocus();
        if (viewPager != null) {
            int childCount = viewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DragListView dragListView = (DragListView) viewPager.getChildAt(i);
                ManageListAdapter previousAdapter = (ManageListAdapter) dragListView.getAdapter();
                if (previousAdapter != null) {
                    previousAdapter.setItems(null);
                    previousAdapter.clearSelection();
                    previousAdapter.notifyDataSetChanged();
                }
                dragListView.setAdapter(null, true);
            }
            viewPager.setAdapter(null);
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeAllViews();
            viewPager = null;
            pageChangeListener = null;
            pagerAdapter = null;
        }
        if (resGroups != null) {
            resGroups.clear();
        }
    }

    /**
     * Sets the current page's adapter flags for the state, then refreshes the buttons. If no page
     * view is found, states 0 to 2 change nothing, not even the UI; state 3 only changes the UI.
     * The flags go: 0 → neither editable nor selectable, 1 → editable only, 2 → both.
     */
    private void setManageState(int state) {
        View pageView = findPageView(currentPage);
        DragListView mListView = (DragListView) pageView;
        switch (state) {
            case 0:
                if (mListView != null) {
                    ManageListAdapter adapter = (ManageListAdapter) mListView.getAdapter();
                    adapter.setEditable(false);
                    adapter.setSelectable(false);
                    setManageUI(0);
                    selectedRes = null;
                }
                break;
            case 1:
                if (mListView != null) {
                    ManageListAdapter adapter = (ManageListAdapter) mListView.getAdapter();

                    adapter.setEditable(true);
                    adapter.setSelectable(false);
                    setManageUI(1);
                }
                break;
            case 2:
                if (mListView != null) {
                    ManageListAdapter adapter = (ManageListAdapter) mListView.getAdapter();
                    adapter.setEditable(true);
                    adapter.setSelectable(true);
                    setManageUI(2);
                }
                break;
            case 3:
                setManageUI(3);
                break;
        }
    }

    /**
     * Changes only the title buttons and manageState, never the adapter. Use setManageState when
     * the list's behaviour must change too.
     */
    private void setManageUI(int state) {
        manageState = state;
        switch (state) {
            case 0: // 默认状态，显示“管理”、“返回”
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                manageButton.setText(R.string.manage);
                manageButton.setAlpha(1.0f);
                manageButton.setClickable(true);
                break;
            case 1: // 管理状态，若当前有可选项，显示“全选”、“取消”，否则显示全不可用状态
                // If nothing on the page is selectable, "select all" is still shown, but faded to
                // 0.4 alpha and not clickable.
                if (countSelectable(resGroups.get(currentPage).items) > 0) {
                    cancelButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    manageButton.setText(R.string.select_all);
                    manageButton.setAlpha(1.0f);
                    manageButton.setClickable(true);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    manageButton.setText(R.string.select_all);
                    manageButton.setAlpha(0.4f);
                    manageButton.setClickable(false);
                }
                break;
            case 2: // 全选了，显示“全不选”、“取消”
                cancelButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                manageButton.setText(R.string.select_none);
                manageButton.setAlpha(1.0f);
                manageButton.setClickable(true);
                break;
            // Keeps the current button text and only disables it.
            case 3: // 管理状态不可用，显示返回隐藏取消
                cancelButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                manageButton.setAlpha(0.4f);
                manageButton.setClickable(false);
                break;
        }
    }

    /**
     * Highlights the tab at the given index in opaque white and dims the others to translucent
     * white. Index 3 dims all three; any other value leaves the colours as they are.
     */
    private void setTitleState(int position) {
        switch (position) {
            case 0:
                filterTab.setTextColor(Color.parseColor("#FFFFFFFF"));
                lightEffectTab.setTextColor(Color.parseColor("#4CFFFFFF"));
                textTab.setTextColor(Color.parseColor("#4CFFFFFF"));
                break;
            case 1:
                filterTab.setTextColor(Color.parseColor("#4CFFFFFF"));
                lightEffectTab.setTextColor(Color.parseColor("#FFFFFFFF"));
                textTab.setTextColor(Color.parseColor("#4CFFFFFF"));
                break;
            case 2:
                filterTab.setTextColor(Color.parseColor("#4CFFFFFF"));
                lightEffectTab.setTextColor(Color.parseColor("#4CFFFFFF"));
                textTab.setTextColor(Color.parseColor("#FFFFFFFF"));
                break;
            case 3:
                filterTab.setTextColor(Color.parseColor("#4CFFFFFF"));
                lightEffectTab.setTextColor(Color.parseColor("#4CFFFFFF"));
                textTab.setTextColor(Color.parseColor("#4CFFFFFF"));
                break;
            default:
                break;
        }
    }

    /**
     * Counts non-null items whose m_group is not "0"; a null or empty list gives 0. Both the
     * "select all" enable check and the full-selection check use this count.
     */
    private int countSelectable(ArrayList<ThemeRes> data) {
        if (data != null && data.size() > 0) {
            int count = 0;
            for (int i = 0; i < data.size(); i++) {
                ThemeRes resourceBean = data.get(i);
                if (resourceBean != null && !"0".equals(resourceBean.m_group)) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Builds a vertical black column holding the title bar, a scrollable tab strip and the pager.
     * The delete bar is added straight to the page, outside that column, so it can sit at the
     * bottom over the list.
     */
    private void initViews(Context context) {
        RelativeLayout layout;
        LinearLayout mainBody = new LinearLayout(context);
        mainBody.setOrientation(LinearLayout.VERTICAL);
        mainBody.setBackgroundColor(Color.parseColor("#000000"));
        addView(mainBody, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        //标题栏
        layout = new RelativeLayout(context);
        layout.setId(R.id.title_bar);
        layout.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.scaleHeight(132));
        // The top margin adds the status bar height so the title bar is not drawn under it.
        p.setMargins(0, ScreenUtils.statusBarHeight + ScreenAdapter.scaleHeight(32), 0, 0);
        mainBody.addView(layout, p);

        //返回图标
        backButton = new ImageView(context);
        backButton.setId(R.id.iv_back);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setPadding(ScreenAdapter.scaleWidth(30), ScreenAdapter.scaleHeight(24), ScreenAdapter.scaleWidth(30), ScreenAdapter.scaleHeight(24));
        backButton.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(backButton, imageParams);

        // The cancel button shares the left edge with the back button and starts hidden;
        // setManageUI shows one of the two at a time.
        cancelButton = new TextView(context);
        cancelButton.setId(R.id.tv_cancel);
        cancelButton.setText(R.string.Cancel);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cancelButton.setTextColor(getResources().getColor(R.color.white_100));
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelParams.setMargins(ScreenAdapter.scaleWidth(40), 0, 0, 0);
        layout.addView(cancelButton, cancelParams);

        //管理按钮
        manageButton = new TextView(context);
        manageButton.setId(R.id.iv_manage);
        manageButton.setText(R.string.manage);
        manageButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        manageButton.setTextColor(getResources().getColor(R.color.white_100));
        manageButton.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteParams.setMargins(0, 0, ScreenAdapter.scaleWidth(40), 0);
        layout.addView(manageButton, deleteParams);

        //标签
        HorizontalScrollView scrollParent = new HorizontalScrollView(getContext());
        LinearLayout titleParent = new LinearLayout(context);
        titleParent.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams scrollParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParent.setHorizontalScrollBarEnabled(false);
        scrollParent.addView(titleParent, scrollParams);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p2.setMargins(ScreenAdapter.scaleWidth(40), ScreenAdapter.scaleHeight(15), 0, 0);
        mainBody.addView(scrollParent, p2);

        //滤镜
        filterTab = new TextView(context);
        filterTab.setId(R.id.tv_filter);
        filterTab.setText(R.string.Filters);
        filterTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        filterTab.setTextColor(getResources().getColor(R.color.white));
        filterTab.setOnClickListener(clickListener);
        filterTab.setPadding(0, 0, ScreenAdapter.scaleWidth(84), 0);
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.scaleSize(150));
        p3.gravity = Gravity.CENTER_VERTICAL;
        titleParent.addView(filterTab, p3);

        //量特效
        lightEffectTab = new TextView(context);
        lightEffectTab.setId(R.id.tv_LightEffect);
        lightEffectTab.setText(R.string.Light);
        lightEffectTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        lightEffectTab.setTextColor(getResources().getColor(R.color.white));
        lightEffectTab.setOnClickListener(clickListener);
        lightEffectTab.setPadding(0, 0, ScreenAdapter.scaleWidth(84), 0);
        LinearLayout.LayoutParams selectedThemeStampParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.scaleSize(150));
        selectedThemeStampParams.gravity = Gravity.CENTER_VERTICAL;
        titleParent.addView(lightEffectTab, selectedThemeStampParams);
        //文字
        textTab = new TextView(context);
        textTab.setId(R.id.tv_textRes);
        textTab.setText(R.string.Attitude);
        textTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        textTab.setTextColor(getResources().getColor(R.color.white));
        textTab.setOnClickListener(clickListener);
        textTab.setPadding(0, 0, ScreenAdapter.scaleWidth(84), 0);
        LinearLayout.LayoutParams p4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.scaleSize(150));
        p4.gravity = Gravity.CENTER_VERTICAL;
        titleParent.addView(textTab, p4);
        // Highlights the tab for the default page before onPageData has run.
        setTitleState(currentPage);

        viewPager = new ViewPager(context);
        viewPager.setId(R.id.viewpage_resManage);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        LinearLayout.LayoutParams p5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainBody.addView(viewPager, p5);

        int buttonHeight = ScreenUtils.toPx(150);

        // The null check makes the delete bar get built and added only once; it starts hidden
        // until a selection exists.
        if (deleteBar == null) {
            deleteBar = new LinearLayout(context);
            deleteBar.setOrientation(LinearLayout.HORIZONTAL);
            deleteBar.setGravity(Gravity.CENTER);
            Drawable drawable = context.getResources().getDrawable(R.drawable.color_pressed_red);
            deleteBar.setBackground(drawable);
            deleteBar.setOnClickListener(clickListener);

            ImageView imgDelete = new ImageView(context);
            imgDelete.setImageResource(R.drawable.ic_recycler);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imgDelete.setLayoutParams(params);
            deleteBar.addView(imgDelete);

            TextView txtDelete = new TextView(context);
            txtDelete.setGravity(Gravity.CENTER);
            txtDelete.setText(R.string.delete);
            txtDelete.setTextColor(Color.WHITE);
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ScreenUtils.toPx(20);
            txtDelete.setLayoutParams(params);
            deleteBar.addView(txtDelete);

            FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    buttonHeight);
            barParams.gravity = Gravity.BOTTOM;
            deleteBar.setLayoutParams(barParams);
            addView(deleteBar);
            deleteBar.setVisibility(View.GONE);
        }
    }

    /**
     * The visibility checks keep repeated calls from restarting the animation. When hiding, GONE
     * is set only in onAnimationEnd, so the bar stays visible while it animates out.
     */
    private void setDeleteBarVisible(boolean isShow) {
        if (isShow) {
            if (deleteBar.getVisibility() != View.VISIBLE) {
                deleteBar.setVisibility(View.VISIBLE);
                ViewAnimations.translateView(deleteBar,
                        100,
                        0, 0,
                        1, 0,
                        true,
                        null);
            }
        } else {
            if (deleteBar.getVisibility() == View.VISIBLE) {
                ViewAnimations.translateView(deleteBar,
                        150,
                        0, 0,
                        0, 1,
                        true,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                deleteBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Builds the hint on first use and later only toggles its visibility. Hiding before the hint
     * exists does nothing.
     */
    private void setEmptyVisible(boolean isVisible) {
        if (isVisible) {
            if (emptyView == null) {
                emptyView = new LinearLayout(context);
                emptyView.setOrientation(LinearLayout.VERTICAL);
                ImageView mImageView = new ImageView(context);
                mImageView.setImageResource(R.drawable.ic_null_res);
                LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imageParam.gravity = Gravity.CENTER_HORIZONTAL;
                emptyView.addView(mImageView, imageParam);
                TextView mTextView = new TextView(context);
                mTextView.setText(R.string.class_is_null);
                mTextView.setTextColor(Color.parseColor("#8c8c8c"));
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                mTextView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.gravity = Gravity.CENTER_HORIZONTAL;
                textParams.setMargins(0, ScreenUtils.toPx(66), 0, 0);
                emptyView.addView(mTextView, textParams);
                FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                viewParams.gravity = Gravity.CENTER;
                addView(emptyView, viewParams);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageData(HashMap<String, Object> data) {
        // "key_pos" sets the starting page, but a matching "type" below overrides it.
        if (data.containsKey("key_pos")) {
            this.currentPage = (Integer) data.get("key_pos");
        }
        ResType initType = null;
        Object typeObj = data.get("type");
        if (typeObj != null) {
            initType = (ResType) typeObj;
        }
        Object typeOnlyObj = data.get("typeOnly");
        if (typeOnlyObj != null) {
            typeOnly = (Boolean) typeOnlyObj;
        }
        // With typeOnly, only the requested type is loaded; otherwise all groups load and initType
        // just chooses the start page.
        resGroups = ResHelper.buildResList(context, typeOnly ? initType : null);
        if (initType != null) {
            int count = resGroups.size();
            for (int i = 0; i < count; i++) {
                ResGroup group = resGroups.get(i);
                if (initType == group.type) {
                    currentPage = i;
                    break;
                }
            }
        }
        // The tab to highlight comes from the type, not the page index, so a single-group list can
        // still light up the light-effect or text tab. With no known type, position 3 dims every
        // tab.
        if (typeOnly) {
            this.filterTab.setVisibility(initType == ResType.FILTER ? VISIBLE : GONE);
            this.lightEffectTab.setVisibility(initType == ResType.LIGHT_EFFECT ? VISIBLE : GONE);
            this.textTab.setVisibility(initType == ResType.TEXT ? VISIBLE : GONE);
            int position = 0;
            if (initType == ResType.FILTER) {
                position = 0;
            } else if (initType == ResType.LIGHT_EFFECT) {
                position = 1;
            } else if (initType == ResType.TEXT) {
                position = 2;
            } else {
                position = 3;
            }
            setTitleState(position);
        }
        // The pager is told about the new groups before it is moved to currentPage. The empty hint
        // is then set directly, because moving to the page already shown may raise no
        // page-selected event.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPage);
        {
            boolean isEmptyVisible;
            ArrayList<ThemeRes> resArrayList = resGroups.get(currentPage).items;
            if (resArrayList == null || resArrayList.size() == 0) {
                isEmptyVisible = true;
            } else {
                isEmptyVisible = false;
            }
            setEmptyVisible(isEmptyVisible);
        }
    }

    @Override
    public void onBack() {
        if (manageState == 0) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("need_refresh", needRefresh);
            site.openPage(data);
        } else {
            setManageState(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (currentPage == 0) {
                    if (ev.getX() <= ScreenUtils.screenWidth / 10f) {
                        edgeSwipeArmed = true;
                        touchStartX = ev.getX();
                    } else {
                        edgeSwipeArmed = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP: {
                float currentX = ev.getX();
                if (edgeSwipeArmed && (currentX - touchStartX) > (ScreenUtils.screenWidth / 10f)) {
                    onBack();
                }
            }
            break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
