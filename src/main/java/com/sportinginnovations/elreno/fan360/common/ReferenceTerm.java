package com.sportinginnovations.elreno.fan360.common;

import java.util.Map;
import java.util.Objects;

/**
 * One term of a Fan360 reference set: a key (a type code or a plain string) with its display
 * names by language code.
 *
 * @param <T> the type of the key
 */
public class ReferenceTerm<T> {
    public T key;
    /** Display names keyed by language code, such as "en". */
    public Map<String, String> displays;

    /**
     * Creates a term with the given key and no display names.
     */
    public ReferenceTerm(T key) {
        this.key = key;
    }

    /**
     * Terms are equal when their keys and display names are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReferenceTerm)) return false;
        ReferenceTerm<?> that = (ReferenceTerm<?>) o;
        return Objects.equals(key, that.key) && Objects.equals(displays, that.displays);
    }

    /**
     * Hash of the key and display names, in line with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(key, displays);
    }
}
