package app.function;

/**
 * 提供器接口
 *
 * @param <T> 出餐类型
 */
@FunctionalInterface
public interface ThrowingSupplier<T> {
    /**
     * 获取出参
     *
     * @return 出参结果
     * @throws Throwable 异常
     */
    T get() throws Throwable;
}
