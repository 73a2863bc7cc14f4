/*
 * Single-method callback that AsyncTaskRunner calls on the main thread with either the task's
 * result or the exception it threw.
 */
package cn.pelvora.xy.util;

/**
 * 异步任务的回调：成功时得到任务结果，失败时得到异常
 */
public interface ResultCallback {
	void onResult(Object result);
}
