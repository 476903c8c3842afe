// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Sorts values by the names that {@link #classify} gives them; a value classified as null is left out. */
public abstract class Classifier<T, N, V> {

    public abstract NameValue<N, V> classify(T key);

    public Map<N, Set<V>> classifyUniqueValues(Collection<T> keys) {
        Map<N, Set<V>> result = new HashMap<N, Set<V>>();
        for (T key : keys) {
            NameValue<N, V> nameValue = classify(key);
            if (nameValue != null) {
                result.computeIfAbsent(nameValue.name, n -> new HashSet<V>()).add(nameValue.value);
            }
        }
        return result;
    }

    public static class NameValue<N, V> {

        private final N name;
        private final V value;

        public NameValue(N name, V value) {
            this.name = name;
            this.value = value;
        }
    }
}
