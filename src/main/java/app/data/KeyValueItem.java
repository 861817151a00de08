/*
 * A plain mutable holder pairing a string key with any value, plus index and order.
 */
package app.data;

public class KeyValueItem implements Cloneable {

    public String key = null;
    public Object value = null;
    public int index = 0;
    public int order = 0;
}
