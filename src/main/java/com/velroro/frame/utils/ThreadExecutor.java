package com.velroro.frame.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work off the UI thread: a pool for work the user waits on, and one low-priority
 * thread for background saves, which therefore run one after another in the order posted.
 * Callers post their results back to the UI thread themselves.
 */
public class ThreadExecutor {

	private static final ExecutorService NORMAL_EXECUTOR = Executors.newFixedThreadPool(4,
			new PriorityThreadFactory("velroro-normal", Thread.NORM_PRIORITY));

	private static final ExecutorService LOW_EXECUTOR = Executors.newSingleThreadExecutor(
			new PriorityThreadFactory("velroro-low", Thread.MIN_PRIORITY));

	public static void executeNormal(Runnable runnable) {
		NORMAL_EXECUTOR.execute(runnable);
	}

	public static void executeLow(Runnable runnable) {
		LOW_EXECUTOR.execute(runnable);
	}

	private static class PriorityThreadFactory implements ThreadFactory {
		private final String mName;
		private final int mPriority;
		private final AtomicInteger mCount = new AtomicInteger();

		PriorityThreadFactory(String name, int priority) {
			this.mName = name;
			this.mPriority = priority;
		}

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, mName + "-" + mCount.incrementAndGet());
			thread.setPriority(mPriority);
			// pool threads never keep the process alive
			thread.setDaemon(true);
			return thread;
		}
	}
}
