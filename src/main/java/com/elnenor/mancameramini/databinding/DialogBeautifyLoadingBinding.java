/*
 * Keeps a FrameLayout as the binding root, returned unchanged by getRoot; because the constructor
 * is private, only this class can create instances.
 */
package com.elnenor.mancameramini.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogBeautifyLoadingBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  private DialogBeautifyLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
