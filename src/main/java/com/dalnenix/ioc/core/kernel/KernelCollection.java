/*
 * Static helpers that copy elements between collections, typed arrays and maps, returning null
 * when given a null collection.
 */
package com.dalnenix.ioc.core.kernel;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class KernelCollection {
    public static <T> T[] toArray(final Collection<? extends T> c, final Class<T> clazz) {
        if (c == null) return null;
        // Reflection creates an array of clazz's runtime type, sized to the collection, so callers
        // get a real T[] rather than Object[].
        final T[] ts = (T[]) Array.newInstance(clazz, c.size());
        int i = 0;
        for (final T obj : c) {
            ts[i++] = obj;
        }
        return ts;
    }

    public static <T> T[] castToArray(final Collection c, final Class<T> clazz) {
        if (c == null) return null;
        final T[] ts = (T[]) Array.newInstance(clazz, c.size());
        int i = 0;
        for (final Object obj : c) {
            // Each element goes through KernelDyna.to, so mixed source types can fill one
            // target-typed array.
            ts[i++] = KernelDyna.to(obj, clazz);
        }
        return ts;
    }

    @SuppressWarnings("unchecked")
    public static <T> void addAll(final Collection<T> c, final T[] ts) {
        // Elements are appended in array order; a duplicate is kept or dropped as the target
        // collection decides.
        for (final T t : ts) {
            c.add(t);
        }
    }

    public static void copy(final Collection c1, final Collection c2) {
        // Adds everything from c1 to c2 without clearing c2 first.
        for (final Object obj : c1) {
            c2.add(obj);
        }
    }

    /** Pairs up consecutive elements as key and value. */
    public static Map toMap(final Collection collection) {
        if (collection == null) return null;
        final Map map = new HashMap();
        Object key = null;
        for (final Object obj : collection) {
            // For [a, 1, b, 2, c], this gives {a=1, b=2}: the odd trailing c is dropped, and a
            // repeated key keeps its last value.
            if (key == null) {
                key = obj;
            } else {
                map.put(key, obj);
                key = null;
            }
        }
        return map;
    }
}
