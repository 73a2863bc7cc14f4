// Stand-in for the app's own HTTP backend (AppConfig.serverUrl + /client<path>/v21, and the image host), which cannot
// be had. It runs in the same JVM as the app on a free loopback port: tests and the start call start(...), point
// AppConfig.serverUrl and AppConfig.imageHost at baseUrl(), and call stop() at the end. Every answer of an endpoint is
// HTTP 200 with a JSON object; stored and static files are served at their paths (with the "_s" thumbnail names).
package cn.pelvora.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public final class BackendServer {

	/** The XMPP server the app uses by default (prosody's VirtualHost and c2s port on this machine). */
	public static final String DEFAULT_XMPP_HOST = "127.0.0.1";
	public static final int DEFAULT_XMPP_PORT = 5222;
	public static final String DEFAULT_XMPP_SERVICE_NAME = "im.app.example";

	private final HttpServer server;
	private final ExecutorService executor;
	private final XmppAccounts xmpp;
	private final StaticData data;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Backend backend;
	private final String baseUrl;

	private BackendServer(String xmppHost, int xmppPort, String xmppServiceName) throws Exception {
		data = new StaticData();
		files.putAll(data.files);
		xmpp = xmppHost == null ? null : new XmppAccounts(xmppHost, xmppPort, xmppServiceName);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		backend = new Backend(data, xmpp, files, baseUrl);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "backend-http");
				thread.setDaemon(true);
				return thread;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					dispatch(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	/** Starts the stand-in; it registers users' XMPP accounts on the default prosody (127.0.0.1:5222, im.app.example). */
	public static BackendServer start() throws Exception {
		return start(DEFAULT_XMPP_HOST, DEFAULT_XMPP_PORT, DEFAULT_XMPP_SERVICE_NAME);
	}

	/** Starts the stand-in on a free loopback port; with xmppHost null it keeps no XMPP accounts. */
	public static BackendServer start(String xmppHost, int xmppPort, String xmppServiceName) throws Exception {
		return new BackendServer(xmppHost, xmppPort, xmppServiceName);
	}

	/** http://127.0.0.1:PORT, for AppConfig.serverUrl and AppConfig.imageHost. */
	public String baseUrl() {
		return baseUrl;
	}

	/** Publishes a new app release (its versionCode) on the stand-in, as the backend's release step would. */
	public void setVersion(int version) {
		data.version = version;
	}

	/** The recommendations the stand-in has stored (userid, content, createtime), oldest first. */
	public List<Map<String, String>> recommends() {
		return backend.recommends();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		if (xmpp != null) {
			xmpp.shutdown();
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/client/") && path.endsWith("/v21")) {
			String endpoint = path.substring("/client".length(), path.length() - "/v21".length());
			Request request = Request.read(exchange);
			if ("/advinfo/detail".equals(endpoint)) {
				sendAdvertPage(exchange, request);
				return;
			}
			String body;
			try {
				body = backend.handle(endpoint, request).toString();
			} catch (Exception e) {
				e.printStackTrace();
				body = "{\"success\":false,\"message\":\"服务器错误，请稍后再试\"}";
			}
			send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] file = findFile(path);
		if (file == null) {
			send(exchange, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, contentType(path), file);
		}
	}

	/** The stored file at path, or for a thumbnail name (path + "_s" + ext of path) the file it names. */
	private byte[] findFile(String path) {
		byte[] file = files.get(path);
		if (file == null) {
			int dot = path.lastIndexOf('.');
			if (dot > 2 && path.startsWith("_s", dot - 2)) {
				String original = path.substring(0, dot - 2);
				String ext = path.substring(dot);
				if (original.toLowerCase(Locale.ROOT).endsWith(ext)) {
					file = files.get(original);
				}
			}
		}
		return file;
	}

	private void sendAdvertPage(HttpExchange exchange, Request request) throws IOException {
		JSONObject advert = data.findAdvert(request.get("id"));
		String html = advert == null
				? "<html><head><meta charset=\"utf-8\"><title>广告</title></head><body><p>广告不存在或已下线</p></body></html>"
				: advert.optString("html");
		send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String contentType(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		switch (ext) {
		case "png":
			return "image/png";
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "gif":
			return "image/gif";
		case "zip":
			return "application/zip";
		case "apk":
			return "application/vnd.android.package-archive";
		case "mp3":
			return "audio/mpeg";
		case "amr":
			return "audio/amr";
		case "txt":
			return "text/plain; charset=UTF-8";
		case "html":
			return "text/html; charset=UTF-8";
		default:
			return "application/octet-stream";
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
