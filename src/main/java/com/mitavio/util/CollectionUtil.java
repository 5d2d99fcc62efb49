/*
 * Returns a copied slice of a list without throwing on bad bounds. A null list, a negative
 * argument or a start at or past the end gives an empty list, and an overlong count is cut at the
 * end.
 */
package com.mitavio.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectionUtil {
    public static <T> List<T> safeSubList(List<T> original, int from, int n) {
        if(original == null) {
            return Collections.emptyList();
        }
        // Comparing n with size - from, not from + n with size, avoids int overflow when n is
        // huge.
        if(from >= 0 && n >= 0 && from < original.size() && n <= original.size() - from) {
            return new ArrayList<T>(original.subList(from, from + n));
        } else if (from >= 0 && n >= 0 && from < original.size()) {
            return new ArrayList<T>(original.subList(from, original.size()));
        }
        return Collections.emptyList();
    }
}
