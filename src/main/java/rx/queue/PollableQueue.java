package rx.queue;

/**
 * A {@link SimpleQueue} whose poll() does not declare Throwable.
 *
 * @param <T> the value type contained
 */
public interface PollableQueue<T> extends SimpleQueue<T> {

    /**
     * This override only narrows the throws clause; the return contract does not change.
     */
    @Override
    T poll();
}
