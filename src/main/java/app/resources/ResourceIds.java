/*
 * Holds one integer identifier constant for other code to reference.
 */
package app.resources;

public final class ResourceIds {
	/**
	 * As a compile-time constant, referencing classes may inline this value.
	 */
	public static final int resourceId = 0x7f0b0027;

}
