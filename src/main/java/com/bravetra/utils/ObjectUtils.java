/*
 * Counts null, zero-length text and zero-length object arrays as empty; collections and primitive
 * arrays never are.
 */
package com.bravetra.utils;

public class ObjectUtils {
    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        if (obj instanceof CharSequence) return ((CharSequence) obj).length() == 0;
        return obj instanceof Object[] && ((Object[]) obj).length == 0;
    }
}
