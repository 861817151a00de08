/*
 * Generic interface over three argument types and a result, declaring no methods.
 */
package app.util.function;

public interface TriFunction<T1, T2, T3, R> {
}
