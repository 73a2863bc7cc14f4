/*
 * Keeps the SQLite schema for download records, with a static single instance that closeInstance
 * closes.
 */
package cn.pelvora.xy.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper {
	private static DownloadDbHelper instance = null;

	protected DownloadDbHelper() {
		super(null, null, null, 1);
	}

	public static synchronized void closeInstance() {
		if (instance != null) {
			instance.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row pairs a download's URL and local file path with its total size and completed
		// amount, plus the item's package name, version code and title.
		db.execSQL("create table download_info("
				+ "id integer PRIMARY KEY AUTOINCREMENT, "
				+ "resid integer,"
				+ "status integer,"
				+ "url varchar(256),"
				+ "icon varchar(256),"
				+ "type integer,"
				+ "filepath varchar(256),"
				+ "filesize integer,"
				+ "complete integer,"
				+ "packagename varchar(128),"
				+ "version integer,"
				+ "versiondesc varchar(20),"
				+ "title varchar(32))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
