package backend;

import com.dradetra.istudy.util.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's own backend server, which cannot be had here: a small HTTP server on
 * 127.0.0.1 (a free port) that answers the calls LexueBackendCaller sends to
 * "preprocess/mobile/mobileService" and the avatar upload to "mobileUploadService", takes the
 * Qiniu form upload (POST "/" with token, key and file), and serves the version-update file
 * "version/update.xml", the files under stubs/backend/files and the uploaded files. Answers are
 * computed (in Services) from stubs/backend/seed.json and the writes made since start. Paths are
 * resolved from the working directory (the project root).
 */
public class BackendServer {

	static final String SEED = "stubs/backend/seed.json";
	static final String FILES = "stubs/backend/files";
	static final String UPDATE_FILE = "version/update.xml";

	private final HttpServer server;
	private final ExecutorService executor;
	private final Services services;

	private BackendServer() throws IOException, JSONException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		String seed = new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8);
		services = new Services(new JSONObject(seed), baseUrl());
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-stand-in");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					BackendServer.this.handle(ex);
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			}
		});
	}

	public static BackendServer start() {
		try {
			BackendServer backend = new BackendServer();
			backend.server.start();
			return backend;
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException, JSONException {
		// The raw form keeps a doubled slash ("//preprocess/...") out of the URI's authority.
		String path = ex.getRequestURI().toString();
		path = (path.indexOf('?') >= 0 ? path.substring(0, path.indexOf('?')) : path).replaceAll("/+", "/");
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(ex.getRequestMethod())) {
			byte[] body = readAll(ex.getRequestBody());
			if ("/preprocess/mobile/mobileService".equals(path)) {
				sendJson(ex, 200, call(parseForm(new String(body, StandardCharsets.UTF_8)), null));
			} else if ("/preprocess/mobile/mobileUploadService".equals(path)) {
				Map<String, Multipart.Part> parts = Multipart.parse(body, contentType);
				Map<String, String> form = new HashMap<String, String>();
				for (Map.Entry<String, Multipart.Part> part : parts.entrySet()) {
					form.put(part.getKey(), part.getValue().text());
				}
				sendJson(ex, 200, call(form, parts.get("uploadFile")));
			} else if ("/".equals(path)) {
				qiniuUpload(ex, Multipart.parse(body, contentType));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", new byte[0]);
			}
		} else if (("/" + UPDATE_FILE).equals(path)) {
			send(ex, 200, "text/xml; charset=utf-8", services.updateXml().getBytes(StandardCharsets.UTF_8));
		} else {
			serveFile(ex, path.substring(1));
		}
	}

	/** Checks encrptyedJson as the app computes it, then hands the call to Services. */
	private JSONObject call(Map<String, String> form, Multipart.Part file) throws JSONException {
		String json = form.get("json");
		String check = MD5.get32MD5Twince(json + form.get("terminalId"), form.get("signature") + form.get("timestamp"));
		if (json == null || !check.equals(form.get("encrptyedJson"))) {
			return Services.fail("签名校验失败");
		}
		JSONObject req;
		try {
			req = new JSONObject(json);
		} catch (JSONException e) {
			return Services.fail("请求格式错误");
		}
		return services.call(form.get("serviceName"), req, file);
	}

	private void qiniuUpload(HttpExchange ex, Map<String, Multipart.Part> parts) throws IOException, JSONException {
		Multipart.Part token = parts.get("token"), key = parts.get("key"), file = parts.get("file");
		ex.getResponseHeaders().set("X-Reqid", "stand-in-" + System.nanoTime());
		if (token == null || key == null || file == null || !services.storeUpload(token.text(), key.text(), file.data)) {
			sendJson(ex, 401, new JSONObject().put("error", "invalid upload token"));
		} else {
			// Qiniu answers a form upload with the file's content hash (its etag) and the key. In
			// this stub the hash is only the hex form of Java's array hash code, so it matches no
			// Qiniu hash.
			sendJson(ex, 200, new JSONObject().put("hash", Integer.toHexString(Arrays.hashCode(file.data)))
					.put("key", key.text()));
		}
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] data = services.upload(path);
		File file = new File(FILES, path);
		if (data == null && !path.contains("..") && file.isFile()) {
			data = Files.readAllBytes(file.toPath());
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=UTF-8", new byte[0]);
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
				: path.endsWith(".html") ? "text/html; charset=utf-8"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, data);
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void sendJson(HttpExchange ex, int status, JSONObject reply) throws IOException {
		send(ex, status, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
