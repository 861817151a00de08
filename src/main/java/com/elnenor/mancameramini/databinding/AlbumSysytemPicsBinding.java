/*
 * Holds the RelativeLayout root of a view binding, returned as-is by getRoot; its private
 * constructor means only this class can make instances.
 */
package com.elnenor.mancameramini.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AlbumSysytemPicsBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  private AlbumSysytemPicsBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
