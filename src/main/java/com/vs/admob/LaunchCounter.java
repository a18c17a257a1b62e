package com.vs.admob;

/**
 * Holds only a log tag; it declares no counters or methods.
 */
public class LaunchCounter {

	private static final String TAG = LaunchCounter.class.getSimpleName();

}
