// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class Transformer<T, R> {

    public abstract R transform(T value);

    /** @return the transforms of the values; none for null */
    public Set<R> transformToSet(Collection<T> values) {
        Set<R> result = new HashSet<R>();
        if (values != null) {
            for (T value : values) {
                result.add(transform(value));
            }
        }
        return result;
    }
}
