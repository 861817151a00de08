/*
 * Holds one layout resource identifier as a compile-time constant.
 */
package ad.request;

public final class ResourceIds {
    public static final int layoutResId = 2131165350;
}
