/*
 * Dialog button handler that finishes the LogCollector, ignoring which dialog and which button
 * index fired.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;

final class LogCancelListener implements DialogInterface.OnClickListener {

	final LogCollector collector;
	
	LogCancelListener(LogCollector collector) {
		this.collector = collector;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.collector.finish();
	}
}
