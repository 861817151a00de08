/*
 * Shows one page of attitude materials in a four-column grid and builds its RecyclerView adapter
 * lazily. The list arrives through the fragment arguments and is read in onCreate. The grid is set
 * up only when three flags agree: the page is visible to the user, a load is still pending, and
 * the posted view-ready callback has run. setUserVisibleHint, onResume and that callback each call
 * tryLoad, so whichever comes last does the setup, and onDestroyView re-arms it for the next view.
 */
package com.elnenor.imgedit.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme2.ThemeColorItem;

import com.elnenor.mancameramini.R;

import java.io.Serializable;
import java.util.List;

public class AttitudeFragment extends Fragment {
    /**
     * Starts true and is cleared by tryLoad, so setupRecycler runs only once per created view.
     */
    private boolean pendingLoad = true;
    private boolean userVisible = false;
    private boolean viewReady = false;
    private RecyclerView recyclerView;
    private List<ThemeColorItem> materials;
    private AttitudeMaterialAdapter adapter;
    private AttitudeMaterialAdapter.OnAttitudeClickListener clickListener;

    private void setupRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AttitudeMaterialAdapter();
        adapter.setOnItemClickListener(clickListener);
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(materials);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup inflate = (ViewGroup) inflater.inflate(R.layout.item_video_edit_pager, container, false);
        bindRecyclerView(inflate);
        return inflate;
    }

    private void bindRecyclerView(ViewGroup inflate) {
        recyclerView = inflate.findViewById(R.id.rcv);
        viewReady = false;
        // Posting defers the ready flag to a later message on the view's thread, after this view
        // has been returned from onCreateView.
        recyclerView.post(this::onViewReady);
    }

    private void onViewReady() {
        viewReady = true;
        tryLoad();
    }

    public static AttitudeFragment newInstance(List<ThemeColorItem> list) {
        AttitudeFragment fragment = new AttitudeFragment();
        Bundle arguments = new Bundle();
        // The cast requires the list to implement Serializable, as ArrayList does; otherwise
        // ClassCastException is thrown here.
        arguments.putSerializable("key_tag", (Serializable) list);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void tryLoad() {
        if (userVisible && pendingLoad && viewReady) {
            pendingLoad = false;
            setupRecycler();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        materials = (List<ThemeColorItem>) getArguments().getSerializable("key_tag");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Re-arms loading so that a view created again later gets a fresh adapter; the old adapter
        // field is not cleared until then.
        pendingLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoad();
    }

    public void setOnItemClickListener(AttitudeMaterialAdapter.OnAttitudeClickListener clickListener) {
        this.clickListener = clickListener;
        // If the grid is already built, the new listener also reaches the live adapter; otherwise
        // setupRecycler applies it later.
        if (adapter != null) {
            adapter.setOnItemClickListener(clickListener);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            tryLoad();
        }
    }


}
