/*
 * Wraps a ColorItemView as the root of a view binding and returns it from getRoot; the private
 * constructor allows creation only within this class.
 */
package com.elnenor.mancameramini.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.elnenor.imgedit.widget.ColorItemView;

public final class ItemColorSelectBinding implements ViewBinding {

  @NonNull
  private final ColorItemView rootView;

  private ItemColorSelectBinding(@NonNull ColorItemView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ColorItemView getRoot() {
    return rootView;
  }
}
