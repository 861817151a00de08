/*
 * Holds one value whose get and set are synchronized on the holder.
 */
package app.callback;

public class ValueHolder<T> {
    protected T value;

    public synchronized T getValue() {
        return value;
    }

    public synchronized void setValue(T value) {
        this.value = value;
    }
}
