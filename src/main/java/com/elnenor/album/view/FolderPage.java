/*
 * A folder picker page: a vertical RecyclerView of albums with dividers, and a centered spinner
 * that shows until the adapter holds data. setFolderData hands albums to the adapter and
 * refreshes. setFolderClickListener wraps the caller's listener so that each click first records
 * the folder id that getSelectFolderId returns. animateShow slides the page along Y between an
 * offset position and 0, and leaves it GONE after a completed hide.
 */
package com.elnenor.album.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.album.adapter.FolderPageAdapter;
import com.elnenor.mancameramini.R;
import com.elnenor.mediastore.model.Album;

import listener.FolderSelectListener;

import java.util.List;

import util2.ScreenUtils;

/**
 * 相册页
 */
@SuppressLint("ViewConstructor")
public class FolderPage extends ConstraintLayout
{
    private RecyclerView recyclerView;
    private FolderPageAdapter adapter;
    /**
     * Stays "-1" until a folder is clicked; setFolderData does not change it.
     */
    private String selectFolderId = "-1";
    private ProgressBar progressBar;
    private ObjectAnimator slideAnimator;

    public FolderPage(Context context)
    {
        this(context, null);
    }

    public FolderPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        recyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
            }
        });
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.shape_page_folder_folders_list_divider));
        recyclerView.addItemDecoration(itemDecoration);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.rightToRight = LayoutParams.PARENT_ID;
        param.topToTop = LayoutParams.PARENT_ID;
        param.leftToLeft = LayoutParams.PARENT_ID;
        param.topMargin = ScreenUtils.dp(2f);
        addView(recyclerView, param);

        adapter = new FolderPageAdapter();
        recyclerView.setAdapter(adapter);
        progressBar = new ProgressBar(getContext());
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        // The spinner starts visible and is hidden only by hideProgress, called directly or by
        // refresh once the adapter is not empty.
        progressBar.setVisibility(View.VISIBLE);
        LayoutParams progressParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParam.bottomToBottom = LayoutParams.PARENT_ID;
        progressParam.rightToRight = LayoutParams.PARENT_ID;
        progressParam.topToTop = LayoutParams.PARENT_ID;
        progressParam.leftToLeft = LayoutParams.PARENT_ID;
        addView(progressBar, progressParam);
    }

    private void selectFolder(FolderSelectListener listener, Album album, int position)
    {
        // The id is stored before the listener runs, so getSelectFolderId already returns the new
        // folder inside the callback.
        selectFolderId = album.getId();
        listener.onFolderSelected(album, position);
    }

    public void hideProgress()
    {
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    public boolean isShowing()
    {
        return getVisibility() == View.VISIBLE;
    }

    public void refresh()
    {
        if (adapter != null)
        {
            // While the adapter is empty the spinner stays, but the list is still notified.
            if (!adapter.isEmpty())
            {
                hideProgress();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void animateShow(boolean show)
    {
        // Hiding a page that is already GONE returns early, so the page is not made visible just
        // to slide away.
        if (getVisibility() == View.GONE && !show)
        {
            return;
        }
        setVisibility(VISIBLE);
        // Example: if the screen width is 1080 and ScreenUtils.dp(60f) gives 180, distance is 900,
        // so showing slides from -900 to 0 and hiding slides from 0 to -900.
        int distance = ScreenUtils.getScreenWidth() - ScreenUtils.dp(60f);
        float begin = show ? -distance : 0f;
        if (slideAnimator != null && slideAnimator.isRunning())
        {
            // Listeners are removed first because cancel also fires onAnimationEnd; otherwise an
            // interrupted hide would set the page GONE right after a show begins. The new run then
            // starts from the current translation, not from the fixed edge.
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
            begin = getTranslationY();
        }
        float end = show ? 0f : -distance;
        slideAnimator = ObjectAnimator.ofFloat(this, "translationY", begin, end);
        slideAnimator.setDuration(250).addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(@NonNull Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // show is captured per call, so only a hide that runs to completion sets GONE,
                // which makes isShowing false.
                if (!show)
                {
                    FolderPage.this.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator)
            {

            }
        });
        slideAnimator.start();
    }

    public String getSelectFolderId()
    {
        return selectFolderId;
    }

    public void setFolderClickListener(FolderSelectListener listener)
    {
        // selectFolder calls the listener unconditionally, so passing null fails at the first
        // click.
        adapter.setListener((album, position) -> selectFolder(listener, album, position));
    }

    public void setFolderData(List<Album> albums)
    {
        // Null or empty lists are ignored, which keeps the previous albums and leaves the spinner
        // as it was.
        if (albums != null && albums.size() > 0)
        {
            adapter.setAlbums(albums);
            refresh();
        }
    }
}
