// Stand-in for the app's own HTTP backend (AppConfig.serverUrl): the static data a real backend would hold, loaded
// from backend-data.json beside this class (welcome text, current app version, adverts, downloadable resources and
// their files) and the region table from the app's own asset src/main/assets/regionArray.txt.
package cn.pelvora.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StaticData {

	static final String DATA_RESOURCE = "cn/pelvora/stub/server/backend-data.json";
	static final String DATA_SOURCE = "stubs/server/" + DATA_RESOURCE;
	static final String REGION_ASSET = "src/main/assets/regionArray.txt";

	final String welcomeMessage;
	/** The current app versionCode; BackendServer.setVersion publishes a newer one. */
	volatile int version;
	/** Path of the current APK on the stand-in. */
	final String updatePath;
	/** The system account ("xiangyu") that sends the welcome message and system broadcasts: a profile only. */
	final JSONObject systemAccount;
	/** Accounts the backend holds from the start: the moderators ("siteadmin", "moderator") the app lets delete trends. */
	final List<JSONObject> moderators = new ArrayList<JSONObject>();
	final List<JSONObject> adverts = new ArrayList<JSONObject>();
	final List<JSONObject> resources = new ArrayList<JSONObject>();
	/** Static files by path ("/static/..."). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Region names by id, from regionArray.txt. */
	final Map<Integer, String> regionNames = new HashMap<Integer, String>();

	StaticData() throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(load(DATA_RESOURCE, DATA_SOURCE), StandardCharsets.UTF_8));
		welcomeMessage = data.optString("welcomemsg", "");
		JSONObject versionInfo = data.getJSONObject("version");
		version = versionInfo.getInt("version");
		updatePath = versionInfo.getString("updateurl");
		systemAccount = data.getJSONObject("system");
		JSONArray array = data.getJSONArray("moderators");
		for (int i = 0; i < array.length(); i++) {
			moderators.add(array.getJSONObject(i));
		}
		array = data.getJSONArray("adverts");
		for (int i = 0; i < array.length(); i++) {
			adverts.add(array.getJSONObject(i));
		}
		array = data.getJSONArray("resources");
		for (int i = 0; i < array.length(); i++) {
			resources.add(array.getJSONObject(i));
		}
		JSONObject fileMap = data.getJSONObject("files");
		Iterator<String> keys = fileMap.keys();
		while (keys.hasNext()) {
			String path = keys.next();
			JSONObject file = fileMap.getJSONObject(path);
			if (file.has("base64")) {
				files.put(path, Base64.getDecoder().decode(file.getString("base64")));
			} else {
				files.put(path, file.getString("text").getBytes(StandardCharsets.UTF_8));
			}
		}
		addRegions(new JSONArray(new String(load("assets/regionArray.txt", REGION_ASSET), StandardCharsets.UTF_8)));
	}

	private void addRegions(JSONArray nodes) throws JSONException {
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			regionNames.put(node.getInt("id"), node.getString("name"));
			JSONArray child = node.optJSONArray("child");
			if (child != null) {
				addRegions(child);
			}
		}
	}

	JSONObject findResource(long uuid) {
		for (JSONObject resource : resources) {
			if (resource.optLong("uuid") == uuid) {
				return resource;
			}
		}
		return null;
	}

	JSONObject findAdvert(String id) {
		for (JSONObject advert : adverts) {
			if (advert.optString("id").equals(id)) {
				return advert;
			}
		}
		return null;
	}

	/** Reads a file from the classpath, else from the project directory (Maven's basedir or the working directory). */
	private static byte[] load(String resource, String sourcePath) throws IOException {
		InputStream in = StaticData.class.getClassLoader() == null ? null
				: StaticData.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			File file = new File(System.getProperty("basedir", System.getProperty("user.dir")), sourcePath);
			if (!file.isFile()) {
				file = new File(sourcePath);
			}
			in = new FileInputStream(file);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
