/*
 * Builds directory paths for the app under the external storage root, each ending with a
 * separator, such as "<root>/xy/image/". The instance getters all derive from rootPath, which is
 * fixed when the object is created. getTempPath and getDownloadDir also create their directory,
 * while the other getters only build strings. The static helpers need no instance: one maps a
 * numeric type to a relative "/xy/<kind>/" path, and the other creates a directory if it is
 * missing.
 */
package cn.pelvora.xy.util.path;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件路径
 */
public final class PathManager {
    private String rootPath;
    private String filesPath;
    private Context context;
    {
        // The instance initializer runs before the constructor body, so rootPath is set, with a
        // trailing separator, before any getter can be called.
        rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    public PathManager(final Context context) {
        this.context = context;
        // The app's private files directory, also with a trailing separator.
        filesPath = this.context.getFilesDir().getPath() + File.separator;
    }

    /**
     * 确保目录存在,不存在则创建, 返回该目录File对象
     */
    public static File ensureDirectory(final String path) {
        // The result of mkdirs is ignored, so the returned File may still not exist if creation
        // failed.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 返回二级目录
     */
    public static String getSubDirectory(final int type) {
        // Any type not listed returns just "/xy/". For example 2 gives "/xy/image/", 7 and 11 both
        // give "/xy/game/", and 1 gives "/xy/".
        String subPath = File.separator + "xy" + File.separator;
        if (type == 10) {
            subPath += "app" + File.separator;
        } else if (type == 2) {
            subPath += "image" + File.separator;
        } else if (type == 3) {
            subPath += "video" + File.separator;
        } else if (type == 4) {
            subPath += "book" + File.separator;
        } else if (type == 5) {
            subPath += "music" + File.separator;
        } else if (type == 7
                || type == 11) {
            subPath += "game" + File.separator;
        } else if (type == 9) {
            subPath += ".temp" + File.separator;
        }
        return subPath;
    }

    /**
     * 获得应用主目录
     */
    public final String getBasePath() {
        // rootPath already ends with a separator, so this yields "<root>/xy/".
        String path = rootPath + "xy" + File.separator;
        return path;
    }

    /**
     * 获得音频主目录
     */
    public final String getAudioPath() {
        String path = getBasePath() + ".audio" + File.separator;
        return path;
    }

    /**
     * 获得图片主目录
     */
    public final String getImagePath() {
        String path = getBasePath() + "image" + File.separator;
        return path;
    }

    /**
     * 获得临时文件目录（已创建）
     */
    public final String getTempPath() {
        String path = getBasePath() + ".temp" + File.separator;
        // mkdirs just returns false when the directory already exists, so repeated calls do no
        // harm. Its result is not checked.
        new File(path).mkdirs();
        return path;
    }

    /**
     * 获得聊天文件下载目录（语音，已创建）
     */
    public final String getDownloadDir() {
        // Same path as getAudioPath, but the directory is also created.
        String path = getAudioPath();
        new File(path).mkdirs();
        return path;
    }
}
