/*
 * Runs background work on one cached thread pool that every caller shares; threads are created
 * when needed, reused while idle, and named with a rising count.
 */
package hk.taldazo.common.executors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool that background work of the dialer runs on.
 */
public class ThreadExecutor {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ThreadExecutor #" + count.incrementAndGet());
			// Daemon threads never keep the process alive on their own.
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void execute(Runnable runnable) {
		EXECUTOR.execute(runnable);
	}

	public static Executor getExecutor() {
		return EXECUTOR;
	}
}
