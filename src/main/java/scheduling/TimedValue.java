/*
 * Immutable value stamped with a time and its TimeUnit. A null value or unit makes the constructor
 * throw NullPointerException with the given message.
 */
package scheduling;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class TimedValue<T> {
    final T value;
    final long time;
    final TimeUnit unit;

    public TimedValue(T value, long time, TimeUnit unit) {
        Objects.requireNonNull(value, "value is null");
        this.value = value;
        this.time = time;
        Objects.requireNonNull(unit, "unit is null");
        this.unit = unit;
    }

    public long getTime() {
        return this.time;
    }

    public T getValue() {
        return this.value;
    }

    public boolean equals(Object obj) {
        boolean z = false;
        if (!(obj instanceof TimedValue)) {
            return false;
        }
        TimedValue<?> p = (TimedValue) obj;
        // The unit is compared as given, so 1 SECONDS and 1000 MILLISECONDS are not equal.
        if (Objects.equals(this.value, p.value) && this.time == p.time && Objects.equals(this.unit, p.unit)) {
            z = true;
        }
        return z;
    }

    public int hashCode() {
        // The value's hash times 31, plus the folded time, all times 31, plus the unit's hash; a
        // time of 0 adds nothing.
        int h = this.value.hashCode() * 31;
        return (h + (int) (this.time ^ (this.time >>> 31))) * 31 + this.unit.hashCode();
    }

    public String toString() {
        return "Timed[time=" + this.time + ", unit=" + this.unit + ", value=" + this.value + "]";
    }
}
