package rx.queue;

/**
 * requestFusion returns the mode actually set up, which may differ from the requested one. Callers
 * must use the returned mode.
 */
public interface FusionQueue<T> extends SimpleQueue<T> {

    /**
     * Requests a fusion mode from the queue.
     *
     * @param requestedMode the requested mode
     * @return the actual mode established
     */
    int requestFusion(int requestedMode);

}
