// Stand-in for the maker's web service, which the notification, rating and purchase libraries ask
// (TFWebUtils). It answers each request from its data file, where <request>.<key>=<value> answers
// key=value and <request>.<language>.<key>=<value> answers it for that language only; "register"
// records a device for a package, "installs" counts the distinct devices recorded, and "language"
// picks the one of language.supported that fits the asker's locale.
// Start: java stubs/webservice/TFWebService.java [port] [data file]
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class TFWebService {
	public static final int DEFAULT_PORT = 18642;

	private final File mDataFile;
	private final Map<String, Set<String>> mDevices = new HashMap<String, Set<String>>();
	private HttpServer mServer;

	public TFWebService(File dataFile) {
		mDataFile = dataFile;
	}

	public void start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Properties answer = answer(exchange.getRequestURI().getPath().substring(1),
						parseQuery(exchange.getRequestURI().getRawQuery()));
				if (answer == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					StringWriter text = new StringWriter();
					answer.store(text, null);
					byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
				}
				exchange.close();
			}
		});
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	synchronized Properties answer(String name, Map<String, String> query) throws IOException {
		Properties data = new Properties();
		Reader in = new InputStreamReader(new FileInputStream(mDataFile), StandardCharsets.UTF_8);
		try {
			data.load(in);
		} finally {
			in.close();
		}
		Properties answer = new Properties();
		Set<String> devices = mDevices.get(query.get("package"));
		if (devices == null) {
			devices = new HashSet<String>();
			mDevices.put(query.get("package"), devices);
		}
		if (name.equals("register") && query.get("device") != null) {
			devices.add(query.get("device"));
		}
		if (name.equals("register") || name.equals("installs")) {
			answer.setProperty("current_number_of_recorded_installs", String.valueOf(devices.size()));
			return answer;
		}
		if (name.equals("language")) {
			List<String> languages = Arrays.asList(data.getProperty("language.supported", "en").split(","));
			String wanted = String.valueOf(query.get("locale")).split("_")[0];
			answer.setProperty("notification_language", languages.contains(wanted) ? wanted : languages.get(0));
			return answer;
		}
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith(name + ".")) {
				String[] parts = key.substring(name.length() + 1).split("\\.", 2);
				if (parts.length == 1) {
					answer.putIfAbsent(parts[0], data.getProperty(key));
				} else if (parts[0].equals(query.get("language"))) {
					answer.setProperty(parts[1], data.getProperty(key));
				}
			}
		}
		return answer.isEmpty() ? null : answer;
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
						keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File dataFile = new File(args.length > 1 ? args[1] : "stubs/webservice/webservice.properties");
		new TFWebService(dataFile).start(port);
		System.out.println("Web-service stand-in on localhost:" + port + ", answering from " + dataFile);
	}
}
