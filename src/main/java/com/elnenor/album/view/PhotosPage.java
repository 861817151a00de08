/*
 * Shows a three-column grid of media items backed by a paging adapter, with a loading indicator
 * centred over it. submitData gives the adapter the picker config and a PagingData stream,
 * refreshes every row and then calls the OnDataSetListener. The loading indicator is hidden once
 * the adapter reports that loading stopped. The remaining setters pass the check mode and picker
 * listener to the adapter or pad the bottom of the list.
 */
package com.elnenor.album.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.album.PhotoGridDivide;
import com.elnenor.album.adapter.PhotosPageAdapter;
import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.imgedit.widget.LoadingImageView;
import com.elnenor.mancameramini.R;
import com.elnenor.mediastore.AbsMediaAdapter;

import album.PickerConfig;

import picker.PickerListener;

import java.util.List;

import util2.ScreenUtils;

@SuppressLint("ViewConstructor")
public class PhotosPage extends ConstraintLayout
    {
        private RecyclerView recyclerView;
        private PhotosPageAdapter adapter;
        private LoadingImageView loadingView;

        private OnDataSetListener dataSetListener;

        public PhotosPage(Context context) {
            this(context, null);
        }

        public PhotosPage(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PhotosPage(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        private void initViews()
        {
            recyclerView = new RecyclerView(getContext());
            // With clipToPadding off, items scroll under the bottom padding set by setBottomHeight
            // instead of being cut off at it.
            recyclerView.setClipToPadding(false);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // Adds 2 dp gaps between grid cells.
            recyclerView.addItemDecoration(new PhotoGridDivide(ScreenUtils.dpToPx(2f), ScreenUtils.dpToPx(2f),
                    false));
            recyclerView.setVerticalScrollBarEnabled(false);
            ConstraintLayout.LayoutParams params = new ConstraintLayout
                    .LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT);
            params.rightToRight = 0;
            params.topToTop = 0;
            params.leftToLeft = 0;
            params.topMargin = ScreenUtils.dpToPx(2f);
            addView(recyclerView, params);
            adapter = new PhotosPageAdapter();
            // Load-state callbacks are turned on, but only onStopLoading acts on them.
            adapter.setLoadStateEnable(true);
            recyclerView.setAdapter(adapter);
            adapter.setLoadStateCallback(new AbsMediaAdapter.OnLoadStateCallback()
            {
                @Override
                public void onStartLoading()
                {

                }

                @Override
                public void onStopLoading()
                {
                    // loadingView is assigned later in initViews; this runs only once loading
                    // stops, after data has come in through submitData.
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadUpdate()
                {

                }
            });
            loadingView = new LoadingImageView(getContext());
            loadingView.setImageResource(R.drawable.ic_material_loading);
            // -2 is WRAP_CONTENT, and constraining all four sides to the parent centres the
            // indicator.
            params = new ConstraintLayout.LayoutParams(-2, -2);
            params.bottomToBottom = ConstraintSet.PARENT_ID;
            params.rightToRight = ConstraintSet.PARENT_ID;
            params.topToTop = ConstraintSet.PARENT_ID;
            params.leftToLeft = ConstraintSet.PARENT_ID;
            addView(loadingView, params);
        }

        public void notifyDataChanged()
        {
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Options are set before the data so that bound items see the config. The listener is
         * called right after the data is handed to the adapter, not from a load-finished callback.
         */
        public void submitData(Lifecycle lifecycle, PagingData<MultiMediaInfo> data, PickerConfig option) {
            adapter.setOptions(option);
            adapter.submitPagingData(lifecycle, data);
            notifyDataChanged();
            if (dataSetListener != null)
            {
                dataSetListener.onDataSet();
            }
        }

        public List<MultiMediaInfo> getInfos()
        {
            if (adapter != null)
            {
                return adapter.getItems();
            }
            return null;
        }

        public void setBottomHeight(int height)
        {
            // Replaces all padding: left, top and right become 0, and only the bottom takes the
            // height.
            recyclerView.setPadding(0, 0, 0, height);
        }

        public void setFilmMode(boolean isFilmMode)
        {
            // Film mode maps directly to the adapter's check mode.
            adapter.setCheckMode(isFilmMode);
        }

        public void setPickerClickListener(PickerListener l)
        {
            adapter.setPickerListener(l);
        }


        /**
         * Called by submitData each time new data is given to the adapter.
         */
        public interface OnDataSetListener {
            void onDataSet();
        }

        public void setSetDataListener(OnDataSetListener setDataListener) {
            this.dataSetListener = setDataListener;
        }
    }
