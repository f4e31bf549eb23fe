// Stands in for the VPN provider's API server (register, locations, tickets, FAQ, speed test), not reachable here.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;

public class ApiServer {
	static final SecureRandom RND = new SecureRandom();
	final Map<String, String> users = new HashMap<>();
	final Map<String, List<Map<String, Object>>> tickets = new HashMap<>();
	final Path dir;
	int nextTicket = 1;

	ApiServer(String dataDir) { dir = Paths.get(dataDir); }

	public static HttpServer start(int port, String dataDir) throws IOException {
		ApiServer api = new ApiServer(dataDir);
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/", ex -> {
			try { api.handle(ex); } catch (Exception e) { send(ex, 500, "text/plain", bytes("error: " + e)); }
			finally { ex.close(); }
		});
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18088;
		start(port, args.length > 1 ? args[1] : "stubs/server");
		System.out.println("API server on http://127.0.0.1:" + port);
	}

	void handle(HttpExchange ex) throws Exception {
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String path = ex.getRequestURI().getPath(), u = p.getOrDefault("username", "");
		switch (path) {
			case "/api/register.json": {
				if (u.isEmpty() || !sha256(u + ":" + p.getOrDefault("deviceId", "")).equals(p.get("secret"))) { json(ex, err("bad secret")); return; }
				String pw = new java.math.BigInteger(64, RND).toString(36);
				synchronized (this) { users.put(u, pw); tickets.remove(u); }
				json(ex, "{\"code\":0,\"username\":" + q(u) + ",\"password\":" + q(pw) + "}");
				return;
			}
			case "/api/faq.html": {
				String html = read("faq.html").replace("{alias}", esc(p.getOrDefault("alias", ""), true))
						.replace("{channel}", esc(p.getOrDefault("channel", ""), true));
				send(ex, 200, "text/html; charset=utf-8", bytes(html));
				return;
			}
			case "/api/speed.bin": {
				if (location(p.get("id")) == null) { send(ex, 404, "text/plain", bytes("unknown location")); return; }
				byte[] b = new byte[256 * 1024];
				RND.nextBytes(b);
				send(ex, 200, "application/octet-stream", b);
				return;
			}
			case "/api/location.json": case "/api/ticket/listTicket.json": case "/api/ticket/createTicket.json": break;
			default: send(ex, 404, "text/plain", bytes("not found")); return;
		}
		synchronized (this) {
			if (!users.containsKey(u) || !users.get(u).equals(p.get("password"))) { json(ex, err("unknown user")); return; }
		}
		if (path.endsWith("location.json")) {
			StringBuilder sb = new StringBuilder("{\"code\":0,\"locations\":[");
			String[] keys = {"id", "countryCode", "name", "details", "status"};
			for (String[] f : locations()) {
				if (sb.charAt(sb.length() - 1) == '}') sb.append(',');
				sb.append('{');
				for (int i = 0; i < 5; i++) sb.append(i > 0 ? "," : "").append(q(keys[i])).append(':').append(q(f[i]));
				sb.append('}');
			}
			Properties n = new Properties();
			try (Reader r = Files.newBufferedReader(dir.resolve("notice.properties"), StandardCharsets.UTF_8)) { n.load(r); }
			sb.append("],\"notice\":").append(q(n.getProperty("notice", "")))
					.append(",\"update\":{\"versionCode\":").append(Integer.parseInt(n.getProperty("versionCode", "0").trim()))
					.append(",\"versionName\":").append(q(n.getProperty("versionName", "")))
					.append(",\"description\":").append(q(n.getProperty("description", "")))
					.append(",\"url\":").append(q(n.getProperty("url", "")))
					.append("},\"fakeMode\":").append(Boolean.parseBoolean(n.getProperty("fakeMode", "").trim()))
					.append(",\"purchaseEnabled\":").append(Boolean.parseBoolean(n.getProperty("purchaseEnabled", "").trim())).append('}');
			json(ex, sb.toString());
		} else if (path.endsWith("createTicket.json")) {
			String c = p.getOrDefault("content", "").trim();
			if (c.isEmpty()) { json(ex, err("empty content")); return; }
			int id;
			synchronized (this) {
				Map<String, Object> t = new LinkedHashMap<>();
				t.put("id", id = nextTicket++);
				t.put("content", c);
				t.put("log", p.getOrDefault("log", ""));
				t.put("read", false);
				t.put("answer", "");
				tickets.computeIfAbsent(u, k -> new ArrayList<>()).add(t);
			}
			json(ex, "{\"code\":0,\"id\":" + id + "}");
		} else {
			StringBuilder sb = new StringBuilder("{\"code\":0,\"tickets\":[");
			synchronized (this) {
				for (Map<String, Object> t : tickets.getOrDefault(u, List.of())) {
					if (sb.charAt(sb.length() - 1) == '}') sb.append(',');
					sb.append("{\"id\":").append(t.get("id")).append(",\"content\":").append(q((String) t.get("content")))
							.append(",\"answer\":").append(q((String) t.get("answer"))).append(",\"read\":").append(t.get("read")).append('}');
				}
			}
			json(ex, sb.append("]}").toString());
		}
	}

	List<String[]> locations() throws IOException {
		List<String[]> l = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve("locations.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (f.length == 5) l.add(f);
		}
		return l;
	}

	String[] location(String id) throws IOException {
		for (String[] f : locations()) if (f[0].equals(id)) return f;
		return null;
	}

	String read(String name) throws IOException { return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8); }

	static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static String sha256(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	static String err(String m) { return "{\"code\":1,\"message\":" + q(m) + "}"; }
	static String q(String s) { return '"' + esc(s, false) + '"'; }

	static String esc(String s, boolean html) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (html) sb.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c == '"' ? "&quot;" : String.valueOf(c));
			else if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}

	static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }
	static void json(HttpExchange ex, String s) throws IOException { send(ex, 200, "application/json; charset=utf-8", bytes(s)); }

	static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
	}
}
