package com.elnenor.gl.filter.data.makeup;

import java.io.Serializable;

/** One makeup part (shadow, blusher, brow, lip). */
public interface IBeautyMakeUpsSubData extends Serializable {
}
