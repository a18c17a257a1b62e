/*
 * Minimal holder telling whether a value exists; of(null) reports absent, and get returns null
 * when empty.
 */
package ru.dalvilix.safenote.dir_structure;

public class Optional<T> {
	T obj;

	private Optional() {
		obj = null;
	}

	private Optional(T t) {
		obj = t;
	}

	public static <T> Optional<T> empty() {
		return new Optional<T>();
	}

	public static <T> Optional<T> of(T t) {
		return new Optional<T>(t);
	}

	public boolean isPresent() {
		return obj != null;
	}

	public T get() {
		return obj;
	}

}
