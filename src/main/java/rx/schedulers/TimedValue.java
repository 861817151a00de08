/*
 * Immutable pair of a value and a time in a given unit, comparable by all three parts.
 */
package rx.schedulers;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

public final class TimedValue<T> {
	final T value;
	final TimeUnit unit;
	final long time;

	public TimedValue(T value, long time, TimeUnit unit) {
		this.value = value;
		this.time = time;
		// The unit must be non-null; the value may be null.
		this.unit = ObjectHelper.requireNonNull(unit, "unit is null");
	}

	@Override
	public int hashCode() {
		T value = this.value;
		int h = value != null ? value.hashCode() : 0;
		long b = this.time;
		// Folds the 64-bit time into an int by XOR-ing it with itself shifted right by 31 bits.
		h = (h * 31) + (int) (b ^ (b >>> 31));
		return h * 31 + unit.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof TimedValue) {
			TimedValue<?> o = (TimedValue<?>) other;
			// Values are compared null-safely, so two instances holding null values are equal when
			// time and unit also match.
			return ObjectHelper.equals(value, o.value)
					&& time == o.time
					&& ObjectHelper.equals(unit, o.unit);
		}
		return false;
	}

	public long getTime() {
		return time;
	}

	public T getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
	}
}
