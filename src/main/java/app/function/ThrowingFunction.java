package app.function;

/**
 * Function接口
 *
 * @param <T> 入参类型
 * @param <R> 出参类型
 */
@FunctionalInterface
public interface ThrowingFunction<T, R> {
    /**
     * Function函数
     *
     * @param t 入参值
     * @return 出参结果
     * @throws Throwable 异常
     */
    R apply(T t) throws Throwable;
}
