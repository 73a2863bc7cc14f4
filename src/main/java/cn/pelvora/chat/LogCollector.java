/*
 * Asks in a non-cancelable dialog whether to send the app log. The confirm and cancel listeners
 * receive this activity. startSendingLog shows a progress dialog and runs SendLogTask, and
 * sendLogContent hands the collected text to a share chooser.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 收集并发送运行日志
 */
public class LogCollector extends Activity {

	private ProgressDialog progressDialog;

	/**
	 * 把日志内容交给发送程序
	 */
	static void sendLogContent(LogCollector collector, String content) {
		// Empty or null content opens nothing.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, collector.getString(R.string.app_name) + " log");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		collector.startActivity(Intent.createChooser(intent, "发送日志"));
	}

	void startSendingLog() {
		// The dialog cannot be cancelled by the user; it stays until dismissProgress is called.
		progressDialog = ProgressDialog.show(this, "", "正在收集日志...", true, false);
		new SendLogTask(this).execute();
	}

	void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The field is cleared every time, so calling this again does nothing.
		progressDialog = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage("是否发送运行日志？")
				.setPositiveButton(R.string.ok, new LogConfirmListener(this))
				.setNegativeButton(R.string.cancel, new LogCancelListener(this))
				.setCancelable(false).show();
	}
}
