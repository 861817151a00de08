/*
 * Holds a FilterHeadView as the binding root, returned directly by getRoot; the constructor is
 * private, so only this class can create an instance.
 */
package com.elnenor.mancameramini.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.elnenor.imgedit.widget.FilterHeadView;

public final class ItemFilterHeadBinding implements ViewBinding {

  @NonNull
  private final FilterHeadView rootView;

  private ItemFilterHeadBinding(@NonNull FilterHeadView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FilterHeadView getRoot() {
    return rootView;
  }
}
