/*
 * Declares an empty package-private interface that has no methods at all.
 */
package cn.garmevio.photoview;

@Deprecated
interface PhotoCallback {
}
