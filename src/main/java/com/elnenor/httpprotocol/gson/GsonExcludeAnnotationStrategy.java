/*
 * Gson exclusion strategy: any field carrying the runtime-retained Exclude annotation is skipped,
 * and no class is ever skipped as a whole.
 */
package com.elnenor.httpprotocol.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class GsonExcludeAnnotationStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        final Exclude ann = f.getAnnotation(Exclude.class);
        return ann != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
