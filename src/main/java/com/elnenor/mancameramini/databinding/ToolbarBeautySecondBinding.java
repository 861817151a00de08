/*
 * View binding for a layout whose root is a ConstraintLayout; getRoot returns the stored rootView
 * field as the top-level view.
 */
package com.elnenor.mancameramini.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ToolbarBeautySecondBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
