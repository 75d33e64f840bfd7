// Stand-in for the app's backend server, which can't be had here: a small working replacement on the JDK's
// HttpServer. It listens on 127.0.0.1 (ports 8080, 82 and 80; stubs/hosts points the app's host names here),
// answers every URL path the app calls from its own state and the request, and keeps that state in memory,
// seeded from the JSON files beside it. Tests start it in-process; `main` starts it on its own.
// With it starts the crash-log FTP server's stand-in: MockFtpServer's StubFtpServer on port ftp.port (default 2121),
// which takes any login and keeps each file that it is sent.
package com.zenrelor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.mockftpserver.core.command.CommandNames;
import org.mockftpserver.core.command.InvocationRecord;
import org.mockftpserver.stub.StubFtpServer;
import org.mockftpserver.stub.command.StorCommandHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
	public static final int[] PORTS = {8080, 82, 80};
	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** One request: path, form fields (urlencoded body and query), headers (lower-case names), raw body. */
	public static class Req {
		public String method, host, path;
		public final Map<String, String> form = new HashMap<>();
		public final Map<String, String> headers = new HashMap<>();
		public byte[] body;
		public String p(String name) { return form.get(name); }
		public long num(String name) {
			try { return Long.parseLong(form.get(name).trim()); } catch (RuntimeException e) { return -1; }
		}
	}

	/** Answers a request: a Map or bean goes out as JSON, a String as text, a byte[] as a file. */
	public interface Route { Object handle(Req req) throws Exception; }

	/** The answer for a request whose uid and tick don't match a logged-in user. */
	public static class AuthException extends RuntimeException {}

	private final Map<String, Route> routes = new HashMap<>();
	private final List<HttpServer> servers = new ArrayList<>();
	public final Data data;
	/** Messages the server "sends" by SMS or e-mail (none can be sent here): the newest last. */
	public final List<String> outbox = new ArrayList<>();
	/** What the crash-log FTP stand-in has received (STOR commands), kept across restarts. */
	private final StorCommandHandler ftpStored = new StorCommandHandler();
	private StubFtpServer ftp;
	/** Shifts the server's clock, e.g. to the next day. */
	public long clockOffsetMs;

	public BackendServer() {
		data = Data.load(this);
		AccountRoutes.register(this);
		HomeRoutes.register(this);
		QuestionRoutes.register(this);
		WalletRoutes.register(this);
		ShareRoutes.register(this);
		TaskRoutes.register(this);
		AchievementRoutes.register(this);
	}

	public void route(String path, Route route) { routes.put(path, route); }

	public Route routeFor(String path) { return routes.get(path); }

	public Date now() { return new Date(System.currentTimeMillis() + clockOffsetMs); }

	public String nowText() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now()); }

	public synchronized void send(String to, String text) {
		outbox.add(to + ": " + text);
		System.out.println("[outbox] " + to + ": " + text);
	}

	public BackendServer start() throws IOException {
		for (int port : PORTS) {
			HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("backend.ip", "127.0.0.1"), port), 50);
			server.createContext("/", this::serve);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			servers.add(server);
		}
		ftp = new StubFtpServer();
		ftp.setServerControlPort(Integer.getInteger("ftp.port", 2121));
		ftp.setCommandHandler(CommandNames.STOR, ftpStored);
		ftp.start();
		return this;
	}

	public void stop() {
		for (HttpServer server : servers) server.stop(0);
		servers.clear();
		if (ftp != null) ftp.stop();
	}

	/** The files uploaded to the crash-log FTP stand-in: name to bytes, the oldest first. */
	public Map<String, byte[]> ftpFiles() {
		Map<String, byte[]> files = new LinkedHashMap<>();
		for (int i = 0; i < ftpStored.numberOfInvocations(); i++) {
			InvocationRecord stored = ftpStored.getInvocation(i);
			files.put(stored.getString(StorCommandHandler.PATHNAME_KEY), (byte[]) stored.getObject(StorCommandHandler.FILE_CONTENTS_KEY));
		}
		return files;
	}

	private void serve(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.host = ex.getRequestHeaders().getFirst("Host");
		req.path = ex.getRequestURI().getPath();
		ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
		req.body = readAll(ex.getRequestBody());
		parseForm(ex.getRequestURI().getRawQuery(), req.form);
		String type = req.headers.getOrDefault("content-type", "");
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(req.body, StandardCharsets.UTF_8), req.form);
		}
		int status = 200;
		Object answer;
		Route route = routes.get(req.path);
		try {
			if (route == null) {
				status = 404;
				answer = "not found";
			} else {
				synchronized (this) {
					answer = route.handle(req);
				}
			}
		} catch (AuthException e) {
			answer = fail("登录已失效，请重新登录");
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = "Error: " + e;
		}
		byte[] out;
		String contentType;
		if (answer instanceof byte[]) {
			out = (byte[]) answer;
			contentType = "application/octet-stream";
		} else if (answer instanceof String) {
			out = ((String) answer).getBytes(StandardCharsets.UTF_8);
			contentType = "text/html; charset=UTF-8";
		} else {
			out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
			contentType = "application/json; charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** The logged-in user that the request's uid and tick name; AuthException if they don't match. */
	public User user(Req req) {
		User u = data.users.get(req.num("uid"));
		String tick = req.headers.get("tick");
		if (tick == null) tick = req.p("tick");
		if (u == null || u.tick == 0 || !String.valueOf(u.tick).equals(tick)) throw new AuthException();
		return u;
	}

	public static Map<String, Object> ok(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", true);
		m.put("msg", "");
		for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
		return m;
	}

	public static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", false);
		m.put("msg", msg);
		return m;
	}

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads a seed file that lies beside this class. */
	public static <T> T seed(String name, Type type) {
		try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
			return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T> T seed(String name, Class<T> type) { return seed(name, (Type) type); }

	public static String seedText(String name) {
		try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T> List<T> seedList(String name, Class<T> type) {
		return seed(name, TypeToken.getParameterized(List.class, type).getType());
	}

	public static void main(String[] args) throws IOException {
		new BackendServer().start();
		System.out.println("backend stand-in listening on 127.0.0.1 ports 8080, 82, 80; crash-log FTP on " + Integer.getInteger("ftp.port", 2121));
	}
}
