/*
 * Keeps the LinearLayout root of a view binding and returns that same reference from getRoot;
 * because the constructor is private, only this class builds instances.
 */
package com.elnenor.mancameramini.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MzBannerNormalLayoutBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  private MzBannerNormalLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
