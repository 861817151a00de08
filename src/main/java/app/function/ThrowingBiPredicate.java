package app.function;

/**
 * Predicate接口
 *
 * @param <T1> 第一个入参类型
 * @param <T2> 第二个入参类型
 */
@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {
    /**
     * Predicate条件（判断）
     *
     * @param t1 第一个入参值
     * @param t2 第二个入参值
     * @return 是否达到条件
     * @throws Throwable 异常
     */
    boolean test(T1 t1, T2 t2) throws Throwable;
}
