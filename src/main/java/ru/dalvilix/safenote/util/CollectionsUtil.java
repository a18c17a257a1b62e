package ru.dalvilix.safenote.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionsUtil {

    public interface Predicate<T> {
        boolean apply(T input);
    }

    /**
     * Returns a new, mutable list of the items that pass the predicate, in their order.
     */
    public static <T> List<T> filter(Collection<T> src, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : src) {
            if (predicate.apply(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
