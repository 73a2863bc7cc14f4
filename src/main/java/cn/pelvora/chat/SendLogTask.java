/*
 * Background task for the log collector. doInBackground yields an empty string, and onPostExecute,
 * which runs on the UI thread, sends that string through LogCollector.sendLogContent, dismisses
 * the progress dialog and finishes the collector.
 */
package cn.pelvora.chat;

import android.os.AsyncTask;

final class SendLogTask extends AsyncTask<Object, Object, Object> {

	final LogCollector collector;	
	
	SendLogTask(LogCollector collector) {
		this.collector = collector;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		String filesInfo = "";
		return filesInfo;
	}

	@Override
	protected void onPostExecute(Object result) {		
		String filesInfo = (String) result;
		// A null result would only dismiss the progress dialog and leave the collector open.
		if (filesInfo != null) {
			LogCollector.sendLogContent(this.collector, filesInfo);
			this.collector.dismissProgress();
			this.collector.finish();
		} else {
			this.collector.dismissProgress();
		}
	}	
}
