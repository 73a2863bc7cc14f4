/*
 * Background service that runs work on the application's shared scheduler. On creation it submits
 * InitTask and VersionCheckTask to run once, and schedules XmppPingTask, MessageNotifyTask and
 * UnsentChatResendTask at fixed delays of 30, 10 and 60 seconds. Only the futures of the periodic
 * tasks are kept, so that onDestroy can cancel them. START_STICKY asks Android to recreate the
 * service after the system kills it.
 */
package cn.pelvora.xy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.task.InitTask;
import cn.pelvora.xy.task.MessageNotifyTask;
import cn.pelvora.xy.task.UnsentChatResendTask;
import cn.pelvora.xy.task.VersionCheckTask;
import cn.pelvora.xy.task.XmppPingTask;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 后台服务：定时执行心跳、新消息通知、未发送消息重发，启动时清理缓存、检测新版本
 * 
 */
public final class DaemonService extends Service {
	/** 心跳检测间隔（秒），须小于XmppPingTask的120秒断线阈值 */
	private static final long PING_PERIOD = 30;
	/** 新消息通知间隔（秒） */
	private static final long NOTIFY_PERIOD = 10;
	/** 未发送消息重发间隔（秒） */
	private static final long RESEND_PERIOD = 60;

	/**
	 * Futures of the three periodic tasks; filled in onCreate and emptied in onDestroy.
	 */
	private ArrayList<ScheduledFuture<?>> futures = new ArrayList<ScheduledFuture<?>>();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ScheduledExecutorService scheduler = MainApplication.getInstance().scheduler;
		scheduler.submit(new InitTask());
		scheduler.submit(new VersionCheckTask());
		// The delay counts from the end of one run to the start of the next, so runs of one task
		// never overlap. The first run also waits a full period.
		futures.add(scheduler.scheduleWithFixedDelay(new XmppPingTask(),
				PING_PERIOD, PING_PERIOD, TimeUnit.SECONDS));
		futures.add(scheduler.scheduleWithFixedDelay(new MessageNotifyTask(),
				NOTIFY_PERIOD, NOTIFY_PERIOD, TimeUnit.SECONDS));
		futures.add(scheduler.scheduleWithFixedDelay(new UnsentChatResendTask(),
				RESEND_PERIOD, RESEND_PERIOD, TimeUnit.SECONDS));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		for (ScheduledFuture<?> future : futures) {
			// false lets a run already in progress finish instead of interrupting its thread.
			future.cancel(false);
		}
		futures.clear();
		super.onDestroy();
	}
}
