// Stand-in for the app's own HTTP backend (AppConfig.serverUrl): one request's parameters and uploaded files,
// read from the query string, a url-encoded form or a multipart/form-data body.
package cn.pelvora.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {

	/** A file part of a multipart body. */
	static final class Upload {
		final String fileName;
		final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILENAME = Pattern.compile("(?:^|;)\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

	final String method;
	final String path;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final Map<String, Upload> files = new HashMap<String, Upload>();

	private Request(String method, String path) {
		this.method = method;
		this.path = path;
	}

	static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
		request.parseUrlEncoded(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && contentType != null) {
			String lower = contentType.toLowerCase(Locale.ROOT);
			if (lower.startsWith("multipart/form-data")) {
				request.parseMultipart(body, contentType);
			} else if (lower.startsWith("application/x-www-form-urlencoded")) {
				request.parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));
			}
		}
		return request;
	}

	/** The parameter, trimmed; "" when absent. */
	String get(String name) {
		return raw(name).trim();
	}

	/** The parameter as sent; "" when absent. */
	String raw(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	int getInt(String name, int defaultValue) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	long getLong(String name, long defaultValue) {
		try {
			return Long.parseLong(get(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	double getDouble(String name) {
		try {
			double value = Double.parseDouble(get(name));
			return Double.isNaN(value) || Double.isInfinite(value) ? 0 : value;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The page number, starting at 1. */
	int page() {
		return Math.max(1, getInt("page", 1));
	}

	private void parseUrlEncoded(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (Exception e) {
				params.put(name, value);
			}
		}
	}

	private void parseMultipart(byte[] body, String contentType) {
		String boundary = null;
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				boundary = piece.substring("boundary=".length());
				if (boundary.length() > 1 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			pos += delimiter.length;
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				break;
			}
			if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
				pos += 2;
			}
			int headersEnd = indexOf(body, headerEnd, pos);
			if (headersEnd < 0) {
				break;
			}
			int end = indexOf(body, nextDelimiter, headersEnd + 4);
			if (end < 0) {
				break;
			}
			String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
			byte[] content = new byte[end - headersEnd - 4];
			System.arraycopy(body, headersEnd + 4, content, 0, content.length);
			addPart(headers, content);
			pos = end + 2;
		}
	}

	private void addPart(String headers, byte[] content) {
		String disposition = null;
		Charset charset = StandardCharsets.UTF_8;
		for (String line : headers.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
			String value = line.substring(colon + 1).trim();
			if ("content-disposition".equals(header)) {
				disposition = value;
			} else if ("content-type".equals(header)) {
				Matcher m = CHARSET.matcher(value);
				if (m.find()) {
					try {
						charset = Charset.forName(m.group(1));
					} catch (Exception e) {
						charset = StandardCharsets.UTF_8;
					}
				}
			}
		}
		if (disposition == null) {
			return;
		}
		Matcher name = NAME.matcher(disposition);
		if (!name.find()) {
			return;
		}
		Matcher fileName = FILENAME.matcher(disposition);
		if (fileName.find()) {
			files.put(name.group(1), new Upload(fileName.group(1), content));
		} else {
			params.put(name.group(1), new String(content, charset));
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
