package com.mm.android.eventengine;

/**
 * Where an activator runs: on the main looper, on a pooled thread, on the one worker thread in
 * order, or at once on the posting thread.
 */
public enum ThreadMode {
	MainThread,
	CachedThread,
	SingleThread,
	PostThread
}
