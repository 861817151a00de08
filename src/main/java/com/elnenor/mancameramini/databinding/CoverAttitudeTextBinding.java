/*
 * Wraps a ConstraintLayout root for view binding and exposes it through getRoot unchanged; the
 * private constructor means instances originate only within this class.
 */
package com.elnenor.mancameramini.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CoverAttitudeTextBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  private CoverAttitudeTextBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
