/*
 * Shared handler, used elsewhere to post Runnables, whose wrapped owner is a new plain Object.
 */
package com.zalvilor.android.keyboard.base;

import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;

public class GloableHandler extends LeakGuardHandlerWrapper<Object> {

	public GloableHandler() {
		super(new Object());
	}
}
