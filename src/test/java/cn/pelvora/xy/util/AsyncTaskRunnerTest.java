/*
 * Checks that AsyncTaskRunner.execute runs a Callable on a thread other than the main thread. It
 * must hand the return value to the first callback or the thrown exception to the second, and
 * deliver both on the main looper's thread. Recorder captures what each callback got and on which
 * thread. awaitMain drives Robolectric's main looper so that posted callbacks actually run.
 */
package cn.pelvora.xy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskRunnerTest {

	private static final class Recorder implements ResultCallback {
		/**
		 * An AtomicReference is used because the worker and the main-thread callback may touch the
		 * recorders from different threads.
		 */
		final AtomicReference<Object> result = new AtomicReference<Object>();
		Thread thread;

		@Override
		public void onResult(Object r) {
			thread = Thread.currentThread();
			result.set(r);
		}
	}

	/**
	 * Stops as soon as either recorder holds a value or after 5000 ms. A callback that delivered
	 * null would look like no delivery and use up the whole wait. Each pass runs the tasks queued
	 * on the main looper, then sleeps 10 ms so the worker can make progress.
	 */
	private static void awaitMain(Recorder a, Recorder b) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (a.result.get() == null && b.result.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void deliversTheResultOrTheExceptionOnTheMainThread() throws Exception {
		final AtomicReference<Thread> worker = new AtomicReference<Thread>();
		Recorder ok = new Recorder();
		Recorder err = new Recorder();
		AsyncTaskRunner.execute(new Callable<Object>() {
			@Override
			public Object call() {
				worker.set(Thread.currentThread());
				return "完成";
			}
		}, ok, err);
		awaitMain(ok, err);
		assertEquals("完成", ok.result.get());
		assertSame(Looper.getMainLooper().getThread(), ok.thread);
		// The callback thread must differ from the thread that ran call(), which shows the work
		// really left the main thread.
		assertNotSame(ok.thread, worker.get());
		assertEquals(null, err.result.get());

		final IOException failure = new IOException("网络错误");
		ok = new Recorder();
		err = new Recorder();
		AsyncTaskRunner.execute(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				throw failure;
			}
		}, ok, err);
		awaitMain(ok, err);
		// assertSame requires the exception object itself to be passed on, not a wrapper around
		// it.
		assertSame(failure, err.result.get());
		assertSame(Looper.getMainLooper().getThread(), err.thread);
		assertTrue(ok.result.get() == null);
	}
}
