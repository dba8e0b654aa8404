package com.lorritec.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The replacement server for the job board, whose own server can't be had here. It answers the
 * app's API at the path of Tags.BASE_URL (/system/miscellaneous/api/): the function named by
 * function=<name>, with its params[<key>]=<value>, read from the query string, the form body or a
 * multipart body (post_resume, whose files it keeps). Each function does its work on the in-memory
 * Store, loaded at start from data.json beside this class. Answers are JSON:
 * {"function":..., "status":"ok", "function_result":...} or {"status":"error", "error":"<CODE>"};
 * login sets the PHPSESSID cookie. It serves the files it hands out URLs for under /files/ (uploads,
 * then the data file's files/ folder), and answers every other page the app opens (registration,
 * profiles, products, cart, membership, blog, job posting, apply, ...) with a plain stand-in page
 * that names the page and its query. Like a billing stand-in it sells nothing.
 * Start: java com.lorritec.stubserver.JobBoardServer [port [data file]] (port 0 = any), which
 * prints the base URL; tests call JobBoardServer.start(0) and port().
 */
public class JobBoardServer {

	static final String API_PATH = "/system/miscellaneous/api/";

	public final Store store;
	private final HttpServer http;
	private final URL data;
	private final Path uploads;
	private int uploaded;

	private JobBoardServer(int port, URL data) throws IOException {
		this.data = data;
		store = new Store(data);
		uploads = Files.createTempDirectory("jobboard-uploads").toRealPath();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", exchange -> {
			try {
				String path = exchange.getRequestURI().getPath();
				if (path.startsWith(API_PATH))
					api(exchange);
				else if (path.startsWith("/files/"))
					file(exchange, path.substring("/files/".length()));
				else
					page(exchange, path, exchange.getRequestURI().getQuery());
			} finally {
				exchange.close();
			}
		});
		http.start();
	}

	/** Starts the server on the loopback address with the data file beside this class. */
	public static JobBoardServer start(int port) throws IOException {
		URL data = JobBoardServer.class.getResource("data.json");
		return new JobBoardServer(port, data != null ? data : Paths.get("stubs/server/com/lorritec/stubserver/data.json").toUri().toURL());
	}

	public static JobBoardServer start(int port, URL data) throws IOException {
		return new JobBoardServer(port, data);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The host URL to point Tags.HOST_URL at. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** Puts the store back to the data file. */
	public void reset() {
		store.reset();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		JobBoardServer server = args.length > 1 ? start(port, Paths.get(args[1]).toUri().toURL()) : start(port);
		System.out.println(server.baseUrl());
	}

	private void api(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new LinkedHashMap<>();
		form(exchange.getRequestURI().getRawQuery(), fields);
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (type.startsWith("multipart/form-data"))
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), fields);
		else
			form(new String(body, StandardCharsets.UTF_8), fields);
		String function = String.valueOf(fields.remove("function"));
		Map<String, String> params = new HashMap<>();
		fields.forEach((key, value) -> params.put(key.startsWith("params[") && key.endsWith("]") ? key.substring(7, key.length() - 1) : key, value));
		String session = session(exchange);
		if (session != null && store.sessions.containsKey(session))
			params.putIfAbsent("user_sid", store.sessions.get(session));
		JsonObject answer = new JsonObject();
		answer.addProperty("function", function);
		try {
			JsonElement result = store.call(function, params);
			answer.addProperty("status", "ok");
			answer.add("function_result", result);
			if (function.equals("login")) {
				String id = UUID.randomUUID().toString().replace("-", "");
				store.sessions.put(id, Store.s(result.getAsJsonObject(), "sid"));
				exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; path=/");
			}
		} catch (RuntimeException e) {
			if (!(e instanceof Store.Failure))
				e.printStackTrace();
			answer.addProperty("status", "error");
			answer.addProperty("error", e instanceof Store.Failure ? e.getMessage() : "SERVER_ERROR");
		}
		// Stored URLs start with "~/": the address the app reached this server by.
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		send(exchange, 200, "application/json; charset=utf-8", answer.toString().replace("\"~/", "\"" + host));
	}

	private static String session(HttpExchange exchange) {
		for (String cookies : exchange.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String cookie : cookies.split(";"))
				if (cookie.trim().startsWith("PHPSESSID="))
					return cookie.trim().substring("PHPSESSID=".length());
		return null;
	}

	private static void form(String text, Map<String, String> into) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/** The parts of a multipart body; a file part is saved and given as its "~/files/..." URL. */
	private void multipart(byte[] body, String boundary, Map<String, String> into) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		for (int at = indexOf(body, delimiter, 0), next; at >= 0; at = next) {
			int start = at + delimiter.length + 2;
			next = indexOf(body, delimiter, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attribute(head, "name"), file = attribute(head, "filename");
			into.put(name, file == null ? new String(content, StandardCharsets.UTF_8) : save(file, content));
		}
	}

	private static String attribute(String head, String key) {
		int at = head.indexOf(" " + key + "=\"");
		return at < 0 ? null : head.substring(at + key.length() + 3, head.indexOf('"', at + key.length() + 3));
	}

	private synchronized String save(String fileName, byte[] content) throws IOException {
		String name = Paths.get(fileName.replace('\\', '/')).getFileName().toString().replaceAll("[^A-Za-z0-9._-]", "_");
		Path dir = Files.createDirectories(uploads.resolve(String.valueOf(++uploaded)));
		Files.write(dir.resolve(name), content);
		return "~/files/" + uploaded + "/" + name;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++)
				if (data[i + j] != part[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private void file(HttpExchange exchange, String name) throws IOException {
		Path local = uploads.resolve(name).normalize();
		byte[] bytes = null;
		if (local.startsWith(uploads) && Files.isRegularFile(local)) {
			bytes = Files.readAllBytes(local);
		} else if (!name.contains("..")) {
			try (InputStream in = new URL(data, "files/" + name).openStream()) {
				bytes = in.readAllBytes();
			} catch (IOException e) {
				// not one of the data file's files
			}
		}
		if (bytes == null) {
			send(exchange, 404, "text/plain", "Not found: " + name);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		send(exchange, 200, type != null ? type : "application/octet-stream", bytes);
	}

	/** The stand-in for a web page of the job board: its name and its query. */
	private static void page(HttpExchange exchange, String path, String query) throws IOException {
		String name = escape(path.replaceAll("^/+|/+$", "")), asked = escape(query == null ? "" : query);
		send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + name + "</title></head><body><h1>" + name
				+ "</h1><p>" + asked + "</p><p>Stand-in page of the replacement job-board server.</p></body></html>");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
		send(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
