/*
 * Two-argument predicate whose method may throw any checked exception.
 */
package app.util.function;

public interface ThrowingBiPredicate<T1, T2> {
    boolean accept(T1 t1, T2 t2) throws Exception;
}
