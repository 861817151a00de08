/*
 * Mutable pairing of a resource type with the list of items queried for that type.
 */
package app.resource;

import com.elnenor.resource.ResType;

import java.util.ArrayList;

public class ResGroup<T> {
    public ResType type;
    public ArrayList<T> items;
}
