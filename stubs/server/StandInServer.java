// Stand-in for the app's content server, the host AppUtils.getBaseUrl() names (a placeholder that
// can't be had). Plain JDK HTTP server on this machine: it serves the data folder (stubs/server/Data)
// under GET /Data/..., computes the thumbnail lists of the *_thumb.php endpoints from that folder,
// hands out the full images of the get_*.php endpoints, and does the pixel work of upload_bg.php
// (background removal) and upload_image.php (art effects). The app reaches it when the system
// property enjoyphoto.baseUrl holds the base URL that start() returns.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandInServer {
	// Section order of get_thumb.php and get_blender_thumb.php, as the list handlers read them.
	static final String[] BG = { "Funny_BG", "Travel", "Luxury_World", "Animal", "Others", "Nature", "Colorful_World" };
	static final String[] BLENDER = { "Wedding", "Smoke", "Fire", "Fireworks", "Bokeh", "Winter", "Bubbles", "Fog",
			"Glitter", "Snow" };

	final File data;
	// Photos sent with upload_image.php isProcessed=0, by filename, for later isProcessed=1 requests.
	final Map<String, BufferedImage> uploads = new ConcurrentHashMap<>();

	StandInServer(File data) throws IOException {
		this.data = data.getCanonicalFile();
	}

	// Arguments: port (0 picks a free one), data folder. Runs until the process is stopped.
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = start(new File(args.length > 1 ? args[1] : "stubs/server/Data"), port);
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
		Thread.currentThread().join();
	}

	// Starts on a free port of 127.0.0.1 and returns the base URL to put in enjoyphoto.baseUrl.
	public static String start(File data) throws IOException {
		return "http://127.0.0.1:" + start(data, 0).getAddress().getPort();
	}

	public static HttpServer start(File data, int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new StandInServer(data)::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stand-in-server");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		return server;
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/Data/") && "GET".equals(ex.getRequestMethod())) {
				sendFile(ex, path.substring(6));
				return;
			}
			if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> form = form(ex);
			// The app sends the SHA-1 of its signing certificate, as AA:BB:...: (20 bytes); without
			// it the answer is 401, which the app shows as "not authorized".
			if (!form.getOrDefault("key", "").matches("([0-9A-F]{2}:){19}[0-9A-F]{2}")) {
				send(ex, 401, "text/plain", "bad key".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String name = form.getOrDefault("filename", "");
			switch (path) {
			case "/get_thumb.php":
				sendText(ex, lists("BG_Thumbs", BG));
				break;
			case "/get_blender_thumb.php":
				sendText(ex, lists("Blender_Thumbs", BLENDER));
				break;
			case "/get_ff_thumb.php":
				sendText(ex, lists("funny_frames", "frame_thumbs", "ffs_thumbs"));
				break;
			case "/get_sf_thumb.php":
				sendText(ex, lists(".", "super_frames_thumbs"));
				break;
			case "/get_bg.php":
				sendFile(ex, "BG/" + name);
				break;
			case "/get_blender.php":
				sendFile(ex, "Blender/" + name);
				break;
			case "/get_ff.php":
				sendFile(ex, "funny_frames/" + name);
				break;
			case "/get_sf.php":
				sendFile(ex, name);
				break;
			case "/upload_bg.php":
				sendImage(ex, removeBackground(decode(form.get("image"))), "png");
				break;
			case "/upload_image.php": {
				BufferedImage photo;
				if ("1".equals(form.get("isProcessed"))) {
					photo = uploads.get(name);
				} else {
					photo = decode(form.get("image"));
					uploads.put(name, photo);
				}
				if (photo == null) {
					send(ex, 404, "text/plain", "no photo under that filename".getBytes(StandardCharsets.UTF_8));
				} else {
					sendImage(ex, art(photo, Integer.parseInt(form.get("effectId"))), "jpeg");
				}
				break;
			}
			default:
				send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// One section per folder (the sorted file names, one a line), sections joined by "@".
	String lists(String dir, String... folders) {
		StringBuilder out = new StringBuilder();
		for (String folder : folders) {
			String[] names = new File(new File(data, dir), folder).list((d, n) -> new File(d, n).isFile());
			Arrays.sort(names);
			out.append(out.length() > 0 ? "@" : "").append(String.join("\n", names));
		}
		return out.toString();
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	// The app sends JPEG bytes as Base64 with line breaks (android.util.Base64.DEFAULT).
	static BufferedImage decode(String base64) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
		if (image == null) {
			throw new IOException("image is not a picture");
		}
		return image;
	}

	// Makes the background transparent: the pixels joined to the border whose colour is near the
	// border's average colour (flood fill from the edges), so the subject keeps its own pixels.
	static BufferedImage removeBackground(BufferedImage src) {
		int w = src.getWidth(), h = src.getHeight();
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		long r = 0, g = 0, b = 0, n = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = src.getRGB(x, y) | 0xff000000;
				out.setRGB(x, y, c);
				if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
					r += c >> 16 & 255;
					g += c >> 8 & 255;
					b += c & 255;
					n++;
				}
			}
		}
		int border = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
		int[] queue = new int[w * h];
		boolean[] seen = new boolean[w * h];
		int head = 0, tail = 0;
		for (int i = 0; i < w * h; i++) {
			int x = i % w, y = i / w;
			if ((x == 0 || y == 0 || x == w - 1 || y == h - 1) && near(out.getRGB(x, y), border)) {
				seen[i] = true;
				queue[tail++] = i;
			}
		}
		while (head < tail) {
			int i = queue[head++], x = i % w, y = i / w;
			out.setRGB(x, y, 0);
			int[][] steps = { { x - 1, y }, { x + 1, y }, { x, y - 1 }, { x, y + 1 } };
			for (int[] s : steps) {
				int j = s[1] * w + s[0];
				if (s[0] >= 0 && s[1] >= 0 && s[0] < w && s[1] < h && !seen[j] && near(src.getRGB(s[0], s[1]), border)) {
					seen[j] = true;
					queue[tail++] = j;
				}
			}
		}
		return out;
	}

	static boolean near(int c, int d) {
		int dr = (c >> 16 & 255) - (d >> 16 & 255), dg = (c >> 8 & 255) - (d >> 8 & 255), db = (c & 255) - (d & 255);
		return dr * dr + dg * dg + db * db < 60 * 60;
	}

	// Art effect effectId: its remainder by 6 picks the kind (posterize, colour tint, pencil sketch,
	// mosaic, emboss, solarize) and the quotient sets its strength or colour.
	static BufferedImage art(BufferedImage src, int id) {
		int w = src.getWidth(), h = src.getHeight(), k = id / 6;
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int step = 256 / (2 + k % 5), block = Math.max(2, Math.min(w, h) / (12 + 8 * (k % 4)));
		int threshold = 96 + k * 23 % 128;
		float hue = k * 0.137f % 1f;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = src.getRGB(x, y), r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
				switch (Math.floorMod(id, 6)) {
				case 0:
					c = Math.min(255, r / step * step + step / 2) << 16 | Math.min(255, g / step * step + step / 2) << 8
							| Math.min(255, b / step * step + step / 2);
					break;
				case 1:
					c = Color.HSBtoRGB(hue, 0.55f, luma(src, x, y) / 255f);
					break;
				case 2: {
					int gx = luma(src, x + 1, y - 1) + 2 * luma(src, x + 1, y) + luma(src, x + 1, y + 1) - luma(src, x - 1, y - 1)
							- 2 * luma(src, x - 1, y) - luma(src, x - 1, y + 1);
					int gy = luma(src, x - 1, y + 1) + 2 * luma(src, x, y + 1) + luma(src, x + 1, y + 1) - luma(src, x - 1, y - 1)
							- 2 * luma(src, x, y - 1) - luma(src, x + 1, y - 1);
					int v = 255 - Math.min(255, (Math.abs(gx) + Math.abs(gy)) / 2);
					c = v << 16 | v << 8 | v;
					break;
				}
				case 3:
					c = src.getRGB(x - x % block, y - y % block);
					break;
				case 4: {
					int v = Math.max(0, Math.min(255, 128 + 2 * (luma(src, x, y) - luma(src, x - 1, y - 1))));
					c = v << 16 | v << 8 | v;
					break;
				}
				default:
					c = (r > threshold ? 255 - r : r) << 16 | (g > threshold ? 255 - g : g) << 8 | (b > threshold ? 255 - b : b);
				}
				out.setRGB(x, y, c);
			}
		}
		return out;
	}

	// Luminance of the pixel at (x, y), with coordinates clamped to the image.
	static int luma(BufferedImage src, int x, int y) {
		int c = src.getRGB(Math.max(0, Math.min(src.getWidth() - 1, x)), Math.max(0, Math.min(src.getHeight() - 1, y)));
		return ((c >> 16 & 255) * 299 + (c >> 8 & 255) * 587 + (c & 255) * 114) / 1000;
	}

	void sendFile(HttpExchange ex, String relative) throws IOException {
		File file = new File(data, relative).getCanonicalFile();
		if (!file.toPath().startsWith(data.toPath()) || !file.isFile()) {
			send(ex, 404, "text/plain", ("not found: " + relative).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	static void sendImage(HttpExchange ex, BufferedImage image, String format) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, format, bytes);
		send(ex, 200, "image/" + format, bytes.toByteArray());
	}

	static void sendText(HttpExchange ex, String text) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
