/*
 * Encodes objects to strings and decodes them back, including arrays as lists.
 */
package ru.dalvilix.safenote.util.converters;

import java.util.List;

public interface Converter {
    <T> T decode(String data, Class<T> classOfT);

    <T> List<T> decodeCollection(String data, Class<T[]> clazz);

    String encode(Object object);
}
