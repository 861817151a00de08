/*
 * Declares the factory contract that yields a new ItemHolder on each createHolder call.
 */
package app.holder;

public interface HolderFactory<VH extends ItemHolder> {
    VH createHolder();
}
