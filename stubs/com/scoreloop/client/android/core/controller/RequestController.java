/*
 * Stand-in for Scoreloop's request controller: a request that tells its observer how it went.
 */
package com.scoreloop.client.android.core.controller;

public abstract class RequestController {
	protected final RequestControllerObserver mObserver;

	protected RequestController(RequestControllerObserver observer) {
		mObserver = observer;
	}
}
