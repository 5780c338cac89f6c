/*
 * Null-tolerant emptiness check: a null collection and an empty one both count as empty.
 */
package com.common.use.util;

import java.util.Collection;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
