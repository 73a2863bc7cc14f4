/*
 * Wraps an Android DownloadManager to enqueue downloads into the public Downloads directory,
 * remove them and read back their rows. Each read builds a DownloadManager.Query filtered by id or
 * by status, reads columns from the returned Cursor by column name, and closes the cursor in a
 * finally block. getCompletedDownloads and getDownloadInfo copy the same set of columns into
 * DownloadInfo objects and derive the local file path from the local URI. The id that
 * startDownload returns is the key the remove and query methods take.
 */
package cn.pelvora.xy.util.download;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import cn.pelvora.xy.model.DownloadInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class DownloadHelper {
    public static final Uri MY_DOWNLOADS_URI = Uri
            .parse("content://downloads/my_downloads");
    private static boolean initialized = false;
    private static boolean configured = false;
    private static Method cachedMethod = null;
    private static Method otherCachedMethod = null;
    /**
     * Set once in the constructor; every enqueue, removal and query here goes through this
     * instance.
     */
    private DownloadManager manager;

    public DownloadHelper(final DownloadManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * Returns the named column as a string from the first row matching the id. Returns null when
     * the cursor is null or has no rows. The cursor is closed in finally even if reading the
     * column throws.
     */
    private String queryColumn(final long id, final String columnName) {
        final Query query = new Query().setFilterById(id);
        Cursor cursor = null;
        String result = null;
        try {
            cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(columnName));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Passes the ids straight to DownloadManager.remove and returns the number of downloads it
     * reports as removed.
     */
    public final int removeDownloads(final long... ids) {
        return manager.remove(ids);
    }

    /**
     * Builds a request that allows mobile and Wi-Fi but not roaming. It sets a MIME type guessed
     * from the URL's extension and places the file under the public Downloads directory at type +
     * fileName. The two are joined with no separator added, so type "/xy/app/" and fileName
     * "a.apk" give Downloads/xy/app/a.apk. Returns the id assigned by enqueue.
     */
    public final long startDownload(final String uri, final String title,
                                    final String description, final String type, final String fileName) {
        final Uri contentUri = Uri.parse(uri);
        final Request request = new Request(contentUri);

        request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
                | Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);

        // 根据下载资源的uri获取文件的mime type (e.g. image的URI返回image/png)
        final String mimeString = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri));
        // When the URL has no extension the MimeTypeMap recognises, the lookup yields null and
        // that null is passed on as is.
        request.setMimeType(mimeString);

        // 设置下载到sd卡中的指定路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, type + fileName);

        request.setTitle(title);
        request.setDescription(description);

        // Keeps this download out of the system Downloads app's list.
        request.setVisibleInDownloadsUi(false);

        return manager.enqueue(request);
    }


    /**
     * Returns the absolute path to the downloaded file.
     */
    public final String getLocalFilename(final long id) {
        // Returns null when no download has this id.
        return queryColumn(id, "local_filename");
    }

    /**
     * Copies every row with STATUS_SUCCESSFUL into a DownloadInfo. Exceptions are caught and
     * printed, so the returned list is empty rather than null when nothing matched or the query
     * failed.
     */
    public final List getCompletedDownloads() {
        final Query q = new Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor c = null;
        List downloadInfos = new ArrayList();
        try {
            c = manager.query(q);
            if (c != null && c.moveToFirst()) {
                int count = c.getCount();
                // The loop is bounded by the row count and also stops as soon as moveToNext fails,
                // so it never reads past the last row.
                for (int i = 0; i < count; i++) {
                    DownloadInfo di = new DownloadInfo();
                    di.setBytesSoFar(c.getLong(c.getColumnIndex("bytes_so_far")));
                    di.setDescription(c.getString(c.getColumnIndex("description")));
                    di.setId(c.getLong(c.getColumnIndex("_id")));
                    di.setLastModifiedTimestamp(c.getLong(c
                            .getColumnIndex("last_modified_timestamp")));
                    di.setLocalUri(c.getString(c.getColumnIndex("local_uri")));
                    di.setLocalFilename(di.getLocalUri() == null ? null : Uri.parse(di.getLocalUri()).getPath());
                    di.setMediaType(c.getString(c.getColumnIndex("media_type")));
                    di.setMediaproviderUri(c.getString(c
                            .getColumnIndex("mediaprovider_uri")));
                    di.setReason(c.getString(c.getColumnIndex("reason")));
                    di.setStatus(c.getInt(c.getColumnIndex("status")));
                    di.setTitle(c.getString(c.getColumnIndex("title")));
                    di.setTotalSize(c.getLong(c.getColumnIndex("total_size")));
                    di.setUri(c.getString(c.getColumnIndex("uri")));
                    downloadInfos.add(di);
                    if (!c.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway through stops the loop, and rows already added stay in the
            // returned list.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return downloadInfos;
    }

    /**
     * 查询下载状态
     */
    public final DownloadInfo getDownloadInfo(long id) {
        // Reads the single row for this id into a new DownloadInfo. Returns null when no row
        // matches or the query itself fails. If a column read throws after the object is created,
        // the partly filled object is returned.
        final Query q = new Query().setFilterById(id);
        Cursor c = null;
        DownloadInfo downloadInfo = null;
        try {
            c = manager.query(q);
            if (c != null && c.moveToFirst()) {
                if (downloadInfo == null) {
                    downloadInfo = new DownloadInfo();
                }
                downloadInfo.setBytesSoFar(c.getLong(c.getColumnIndex("bytes_so_far")));
                downloadInfo.setDescription(c.getString(c.getColumnIndex("description")));
                downloadInfo.setId(c.getLong(c.getColumnIndex("_id")));
                downloadInfo.setLastModifiedTimestamp(c.getLong(c.getColumnIndex("last_modified_timestamp")));
                downloadInfo.setLocalUri(c.getString(c.getColumnIndex("local_uri")));
                // Derived the same way as in getCompletedDownloads: the path component of
                // local_uri, or null.
                downloadInfo.setLocalFilename(downloadInfo.getLocalUri() == null ? null : Uri.parse(downloadInfo.getLocalUri()).getPath());
                downloadInfo.setMediaType(c.getString(c.getColumnIndex("media_type")));
                downloadInfo.setMediaproviderUri(c.getString(c.getColumnIndex("mediaprovider_uri")));
                downloadInfo.setReason(c.getString(c.getColumnIndex("reason")));
                downloadInfo.setStatus(c.getInt(c.getColumnIndex("status")));
                downloadInfo.setTitle(c.getString(c.getColumnIndex("title")));
                downloadInfo.setTotalSize(c.getLong(c.getColumnIndex("total_size")));
                downloadInfo.setUri(c.getString(c.getColumnIndex("uri")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return downloadInfo;
    }
}
