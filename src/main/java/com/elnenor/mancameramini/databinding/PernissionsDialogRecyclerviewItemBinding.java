/*
 * Binds a RelativeLayout as the root of a view binding and returns that same object from getRoot;
 * since its constructor is private, only this class builds instances.
 */
package com.elnenor.mancameramini.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PernissionsDialogRecyclerviewItemBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  private PernissionsDialogRecyclerviewItemBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
