/*
 * Converts objects to and from JSON strings with Gson, and returns null for null input in both
 * directions without calling Gson.
 */
package ru.dalvilix.safenote.util.converters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;

public class JsonConverter implements Converter
{
	private Gson gson;

	public JsonConverter(boolean isExposeFields) {
		if (isExposeFields) {
			gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		} else {
			gson = new Gson();
		}
	}

	@Override
	public <T> T decode(String data, Class<T> classOfT) {
		if (data == null)
			return null;
		return gson.fromJson(data, classOfT);
	}

	@Override
	public <T> List<T> decodeCollection(String data, Class<T[]> clazz) {
		if (data == null)
			return null;
		// Gson parses into an array type, and Arrays.asList wraps it as a fixed-size list backed
		// by that array, so add and remove throw.
		return Arrays.asList(gson.fromJson(data, clazz));
	}

	@Override
	public String encode(Object object) {
		if (object == null)
			return null;
		return gson.toJson(object);
	}

}
