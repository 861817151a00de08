package app.function;

/**
 * Runnable接口，可以抛出异常
 */
public interface ThrowingRunnable {
}
