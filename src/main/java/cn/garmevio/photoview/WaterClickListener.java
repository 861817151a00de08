/*
 * Declares an empty public interface; setWaterClickListener accepts one but stores nothing.
 */
package cn.garmevio.photoview;

public interface WaterClickListener {
}
