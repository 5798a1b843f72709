// Stand-in for the SDK's backend servers: api.adsdk.example, cdn.adsdk.example and
// ad.iconhub.example. It runs on 127.0.0.1 and is reached as the JVM's http proxy
// (http.proxyHost/http.proxyPort), so requests are answered by path whatever the host.
// Answers come from the files in stubs/data (or the directory in system property stub.data),
// and what the SDK sends is kept in the public lists for tests to read.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BackendServer {

	private static final byte[] DES_KEY = "CHANGEME".getBytes(StandardCharsets.US_ASCII);
	private static final String OK = "{\"status\":1}";

	private static BackendServer running;

	/** Raw request bodies of POST /log/upload. */
	public final List<String> logUploads = new CopyOnWriteArrayList<>();
	/** Decrypted request bodies of POST /operation/report. */
	public final List<String> operationReports = new CopyOnWriteArrayList<>();
	/** Form parameters of each POST /Log/statIcon. */
	public final List<Map<String, String>> iconStats = new CopyOnWriteArrayList<>();
	/** Path of every request, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	private BackendServer() {
	}

	public static synchronized BackendServer start() {
		if (running != null) {
			return running;
		}
		BackendServer backend = new BackendServer();
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stub backend could not start", e);
		}
		server.createContext("/", backend::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-backend");
			t.setDaemon(true);
			return t;
		}));
		// The server's dispatcher thread takes its daemon flag from the thread that starts it:
		// start it from a daemon thread so a run can end while the server is up.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		running = backend;
		return backend;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			byte[] body = readAll(exchange.getRequestBody());
			String method = exchange.getRequestMethod();
			try {
				if (method.equals("GET") && path.startsWith("/img/")) {
					Path file = dataDir().resolve("img").resolve(path.substring("/img/".length()));
					if (!Files.isRegularFile(file)) {
						send(exchange, 404, new byte[0]);
					} else {
						send(exchange, 200, Files.readAllBytes(file));
					}
					return;
				}
				switch (method + " " + path) {
				case "POST /ad/config":
					send(exchange, 200, dataFile("ad_config.json"));
					break;
				case "GET /sprinkle/list":
					send(exchange, 200, dataFile("sprinkle.json"));
					break;
				case "POST /operation/config":
					decrypt(body);
					send(exchange, 200, encrypt(dataFile("operation.json")));
					break;
				case "POST /operation/report":
					operationReports.add(new String(decrypt(body), StandardCharsets.UTF_8));
					send(exchange, 200, encrypt(OK.getBytes(StandardCharsets.UTF_8)));
					break;
				case "POST /log/upload":
					logUploads.add(new String(body, StandardCharsets.UTF_8));
					send(exchange, 200, OK.getBytes(StandardCharsets.UTF_8));
					break;
				case "POST /log/geticon":
					send(exchange, 200, dataFile("icons.json"));
					break;
				case "POST /Log/statIcon":
					iconStats.add(formParams(new String(body, StandardCharsets.UTF_8)));
					send(exchange, 200, OK.getBytes(StandardCharsets.UTF_8));
					break;
				default:
					send(exchange, 404, new byte[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, new byte[0]);
			}
		}
	}

	private static Path dataDir() {
		return Paths.get(System.getProperty("stub.data", "stubs/data"));
	}

	private static byte[] dataFile(String name) throws IOException {
		return Files.readAllBytes(dataDir().resolve(name));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		// A length of -1 tells the JDK server there is no body; otherwise it sends Content-Length.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
	}

	private static Map<String, String> formParams(String body) {
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	// DES/CBC/PKCS5Padding with key and IV both "CHANGEME", Base64 on the wire,
	// as in the SDK's DesCipherUtil.
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY)),
				new IvParameterSpec(DES_KEY));
		return cipher;
	}

	private static byte[] decrypt(byte[] base64) throws Exception {
		return cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64));
	}

	private static byte[] encrypt(byte[] plain) throws Exception {
		return Base64.getEncoder().encode(cipher(Cipher.ENCRYPT_MODE).doFinal(plain));
	}
}
