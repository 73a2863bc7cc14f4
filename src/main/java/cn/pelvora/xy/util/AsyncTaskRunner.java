/*
 * Runs a Callable on a shared cached thread pool and posts its outcome to the main thread. The
 * result goes to onSuccess; a thrown Exception is logged and then goes to onError. Both callbacks
 * therefore run on the UI thread.
 */
package cn.pelvora.xy.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行任务，结果或异常在主线程交给回调
 */
public final class AsyncTaskRunner {

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	public static void execute(final Callable<?> task, final ResultCallback onSuccess, final ResultCallback onError) {
		// Bound to the main looper rather than the caller's, so execute can be called from any
		// thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Object result = task.call();
					handler.post(new Runnable() {
						@Override
						public void run() {
							onSuccess.onResult(result);
						}
					});
				} catch (final Exception e) {
					Logger.logError("AsyncTaskRunner", "任务失败: " + e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							onError.onResult(e);
						}
					});
				}
			}
		});
	}
}
