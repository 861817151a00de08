/*
 * Declares an empty final class that has no fields, methods or state.
 */
package com.elnenor.mediastore.cache;

public final class CacheSlotA
{
}
