/*
 * Dialog button handler that calls LogCollector.startSendingLog, ignoring which dialog and which
 * button index triggered it.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;

final class LogConfirmListener implements DialogInterface.OnClickListener{

	final LogCollector collector;
	
	LogConfirmListener(LogCollector collector) {
		this.collector = collector;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.collector.startSendingLog();
	}

}
