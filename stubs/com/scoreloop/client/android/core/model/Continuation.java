/*
 * Stand-in for Scoreloop's continuation, which gets an answer later (Scoreloop can't be had
 * here; the stand-in keeps its state in memory on this device).
 */
package com.scoreloop.client.android.core.model;

public interface Continuation<T> {
	void withValue(T value, Exception exception);
}
