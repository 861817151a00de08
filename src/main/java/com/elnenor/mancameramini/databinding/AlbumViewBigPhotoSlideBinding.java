/*
 * Wraps a SliderView as the root of a view binding and returns it from getRoot; the private
 * constructor keeps construction inside this class.
 */
package com.elnenor.mancameramini.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.elnenor.album2.customview.SliderView;

public final class AlbumViewBigPhotoSlideBinding implements ViewBinding {

  @NonNull
  private final SliderView rootView;

  private AlbumViewBigPhotoSlideBinding(@NonNull SliderView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SliderView getRoot() {
    return rootView;
  }
}
