/*
 * View binding for a layout whose root is a FrameLayout; getRoot returns the stored rootView field
 * as the top-level view.
 */
package com.elnenor.mancameramini.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewLoadMoreBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
