/*
 * Stand-in for the three outside services the app calls, none of which can be had here: the
 * content server of backgrounds, Facebook's Graph API (the user's photos) and Instagram's API (the
 * user's recent media). A JDK HttpServer on 127.0.0.1 at a free port; every answer is built from
 * the folder of pictures it is given, read again on each request:
 *   root/1/<Category>/<pictures>, root/2/<Category>/<pictures>   content server, tag 1 close, 2 far
 *   root/facebook/<pictures>                                     the Facebook user's photos
 *   root/instagram/<pictures>                                    the Instagram user's recent media
 * Use: StandInServer server = StandInServer.start(root); StandInServer.pointAppAt(server);
 *      ... server.stop();
 *
 * Content server (XML; a category's id is its path under root, e.g. "1/Blur"):
 *   GET /get_categories.php?tag=1
 *     <categories><category><subcat_id>1/Blur</subcat_id><subcat_name>Blur</subcat_name>
 *     <category_image>a.png</category_image></category>...</categories>
 *   GET /get_photos.php?subcat_id=1/Blur&page=1   (PAGE_SIZE a page, pages counted from 1)
 *     <photos><photo><image_id>1</image_id><category_id>1/Blur</category_id>
 *     <image_name>a.png</image_name><image_thumbnail>a.png</image_thumbnail></photo>...</photos>
 *   GET /uploads/<path under root>, /thumbs/<path under root>: the picture file (thumbnail: the same)
 * Graph API: GET /me/photos?access_token=T
 *     {"data":[{"id":"1","picture":<thumbnail URL>,"images":[{"source":<full URL>}]}]}
 * Instagram API: GET /v1/users/self/media/recent?access_token=T
 *     {"meta":{"code":200},"data":[{"id":"1","type":"image","images":{"thumbnail":{"url":...},
 *     "standard_resolution":{"url":...}}}]}
 * Both APIs answer 400 with their error shape when access_token is missing; unknown paths give 404.
 */
package com.rallabex.standin;

import com.calrorix.facebook.FacebookActivity;
import com.calrorix.utils.Utils;
import com.rallabex.photobackgroundchanger.instagram.InstagramActivty;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer implements HttpHandler {

	public static final int PAGE_SIZE = 12;

	private final File root;
	private final HttpServer server;

	private StandInServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public static StandInServer start(File picturesRoot) throws IOException {
		return new StandInServer(picturesRoot);
	}

	/** Points the app's three service settings at the given server. */
	public static void pointAppAt(StandInServer server) {
		Utils.SERVER_URL = server.baseUrl();
		FacebookActivity.GRAPH_API_URL = server.baseUrl();
		InstagramActivty.API_URL = server.baseUrl();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(root, path.substring(Math.max(0, path.indexOf('/', 1))));
		try {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String token = query.get("access_token");
			if (path.equals("/get_categories.php")) {
				StringBuilder xml = new StringBuilder("<categories>");
				for (File category : pictures(new File(root, String.valueOf(query.get("tag"))), true)) {
					List<File> files = pictures(category, false);
					xml.append("<category><subcat_id>").append(xml(id(category)))
							.append("</subcat_id><subcat_name>").append(xml(category.getName()))
							.append("</subcat_name><category_image>")
							.append(files.isEmpty() ? "" : xml(files.get(0).getName()))
							.append("</category_image></category>");
				}
				send(exchange, 200, "text/xml", xml.append("</categories>").toString().getBytes("UTF-8"));
			} else if (path.equals("/get_photos.php")) {
				File category = new File(root, String.valueOf(query.get("subcat_id")));
				List<File> files = pictures(category, false);
				int page = Integer.parseInt(query.get("page"));
				StringBuilder xml = new StringBuilder("<photos>");
				for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < files.size() && i < page * PAGE_SIZE; i++) {
					String name = xml(files.get(i).getName());
					xml.append("<photo><image_id>").append(i + 1).append("</image_id><category_id>")
							.append(xml(id(category))).append("</category_id><image_name>").append(name)
							.append("</image_name><image_thumbnail>").append(name)
							.append("</image_thumbnail></photo>");
				}
				send(exchange, 200, "text/xml", xml.append("</photos>").toString().getBytes("UTF-8"));
			} else if (path.equals("/me/photos") && token == null) {
				send(exchange, 400, "application/json", ("{\"error\":{\"message\":\"An active access token"
						+ " must be used to query information about the current user.\",\"type\":"
						+ "\"OAuthException\",\"code\":2500}}").getBytes("UTF-8"));
			} else if (path.equals("/me/photos")) {
				// All photos come in one answer with no paging object, unlike the Graph API, which
				// pages its edges.
				StringBuilder json = new StringBuilder("{\"data\":[");
				List<File> files = pictures(new File(root, "facebook"), false);
				for (int i = 0; i < files.size(); i++) {
					json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1)
							.append("\",\"picture\":").append(url("/thumbs/", files.get(i)))
							.append(",\"images\":[{\"source\":").append(url("/uploads/", files.get(i)))
							.append("}]}");
				}
				send(exchange, 200, "application/json", json.append("]}").toString().getBytes("UTF-8"));
			} else if (path.equals("/v1/users/self/media/recent") && token == null) {
				send(exchange, 400, "application/json", ("{\"meta\":{\"error_type\":\"OAuthParameterException\","
						+ "\"code\":400,\"error_message\":\"Missing client_id or access_token URL parameter.\"}}")
						.getBytes("UTF-8"));
			} else if (path.equals("/v1/users/self/media/recent")) {
				// No pagination object is given, unlike Instagram's API, which used one to fetch
				// older media.
				StringBuilder json = new StringBuilder("{\"meta\":{\"code\":200},\"data\":[");
				List<File> files = pictures(new File(root, "instagram"), false);
				for (int i = 0; i < files.size(); i++) {
					json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1)
							.append("\",\"type\":\"image\",\"images\":{\"thumbnail\":{\"url\":")
							.append(url("/thumbs/", files.get(i)))
							.append("},\"standard_resolution\":{\"url\":")
							.append(url("/uploads/", files.get(i))).append("}}}");
				}
				send(exchange, 200, "application/json", json.append("]}").toString().getBytes("UTF-8"));
			} else if ((path.startsWith("/uploads/") || path.startsWith("/thumbs/")) && inside(file)
					&& file.isFile()) {
				String name = file.getName().toLowerCase();
				send(exchange, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
						: "image/jpeg", Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "text/plain", "Not Found".getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** The folders (folders true) or files of dir, by name; none when dir is missing or not under root. */
	private List<File> pictures(File dir, boolean folders) throws IOException {
		List<File> found = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files != null && inside(dir)) {
			Arrays.sort(files);
			for (File file : files) {
				if (!file.getName().startsWith(".") && (folders ? file.isDirectory() : file.isFile())) {
					found.add(file);
				}
			}
		}
		return found;
	}

	/** Whether file lies under root (the request's path can't leave the folder). */
	private boolean inside(File file) throws IOException {
		return file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
	}

	/** The path of file under root, with '/' between its parts. */
	private String id(File file) throws IOException {
		return file.getCanonicalPath().substring(root.getCanonicalPath().length() + 1).replace(File.separatorChar, '/');
	}

	/** The quoted JSON string of the URL at which this server serves file under prefix. */
	private String url(String prefix, File file) throws IOException {
		try {
			String url = new URI("http", null, "127.0.0.1", server.getAddress().getPort(), prefix + id(file),
					null, null).toASCIIString();
			return "\"" + url.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
						URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
