package app.function;

/**
 * Action接口
 *
 * @param <T1> 第一个入参
 * @param <T2> 第二个入参
 */
public interface BiAction<T1, T2> {
}
