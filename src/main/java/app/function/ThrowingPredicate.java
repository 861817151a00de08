package app.function;

/**
 * Predicate接口，可以抛出异常
 *
 * @param <T> 入参类型
 */
@FunctionalInterface
public interface ThrowingPredicate<T> {
    /**
     * Predicate条件（判断）
     *
     * @param t 入参值
     * @return 是否达到条件
     * @throws Throwable 异常
     */
    boolean test(T t) throws Throwable;
}
