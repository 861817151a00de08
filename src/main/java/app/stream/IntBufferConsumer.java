/*
 * Callback that takes an IntBuffer together with a flag and a progress integer.
 */
package app.stream;

import java.nio.IntBuffer;

public interface IntBufferConsumer {
    void consume(IntBuffer buffer, int flag, int progress);
}
