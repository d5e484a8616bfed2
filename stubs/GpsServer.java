/*
 * Stand-in for the GPS tracking platform, which is not part of this project: a small HTTP
 * server on this machine that answers the four calls the app makes, from the trackers listed
 * in devices.properties beside it. JDK only; start it from the project root with
 *   java stubs/GpsServer.java [data file]
 * and it listens on 127.0.0.1:8086, the address in the app's R.string.web_service_url.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class GpsServer {

	/** The command types the app's Setting screen sends; any other is refused with -4. */
	static final Set<String> COMMAND_TYPES = Set.of("SPOF", "POW", "HFY", "DY", "SF", "CF", "S7101",
			"S7102", "TOUCHUAN", "TOUCHUAN1", "TOUCHUAN2", "ANGLE", "TIM", "NOR", "SAV", "VOX", "D1",
			"OBD0033", "OBD0031", "OBD0032", "OBD0055", "OBD0057", "OBD0034", "OBD0059", "OBD0030",
			"OBD0027", "OBD0022");

	static class Device {
		boolean online;
		int answerSeconds;
		Map<String, String> obd = new LinkedHashMap<>();
		Map<String, String> settings = new LinkedHashMap<>();
	}

	static class Command {
		Device device;
		String type;
		String parameter;
		long sentAt;
		boolean answered;
	}

	static final Map<String, Device> devices = new HashMap<>();
	static final Map<String, Command> commands = new HashMap<>();
	static int lastCommandId = 1000;

	public static void main(String[] args) throws IOException {
		load(args.length > 0 ? args[0] : "stubs/devices.properties");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8086), 0);
		server.createContext("/", GpsServer::handle);
		server.start();
		System.out.println("GpsServer: " + devices.size() + " devices, listening on port 8086");
	}

	/** Keys are "id.online", "id.answerSeconds", "id.obd.NAME" and "id.setting.NAME". */
	static void load(String file) throws IOException {
		Properties data = new Properties();
		try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
			data.load(in);
		}
		for (String key : data.stringPropertyNames()) {
			String[] parts = key.split("\\.", 3);
			Device device = devices.computeIfAbsent(parts[0], id -> new Device());
			String value = data.getProperty(key);
			if (parts[1].equals("online")) {
				device.online = Boolean.parseBoolean(value);
			} else if (parts[1].equals("answerSeconds")) {
				device.answerSeconds = Integer.parseInt(value);
			} else if (parts[1].equals("obd")) {
				device.obd.put(parts[2], value);
			} else if (parts[1].equals("setting")) {
				device.settings.put(parts[2], value);
			}
		}
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		String method = exchange.getRequestURI().getPath().substring(1);
		String reply;
		synchronized (GpsServer.class) {
			reply = answer(method, query);
		}
		byte[] body = (reply == null ? "unknown method" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String answer(String method, Map<String, String> query) {
		Device device = devices.get(query.get("DeviceID"));
		switch (method) {
		case "GetOBDIndex":
			if (device == null || device.obd.isEmpty()) {
				return "{\"state\":1}";
			}
			return json(device.obd, null);
		case "GetDeviceSetInfo":
			if (device == null) {
				return "{\"state\":1}";
			}
			return json(device.settings, "0");
		case "SendCommandByAPP":
			if (device == null) {
				return "-1";
			}
			if (!device.online) {
				return "-2";
			}
			if (!COMMAND_TYPES.contains(query.get("CommandType"))) {
				return "-4";
			}
			Command command = new Command();
			command.device = device;
			command.type = query.get("CommandType");
			command.parameter = query.getOrDefault("Paramter", "");
			command.sentAt = System.currentTimeMillis();
			commands.put(String.valueOf(++lastCommandId), command);
			return String.valueOf(lastCommandId);
		case "GetResponse":
			Command sent = commands.get(query.get("CommandID"));
			if (sent == null) {
				return "{\"state\":2002}";
			}
			if (!sent.answered && System.currentTimeMillis() - sent.sentAt < sent.device.answerSeconds * 1000L) {
				return "{\"state\":0,\"isResponse\":0}";
			}
			if (!sent.answered) {
				sent.answered = true;
				store(sent);
			}
			return "{\"state\":0,\"isResponse\":1}";
		default:
			return null;
		}
	}

	/** The device's answer makes the command's parameter its stored setting. */
	static void store(Command command) {
		Map<String, String> settings = command.device.settings;
		switch (command.type) {
		case "D1":
			settings.put("uploadTime", command.parameter);
			break;
		case "S7101":
			settings.put("centerPhone", command.parameter);
			break;
		case "S7102":
			String[] numbers = command.parameter.split("-", -1);
			settings.put("sos1", numbers[0]);
			settings.put("sos2", numbers.length > 1 ? numbers[1] : "");
			break;
		case "SPOF":
		case "POW":
		case "TIM":
		case "VOX":
			settings.put(command.type, command.parameter);
			break;
		default:
			if (command.type.startsWith("OBD")) {
				settings.put(command.type, command.parameter);
			}
		}
	}

	static String json(Map<String, String> fields, String state) {
		StringBuilder out = new StringBuilder("{");
		if (state != null) {
			out.append("\"state\":").append(state);
		}
		for (Map.Entry<String, String> field : fields.entrySet()) {
			out.append(out.length() > 1 ? "," : "").append(quote(field.getKey())).append(':')
					.append(quote(field.getValue()));
		}
		return out.append('}').toString();
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
