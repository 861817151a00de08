/*
 * Stores a LinearLayout root and returns the same reference from getRoot; because the constructor
 * is private, only this class creates instances.
 */
package com.elnenor.mancameramini.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AppChoseModelBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  private AppChoseModelBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
