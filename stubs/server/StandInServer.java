// Stand-in for the app's own server, which cannot be had here: a small working replacement (see the class comment).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.Year;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own server, which cannot be had: the Retrofit entities under
 * entity/festivalapp/&lt;module&gt;/&lt;Entity&gt; (HttpApiCaller), the legacy entities under
 * entity/festivalapp/&lt;Entity&gt; (legacy ServerAsync), the image host of ImageUtil
 * (festivalapp/images/&lt;id&gt;, a plain-colour PNG per id) and Cloudinary's upload, tag list and
 * delivery as cloudinary-core builds them with secure_distribution=127.0.0.1:&lt;port&gt; (https: the
 * Android SDK's MediaManager.url() makes https addresses from Android 9 on) and
 * upload_prefix=http://127.0.0.1:&lt;port&gt;. One port takes both: a TLS handshake goes on to an HTTPS
 * server with a certificate made for the stand-in, which this JVM is set to trust. It keeps its data in memory while it runs, seeded from
 * seed.json beside it. The user is the one named by the id token of the Firebase Auth stand-in
 * ("Authorization: Firebase &lt;uid&gt;:&lt;email&gt;").
 */
public class StandInServer {

	private static final String THREE_D_SECURE_METHOD = "pm_card_threeDSecure2Required";
	private static final TimeZone CET = TimeZone.getTimeZone("CET");
	private static final Map<String, String> LEGACY_MODULE_IDS = new HashMap<>();
	static {
		LEGACY_MODULE_IDS.put("Zendesk", "feedback");
		LEGACY_MODULE_IDS.put("Map", "map");
		LEGACY_MODULE_IDS.put("Info", "eventinfo");
		LEGACY_MODULE_IDS.put("Coach", "catchacoach");
		LEGACY_MODULE_IDS.put("BookingCom", "bookinghotel");
	}

	private final ServerSocket front;
	private final HttpServer http;
	private final HttpsServer https;
	private final ExecutorService executor;
	private final String base;
	private final JsonObject seed;
	private final Random random = new Random();
	private int counter = 1000;

	private final Map<String, Account> users = new LinkedHashMap<>();
	private final List<JsonObject> events = new ArrayList<>();
	private final Map<String, JsonObject> artists = new LinkedHashMap<>();
	private final List<JsonObject> bookings = new ArrayList<>();
	private final List<JsonObject> orders = new ArrayList<>();
	private final Map<String, String> paymentIntents = new HashMap<>();
	private final List<String[]> friendRequests = new ArrayList<>();
	private final Set<String> friendships = new HashSet<>();
	private final List<Photo> photos = new ArrayList<>();

	/** A user's profile (the Retrofit User keys) and what the server keeps for them. */
	private static class Account {
		JsonObject profile;
		final Set<String> favoriteEvents = new LinkedHashSet<>();
		final Set<String> favoriteArtists = new LinkedHashSet<>();
		int stars;
		final List<JsonObject> transactions = new ArrayList<>();
		/** "Reported" / "Ignored" / "Downloaded" to eventId + "\n" + imageId. */
		final Map<String, Set<String>> marks = new HashMap<>();

		String uid() {
			return profile.get("UserId").getAsString();
		}
	}

	/** An image kept for the Cloudinary stand-in. */
	private static class Photo {
		String publicId, tag, format, contentType, createdAt;
		long version;
		byte[] bytes;
		JsonObject custom;
	}

	/** Ends a request with an error the app reads: a violation (code set) or a user message. */
	private static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One request: path, query and body, and the signed-in user once asked for. */
	private class Request {
		final HttpExchange exchange;
		final String method;
		final String path;
		final Map<String, String> query = new HashMap<>();
		final byte[] raw;
		JsonObject body;
		Account user;

		Request(HttpExchange exchange, String path) throws IOException {
			this.exchange = exchange;
			this.method = exchange.getRequestMethod();
			this.path = path;
			this.raw = readAll(exchange.getRequestBody());
			String rawQuery = exchange.getRequestURI().getRawQuery();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
				}
			}
		}

		JsonObject body() {
			if (body == null) {
				String text = new String(raw, StandardCharsets.UTF_8).trim();
				try {
					body = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
				} catch (RuntimeException e) {
					throw new Fail("INVALID_BODY", "The request could not be read.");
				}
			}
			return body;
		}

		/** A value from the query, or else from the JSON body. */
		String param(String key) {
			String value = query.get(key);
			if (value == null && ("POST".equals(method) || "PUT".equals(method) || "DELETE".equals(method) && raw.length > 0)) {
				value = str(body(), key);
			}
			return value == null || value.isEmpty() || "null".equals(value) ? null : value;
		}

		Integer intParam(String key) {
			String value = param(key);
			try {
				return value == null ? null : Integer.valueOf(value.trim());
			} catch (NumberFormatException e) {
				throw new Fail("INVALID_" + key.toUpperCase(Locale.ROOT), key + " is not a number.");
			}
		}

		Account user() {
			if (user == null) {
				String header = exchange.getRequestHeaders().getFirst("Authorization");
				String token = header == null ? "" : header.substring(header.indexOf(' ') + 1).trim();
				int colon = token.indexOf(':');
				String uid = colon > 0 ? token.substring(0, colon) : "";
				String email = colon > 0 ? token.substring(colon + 1) : "";
				if (email.isEmpty() || !uid.equals(uidOf(email))) throw new Fail("TOKEN_INVALID", "Please sign in again.");
				user = users.get(uid);
				if (user == null) user = addUser(email, null);
			}
			return user;
		}
	}

	private StandInServer(int port) throws IOException {
		front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		base = "http://127.0.0.1:" + front.getLocalPort() + "/";
		String text;
		try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
			if (in == null) throw new IOException("seed.json is not on the class path next to server.StandInServer");
			text = new String(readAll(in), StandardCharsets.UTF_8);
		}
		seed = new JsonParser().parse(text.replace("{img}", base + "festivalapp/images/").replace("{base}", base)).getAsJsonObject();
		loadSeed();
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stand-in-server");
			thread.setDaemon(true);
			return thread;
		});
		for (HttpServer server : new HttpServer[]{http, https}) {
			server.setExecutor(executor);
			server.createContext("/", this::handle);
			server.start();
		}
		executor.execute(() -> {
			while (!front.isClosed()) {
				try {
					Socket client = front.accept();
					executor.execute(() -> relay(client));
				} catch (IOException closed) {
					return;
				}
			}
		});
	}

	/** Hands a connection of the public port to the HTTPS server (it starts with a TLS handshake record) or the HTTP one. */
	private void relay(Socket client) {
		try (Socket c = client; PushbackInputStream in = new PushbackInputStream(c.getInputStream(), 1)) {
			int first = in.read();
			if (first < 0) return;
			in.unread(first);
			try (Socket server = new Socket(InetAddress.getByName("127.0.0.1"), (first == 0x16 ? https : http).getAddress().getPort())) {
				executor.execute(() -> pipe(() -> server.getInputStream(), c));
				pipe(() -> in, server);
			}
		} catch (IOException gone) {
			// the other side closed the connection
		}
	}

	private static void pipe(Callable<InputStream> from, Socket to) {
		try {
			InputStream in = from.call();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) to.getOutputStream().write(buffer, 0, n);
			to.shutdownOutput();
		} catch (Exception gone) {
			// the other side closed the connection
		}
	}

	/**
	 * The HTTPS server's key: a self-signed certificate for 127.0.0.1 made for the stand-in (PKCS12, password
	 * "standin"). The JVM's trust store is set to a store holding that certificate alone, as a device of the
	 * app would be given the stand-in's certificate to trust.
	 */
	private static SSLContext tls() throws IOException {
		char[] password = "standin".toCharArray();
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEY_STORE)), password);
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			trusted.load(null, null);
			trusted.setCertificateEntry("stand-in", keys.getCertificate("standin"));
			File file = File.createTempFile("stand-in-trust", ".p12");
			file.deleteOnExit();
			try (OutputStream out = new FileOutputStream(file)) {
				trusted.store(out, password);
			}
			System.setProperty("javax.net.ssl.trustStore", file.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "standin");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			managers.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(managers.getKeyManagers(), null, null);
			// sets up the JDK's TLS tables now: once Robolectric puts Conscrypt first among the providers, their
			// set-up would ask Conscrypt for EC parameters that it cannot give
			context.createSSLEngine();
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static final String KEY_STORE = "MIIEAgIBAzCCA6wGCSqGSIb3DQEHAaCCA50EggOZMIIDlTCCASwGCSqGSIb3DQEHAaCCAR0EggEZMIIBFTCCAREGCyqGSIb3DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBQtnP2KrNfeS1x7X05otKeZw141+wICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEPVhe3jBZu7iv581v4zqiLoEUEGlscZmeRhiGKNtX5QeWamaBcyMRnSYmDjGI1oU2LWXBEVonQ1KTmk63gbM8cg1ZWWg2cwuEEUVc4EjgZGcI2G07QqEzh3ttn9gSQgOcp4dMUIwHQYJKoZIhvcNAQkUMRAeDgBzAHQAYQBuAGQAaQBuMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTc1MzIxOTEzMjEwggJhBgkqhkiG9w0BBwagggJSMIICTgIBADCCAkcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQU0lpbipJkiDoAMtYWzHr61jiQtcECAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBAYRphoqea0ivr6LwusbJHngIIB0H74G0TLfEeMEJM5igTvzXkWhT6Eg9s48ozgCvidHiGL4OSed4VSvjEjEDYHfORyGto8QKSUAH+32bosTVyYDJAnXp8hkmgEbabtmOgBZbwUFp5RYmiyfX7d/C6SOsdpEnRrnvP2oK7Qvw5hoOYkqqUoXwwLLkJHwLd9s5TJGr6mghfwq09K71t/2utjfP2zNLEcVXyZRxemfY0zDN1LYtdAE/BLOr0Kb2zGrIKl9J3nIt/pL1yzNf9m1Tz+DXFKgVjqllxwhMcvTrq6ArI+P9YpQkH5EhHTFqlna3XPm8fFi1l7Hr5jhLQ41eZlmFumbRkHto9e2/wQF0ZaS+HAuYlKUNJ2K5xjag5oyHd6+EFPJPyQIkQk2HkbVoWQdBT3iqR6olRlRzn4S6m+b33KuhGaMtKpAZTsDYJjdImOBl4um7E11wp8woj87knqT+gr4Q5ebrN2HfXMDUJL9v3uxSoarWfmpJopHrPxULXT9AUFbBBkM5frWmAsI6e3ej8rmwQxpTEqy2PSDuLXwmV7VPmZwOigIOgWoxQEGgAwmZPT9FsFZ+I2sjFlD30jnjmK1mDvVtUFvsIZprcBQ20SlrE5Zi26ix2Gt5tgauWWD7bJME0wMTANBglghkgBZQMEAgEFAAQg1MUNfRm9rQDUAgGCsGAAvKbRIXaLjpLLQsHKk1zcy4oEFHn7PwbtlFP5Ke6JpJH/q/o4+X6jAgInEA==";

	/** Starts the server on 127.0.0.1 at the given port (0 = a free one). */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	/** "http://127.0.0.1:&lt;port&gt;/", the value for the festivalapp.server property. */
	public String baseUrl() {
		return base;
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException ignored) {
			// closed already
		}
		http.stop(0);
		https.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.baseUrl());
	}

	// ---------------------------------------------------------------- seed

	private void loadSeed() {
		long hour = now() / 3_600_000L * 3_600_000L;
		for (JsonElement element : seed.getAsJsonArray("Users")) {
			JsonObject user = element.getAsJsonObject();
			addUser(str(user, "Email"), user);
		}
		for (JsonElement element : seed.getAsJsonArray("Events")) {
			JsonObject event = element.getAsJsonObject();
			Calendar day = Calendar.getInstance(CET, Locale.US);
			day.setTimeInMillis(now());
			if (event.has("StartDays")) {
				String[] clock = str(event, "StartTime").split(":");
				day.add(Calendar.DAY_OF_MONTH, event.get("StartDays").getAsInt());
				day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(clock[0]));
				day.set(Calendar.MINUTE, Integer.parseInt(clock[1]));
				day.set(Calendar.SECOND, 0);
				day.set(Calendar.MILLISECOND, 0);
			}
			long start = event.has("StartDays") ? day.getTimeInMillis() : hour + event.get("StartHours").getAsLong() * 3_600_000L;
			event.addProperty("_start", start);
			event.addProperty("_end", start + event.get("Hours").getAsLong() * 3_600_000L);
			prepareProducts(event);
			events.add(event);
		}
		events.sort(Comparator.comparingLong(e -> e.get("_start").getAsLong()));
		for (JsonElement element : seed.getAsJsonArray("Artists")) {
			JsonObject artist = element.getAsJsonObject();
			prepareProducts(artist);
			artists.put(str(artist, "ArtistId"), artist);
		}
		for (JsonElement element : seed.getAsJsonArray("Photo")) {
			JsonObject photo = element.getAsJsonObject();
			JsonObject event = event(str(photo, "EventId"));
			String tag = str(event, "Name") + Year.now(CET.toZoneId()).getValue();
			addPhoto(tag, tag,
					obj("owner_id", uidOf(str(photo, "Owner")), "event_id", str(event, "EventId"), "visibility", str(photo, "Visibility")),
					"png", "image/png", png(str(photo, "Owner") + photos.size()));
		}
	}

	/** Expands a seed product's Single/Multi variant lists into the app's Attribute objects. */
	private static void prepareProducts(JsonObject owner) {
		JsonArray products = owner.getAsJsonArray("Product");
		if (products == null) return;
		for (JsonElement element : products) {
			JsonObject product = element.getAsJsonObject();
			JsonArray images = new JsonArray();
			for (JsonElement url : product.getAsJsonArray("Image")) images.add(obj("ImageUrl", url));
			product.add("Image", images);
			JsonArray attributes = new JsonArray();
			for (String type : new String[]{"Single", "Multi"}) {
				JsonObject groups = product.getAsJsonObject(type);
				if (groups == null) continue;
				for (Map.Entry<String, JsonElement> group : groups.entrySet()) {
					boolean first = "Single".equals(type);
					for (JsonElement value : group.getValue().getAsJsonArray()) {
						attributes.add(obj("Type", type, "Group", group.getKey(), "Key", group.getKey() + ":" + value.getAsString(), "Value", value, "Selected", first));
						first = false;
					}
				}
				product.remove(type);
			}
			product.add("Attribute", attributes);
			product.addProperty("Enabled", true);
		}
	}

	private Account addUser(String email, JsonObject from) {
		Account account = new Account();
		String uid = uidOf(email);
		account.profile = obj("_id", "usr-" + uid.substring(0, 12), "StarzId", "STZ-" + uid.substring(0, 8).toUpperCase(Locale.ROOT),
				"UserId", uid, "GDPRCheck", seed.getAsJsonArray("GDPRCheck").deepCopy(), "PhotoUrl", base + "festivalapp/images/user-" + uid,
				"FullName", "", "Email", email);
		if (from != null) {
			for (String key : new String[]{"FullName", "Gender", "BirthDate", "PhoneNumber"}) account.profile.add(key, from.get(key));
		}
		users.put(uid, account);
		return account;
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
		boolean entity = path.startsWith("/entity/festivalapp/");
		String name = entity ? path.substring("/entity/festivalapp/".length()) : path;
		boolean legacy = entity && !name.contains("/");
		try {
			Request request = new Request(exchange, path);
			String answer;
			synchronized (this) {
				if (!entity) {
					serveFile(request);
					return;
				}
				JsonElement result = legacy ? legacy(request, name) : retrofit(request, request.method + " " + name);
				answer = result == null ? null : result.toString();
			}
			boolean cacheable = !legacy && ("GET".equals(request.method) || "PUT".equals(request.method));
			send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
					(answer == null ? obj("Message", "Unknown address " + path).toString() : answer).getBytes(StandardCharsets.UTF_8), answer != null && cacheable);
		} catch (Fail fail) {
			JsonObject body;
			int code;
			if ("TOKEN_INVALID".equals(fail.code)) {
				code = legacy ? 503 : 600;
				body = obj("Message", fail.getMessage());
			} else if (legacy) {
				code = fail.code != null ? 420 : 404;
				body = obj("Message", (fail.code != null ? "Validation exception : " : "") + fail.getMessage());
			} else if (fail.code != null) {
				code = 420;
				body = obj("Violations", obj(fail.code, fail.getMessage()));
			} else {
				code = 500;
				body = obj("Message", "Server Error : [userexception]" + fail.getMessage());
			}
			send(exchange, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), false);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "application/json; charset=utf-8", obj("Message", "Server Error : " + e).toString().getBytes(StandardCharsets.UTF_8), false);
		}
	}

	private JsonElement retrofit(Request r, String call) {
		r.user();
		switch (call) {
			case "GET user/User":
				return r.user().profile;
			case "PUT user/User":
				return updateUser(r.user(), r.body());
			case "DELETE user/User":
				return deleteUser(r.user());
			case "POST user/Favorite":
			case "DELETE user/Favorite":
				return favorite(r.user().favoriteEvents, r, "EventId", event(r.param("EventId")));
			case "POST user/FavoriteArtist":
			case "DELETE user/FavoriteArtist":
				return favorite(r.user().favoriteArtists, r, "ArtistId", artist(r.param("ArtistId")));
			case "GET user/UserEvents": {
				JsonArray list = new JsonArray();
				for (JsonObject event : events) {
					if (r.user().favoriteEvents.contains(str(event, "EventId"))) list.add(eventJson(event));
				}
				return obj("Event", list);
			}
			case "GET event/Events": {
				JsonArray list = new JsonArray();
				for (JsonObject event : events) list.add(eventJson(event));
				return obj("Event", list);
			}
			case "GET event/EventDetails": {
				JsonObject event = event(r.param("EventId"));
				JsonObject details = eventJson(event);
				details.add("Module", modules(event, r.user().favoriteEvents.contains(str(event, "EventId"))));
				return details;
			}
			case "GET event/EventInfo":
				return obj("Info", list(event(r.param("EventId")), "Info"));
			case "GET event/EventMap": {
				JsonObject event = event(r.param("EventId"));
				return obj("Overlay", list(event, "Overlay"), "PointOfInterest", list(event, "PointOfInterest"));
			}
			case "GET location/Location":
				for (JsonObject event : events) {
					if (str(event.getAsJsonObject("Location"), "_id").equals(r.param("_id"))) return event.get("Location");
				}
				throw new Fail(null, "This location does not exist.");
			case "GET artist/Artists": {
				JsonArray list = new JsonArray();
				for (JsonObject artist : artists.values()) list.add(artistJson(artist));
				return obj("Artist", list);
			}
			case "GET artist/ArtistDetails": {
				JsonObject artist = artist(r.param("ArtistId"));
				JsonObject details = artistJson(artist);
				details.add("Module", modules(artist, r.user().favoriteArtists.contains(str(artist, "ArtistId"))));
				return details;
			}
			case "GET coach/EventRoutes":
				return eventRoutes(event(r.param("EventId")));
			case "POST coach/Ticket":
				return ticket(r);
			case "GET parkpnp/ParkingSpaces":
				return parkingSpaces(r);
			case "POST parkpnp/Booking":
				return booking(r);
			case "GET merchandise/ListEventProducts": {
				JsonObject event = event(r.param("EventId"));
				return obj("EventId", str(event, "EventId"), "EventProduct", list(event, "Product"));
			}
			case "GET merchandise/ListArtistProducts": {
				JsonObject artist = artist(r.param("ArtistId"));
				return obj("ArtistId", str(artist, "ArtistId"), "ArtistProduct", list(artist, "Product"));
			}
			case "POST merchandise/Order":
				return order(r);
			case "GET merchandise/Order": {
				JsonObject order = findOrder(r.param("ShortOrderId"));
				if (!r.user().uid().equals(str(order, "UserId"))) checkCrew(shopOf(order), r.user());
				return order;
			}
			case "GET merchandise/ListEventOrders":
				return listOrders(r, "EventId", event(r.param("EventId")));
			case "GET merchandise/ListArtistOrders":
				return listOrders(r, "ArtistId", artist(r.param("ArtistId")));
			case "POST merchandise/CollectOrder": {
				JsonObject order = findOrder(r.param("ShortOrderId"));
				checkCrew(shopOf(order), r.user());
				if ("COLLECTED".equals(str(order, "Status"))) {
					throw new Fail("ALREADY_COLLECTED", "Order " + str(order, "ShortOrderId") + " was collected already.");
				}
				order.addProperty("Status", "COLLECTED");
				return obj("ShortOrderId", str(order, "ShortOrderId"), "Status", "COLLECTED");
			}
			case "GET stars/Stars":
				return starsJson(r.user());
			case "POST stars/StarsRedeem":
				return redeem(r);
			default:
				return null;
		}
	}

	// ---------------------------------------------------------------- user, events, artists

	private JsonObject updateUser(Account user, JsonObject body) {
		String gender = str(body, "Gender");
		if (gender != null && !gender.matches("Male|Female|Other")) throw new Fail("GENDER_INVALID", "Choose a gender from the list.");
		String birthDate = str(body, "BirthDate");
		if (birthDate != null && !birthDate.isEmpty()) {
			try {
				if (dateFormat("yyyy-MM-dd").parse(birthDate).getTime() > now()) throw new ParseException("future", 0);
			} catch (ParseException e) {
				throw new Fail("BIRTHDATE_INVALID", "The date of birth is not valid.");
			}
		}
		String email = str(body, "Email");
		if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Fail("EMAIL_INVALID", "The e-mail address is not valid.");
		}
		for (String key : new String[]{"FullName", "Email", "Gender", "BirthDate", "PhoneNumber", "PhotoUrl", "DeviceId"}) {
			if (body.has(key) && !body.get(key).isJsonNull()) user.profile.add(key, body.get(key));
		}
		if (body.has("GDPRCheck") && body.get("GDPRCheck").isJsonArray()) {
			for (JsonElement sent : body.getAsJsonArray("GDPRCheck")) {
				for (JsonElement kept : user.profile.getAsJsonArray("GDPRCheck")) {
					JsonObject check = kept.getAsJsonObject();
					if (str(check, "Id").equals(str(sent.getAsJsonObject(), "Id")) && sent.getAsJsonObject().has("Checkbox")) {
						check.add("Checkbox", sent.getAsJsonObject().get("Checkbox"));
					}
				}
			}
		}
		return user.profile;
	}

	private JsonObject deleteUser(Account user) {
		String uid = user.uid();
		users.remove(uid);
		friendRequests.removeIf(request -> request[0].equals(uid) || request[1].equals(uid));
		friendships.removeIf(pair -> pair.startsWith(uid + "|") || pair.endsWith("|" + uid));
		return user.profile;
	}

	private static JsonObject favorite(Set<String> favorites, Request r, String key, JsonObject item) {
		String id = str(item, key);
		if ("POST".equals(r.method)) favorites.add(id);
		else favorites.remove(id);
		return obj(key, id);
	}

	private JsonObject event(String eventId) {
		for (JsonObject event : events) {
			if (str(event, "EventId").equals(eventId)) return event;
		}
		throw new Fail(null, "This event does not exist.");
	}

	private JsonObject artist(String artistId) {
		JsonObject artist = artistId == null ? null : artists.get(artistId);
		if (artist == null) throw new Fail(null, "This artist does not exist.");
		return artist;
	}

	private JsonObject eventJson(JsonObject event) {
		return obj("EventId", str(event, "EventId"), "Name", str(event, "Name"), "Subtitle", str(event, "Subtitle"),
				"ImageUrl", base + "festivalapp/images/" + str(event, "EventId"), "StartDateTime", timestamp(event.get("_start").getAsLong()),
				"EndDateTime", timestamp(event.get("_end").getAsLong()), "Currency", str(event, "Currency"), "Location", event.get("Location"));
	}

	private JsonObject artistJson(JsonObject artist) {
		return obj("ArtistId", str(artist, "ArtistId"), "Name", str(artist, "Name"),
				"ImageUrl", artist.has("NoImage") ? null : base + "festivalapp/images/" + str(artist, "ArtistId"));
	}

	/** The favourite toggle first, then the owner's own modules; every module has an Attribute list. */
	private static JsonArray modules(JsonObject owner, boolean favorite) {
		JsonArray modules = new JsonArray();
		modules.add(obj("Id", favorite ? "FavoriteDelete" : "FavoriteInsert", "Title", favorite ? "Remove from favourites" : "Add to favourites", "Attribute", new JsonArray()));
		for (JsonElement element : list(owner, "Module")) {
			JsonObject module = element.getAsJsonObject().deepCopy();
			if (!module.has("Attribute")) module.add("Attribute", new JsonArray());
			modules.add(module);
		}
		return modules;
	}

	private static String moduleAttribute(JsonObject owner, String moduleId, String key) {
		for (JsonElement module : list(owner, "Module")) {
			if (!moduleId.equals(str(module.getAsJsonObject(), "Id"))) continue;
			for (JsonElement attribute : list(module.getAsJsonObject(), "Attribute")) {
				if (key.equals(str(attribute.getAsJsonObject(), "Key"))) return str(attribute.getAsJsonObject(), "Value");
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- coach

	private JsonObject eventRoutes(JsonObject event) {
		JsonArray routes = new JsonArray();
		for (JsonElement element : list(event, "Route")) {
			JsonObject route = element.getAsJsonObject().deepCopy();
			JsonObject capacity = route.getAsJsonObject("Capacity");
			int free = capacity.get("Max").getAsInt() - capacity.get("Reserved").getAsInt();
			capacity.addProperty("Description", free == 0 ? "Sold out" : free + (free == 1 ? " seat left" : " seats left"));
			route.addProperty("EventId", str(event, "EventId"));
			route.addProperty("InBoundDate", dateFormat("yyyy-MM-dd").format(new Date(event.get("_start").getAsLong())));
			routes.add(route);
		}
		return obj("Route", routes);
	}

	private JsonObject ticket(Request r) {
		JsonObject route = null, event = null;
		for (JsonObject candidate : events) {
			for (JsonElement element : list(candidate, "Route")) {
				if (str(element.getAsJsonObject(), "RouteId").equals(r.param("RouteId"))) {
					route = element.getAsJsonObject();
					event = candidate;
				}
			}
		}
		if (route == null) throw new Fail(null, "This coach route does not exist.");
		String departure = r.param("Departure");
		JsonObject stop = null;
		for (JsonElement element : list(route, "Stop")) {
			if (str(element.getAsJsonObject(), "From").equals(departure)) stop = element.getAsJsonObject();
		}
		if (stop == null) throw new Fail("UNKNOWN_STOP", "This coach does not stop at " + departure + ".");
		if (event.get("_end").getAsLong() < now()) throw new Fail("SALES_CLOSED", "Tickets for this event are no longer sold.");
		Integer count = r.intParam("TicketCount");
		if (count == null || count < 1) throw new Fail("TICKET_COUNT_INVALID", "Choose at least one ticket.");
		JsonObject capacity = route.getAsJsonObject("Capacity");
		int free = capacity.get("Max").getAsInt() - capacity.get("Reserved").getAsInt();
		// Refusals that need a new choice carry PREVIOUS_SCREEN: (the payment screen hands them back).
		if (count > free) throw new Fail("PREVIOUS_SCREEN:NOT_ENOUGH_SEATS", free == 0 ? "This coach is sold out." : "Only " + free + " seats are left.");
		int amount = stop.get("Price").getAsInt() * count;
		pay(r, amount);
		capacity.addProperty("Reserved", capacity.get("Reserved").getAsInt() + count);
		earn(r.user(), stop.get("Stars").getAsInt() * count, count + " coach ticket(s) from " + departure + " to " + str(event, "Name"));
		return obj("RouteId", str(route, "RouteId"), "Departure", departure, "PaymentAmount", amount, "PaymentMethodId", r.param("PaymentMethodId"),
				"PaymentIntentId", r.param("PaymentIntentId"), "PhoneNumber", r.param("PhoneNumber"), "TicketCount", count);
	}

	// ---------------------------------------------------------------- parking

	private JsonObject parkingSpaces(Request r) {
		long start = time(r.param("Start")), end = time(r.param("End"));
		if (end <= start) throw new Fail("WINDOW_INVALID", "The end time must be after the start time.");
		String lat = r.param("Lat"), lon = r.param("Lon");
		JsonArray list = new JsonArray();
		for (JsonElement element : seed.getAsJsonArray("ParkingSpace")) {
			JsonObject space = element.getAsJsonObject();
			if (lat != null && lon != null && distanceKm(Double.parseDouble(lat), Double.parseDouble(lon),
					space.get("Lat").getAsDouble(), space.get("Lon").getAsDouble()) > 25) continue;
			if (full(space, start, end)) continue;
			list.add(spaceJson(space, start, end));
		}
		return obj("Lat", lat == null ? null : Double.valueOf(lat), "Lon", lon == null ? null : Double.valueOf(lon),
				"Start", timestamp(start), "End", timestamp(end), "ParkingSpace", list);
	}

	private JsonObject spaceJson(JsonObject space, long start, long end) {
		String image = base + "festivalapp/images/parking-" + space.get("Id").getAsInt();
		return obj("Id", space.get("Id"), "Name", str(space, "Name"), "Price", price(space, start, end), "Address", str(space, "Address"),
				"Lat", space.get("Lat"), "Lon", space.get("Lon"), "Start", timestamp(start), "End", timestamp(end), "Stars", space.get("Stars"),
				"Summary", str(space, "Summary"), "CancellationPolicy", seed.getAsJsonArray("CancellationPolicy"),
				"Images", arr(obj("Preview", image, "Thumb", image, "Medium", image)));
	}

	/** Price per started hour of the window. */
	private static int price(JsonObject space, long start, long end) {
		return space.get("PricePerHour").getAsInt() * (int) ((end - start + 3_599_999L) / 3_600_000L);
	}

	private boolean full(JsonObject space, long start, long end) {
		int taken = 0;
		for (JsonObject booking : bookings) {
			if (booking.get("ParkingId").getAsInt() == space.get("Id").getAsInt()
					&& time(str(booking, "ParkingStartTime")) < end && start < time(str(booking, "ParkingEndTime"))) {
				taken++;
			}
		}
		return taken >= space.get("Capacity").getAsInt();
	}

	private JsonObject booking(Request r) {
		Integer parkingId = r.intParam("ParkingId");
		JsonObject space = null;
		for (JsonElement element : seed.getAsJsonArray("ParkingSpace")) {
			if (parkingId != null && element.getAsJsonObject().get("Id").getAsInt() == parkingId) space = element.getAsJsonObject();
		}
		if (space == null) throw new Fail(null, "This parking space does not exist.");
		String plate = r.param("LicensePlate"), email = r.param("EmailAddress");
		if (plate == null) throw new Fail("LICENSE_PLATE_MISSING", "Enter the licence plate of your car.");
		if (email == null || !email.contains("@")) throw new Fail("EMAIL_INVALID", "Enter a valid e-mail address.");
		JsonObject policy = null;
		for (JsonElement element : seed.getAsJsonArray("CancellationPolicy")) {
			if (str(element.getAsJsonObject(), "Id").equals(r.param("CancellationPolicyId"))) policy = element.getAsJsonObject();
		}
		if (policy == null) throw new Fail("CANCELLATION_POLICY_INVALID", "Choose a cancellation policy.");
		long start = time(r.param("ParkingStartTime")), end = time(r.param("ParkingEndTime"));
		if (end <= start) throw new Fail("WINDOW_INVALID", "The end time must be after the start time.");
		if (full(space, start, end)) throw new Fail("PREVIOUS_SCREEN:SPACE_FULL", str(space, "Name") + " is fully booked at that time.");
		int amount = price(space, start, end) + policy.get("Price").getAsInt();
		pay(r, amount);
		JsonObject booking = obj("BookingId", "bk-" + (++counter), "ParkingId", parkingId, "LicensePlate", plate, "EmailAddress", email,
				"CancellationPolicyId", str(policy, "Id"), "ParkingStartTime", timestamp(start), "ParkingEndTime", timestamp(end),
				"Title", str(space, "Name"), "Description", str(space, "Address"), "Price", String.valueOf(amount), "Lat", space.get("Lat"),
				"Lon", space.get("Lon"), "PaymentIntentId", r.param("PaymentIntentId"), "PaymentMethodId", r.param("PaymentMethodId"),
				"PaymentAmount", amount, "EventId", r.param("EventId"), "UserId", r.user().uid());
		bookings.add(booking);
		earn(r.user(), space.get("Stars").getAsInt(), "Parking at " + str(space, "Name"));
		return booking;
	}

	// ---------------------------------------------------------------- merchandise

	private JsonObject order(Request r) {
		JsonObject body = r.body();
		String eventId = r.param("EventId"), artistId = r.param("ArtistId");
		JsonObject shop = eventId != null ? event(eventId) : artist(artistId);
		JsonArray items = new JsonArray();
		int amount = 0, stars = 0;
		for (JsonElement element : list(body, "Item")) {
			JsonObject item = element.getAsJsonObject().deepCopy();
			JsonObject product = null;
			for (JsonElement candidate : list(shop, "Product")) {
				if (str(candidate.getAsJsonObject(), "ProductId").equals(str(item, "ProductId"))) product = candidate.getAsJsonObject();
			}
			if (product == null) throw new Fail("PRODUCT_UNAVAILABLE", str(item, "Name") + " is no longer for sale.");
			int count = item.has("Count") ? item.get("Count").getAsInt() : 0;
			if (count < 1) throw new Fail("COUNT_INVALID", "Choose at least one " + str(product, "Name") + ".");
			for (JsonElement attribute : list(product, "Attribute")) {
				String group = str(attribute.getAsJsonObject(), "Group");
				if (!"Single".equals(str(attribute.getAsJsonObject(), "Type"))) continue;
				int selected = 0;
				for (JsonElement chosen : list(item, "Attribute")) {
					JsonObject c = chosen.getAsJsonObject();
					if (group.equals(str(c, "Group")) && c.has("Selected") && c.get("Selected").getAsBoolean()) selected++;
				}
				if (selected != 1) throw new Fail("VARIANT_MISSING", "Choose one " + group + " for " + str(product, "Name") + ".");
			}
			for (String key : new String[]{"Name", "Price", "Stars", "VAT", "Category", "SortOrder", "Image"}) item.add(key, product.get(key));
			amount += count * product.get("Price").getAsInt();
			stars += count * product.get("Stars").getAsInt();
			items.add(item);
		}
		if (items.size() == 0) throw new Fail("ORDER_EMPTY", "Your shopping cart is empty.");
		if ("true".equals(moduleAttribute(shop, "Merchandise", "ShipmentEnabled"))) {
			for (String key : new String[]{"StreetName", "HouseNumber", "ZipCode", "City"}) {
				if (r.param(key) == null) throw new Fail("ADDRESS_INCOMPLETE", "Fill in the whole shipping address.");
			}
			amount += Integer.parseInt(moduleAttribute(shop, "Merchandise", "ShipmentPrice"));
		}
		pay(r, amount);
		JsonObject order = obj("_id", "ord-" + (++counter), "ShortOrderId", shortOrderId(), "Status", "OPEN",
				"EventId", eventId, "ArtistId", eventId == null ? artistId : null, "Timestamp", timestamp(now()),
				"PaymentAmount", amount, "PaymentMethodId", r.param("PaymentMethodId"), "PaymentIntentId", r.param("PaymentIntentId"),
				"Item", items, "UserId", r.user().uid());
		for (String key : new String[]{"ShipmentMethod", "StreetName", "HouseNumber", "ZipCode", "City", "County", "PhoneNumber"}) {
			if (r.param(key) != null) order.addProperty(key, r.param(key));
		}
		orders.add(order);
		earn(r.user(), stars, "Order " + str(order, "ShortOrderId") + " at " + str(shop, "Name"));
		return order;
	}

	private String shortOrderId() {
		String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder id = new StringBuilder();
			for (int i = 0; i < 6; i++) id.append(alphabet.charAt(random.nextInt(alphabet.length())));
			boolean taken = false;
			for (JsonObject order : orders) taken |= str(order, "ShortOrderId").equals(id.toString());
			if (!taken) return id.toString();
		}
	}

	/** By short order id (what the QR code and the receipt show) or by _id. */
	private JsonObject findOrder(String id) {
		for (JsonObject order : orders) {
			if (id != null && (id.trim().equalsIgnoreCase(str(order, "ShortOrderId")) || id.equals(str(order, "_id")))) return order;
		}
		throw new Fail(null, "No order has the code " + id + ".");
	}

	private JsonObject shopOf(JsonObject order) {
		return str(order, "EventId") != null ? event(str(order, "EventId")) : artist(str(order, "ArtistId"));
	}

	private static void checkCrew(JsonObject shop, Account user) {
		String crew = moduleAttribute(shop, "Merchandise", "Crew");
		if (crew == null || !crew.contains(user.uid())) throw new Fail("NOT_CREW", "Only the crew can handle orders.");
	}

	private JsonObject listOrders(Request r, String key, JsonObject shop) {
		checkCrew(shop, r.user());
		JsonArray list = new JsonArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject order = orders.get(i);
			if (!str(shop, key).equals(str(order, key))) continue;
			JsonObject row = order.deepCopy();
			Account buyer = users.get(str(order, "UserId"));
			String name = buyer == null ? "" : str(buyer.profile, "FullName");
			row.addProperty("Username", name == null || name.isEmpty() ? (buyer == null ? "?" : str(buyer.profile, "Email")) : name);
			list.add(row);
		}
		return obj(key, str(shop, key), "UserOrder", list);
	}

	// ---------------------------------------------------------------- payments and stars

	/**
	 * Any "pm_" method is accepted, except that the 3-D Secure test method first answers
	 * 3D_SECURE_REQUIRED with a client secret, and is accepted when the same purchase comes back
	 * with that payment intent's id.
	 */
	private void pay(Request r, int amount) {
		String method = r.param("PaymentMethodId"), intent = r.param("PaymentIntentId");
		if (method == null) throw new Fail("PAYMENT_METHOD_MISSING", "Enter your card details to pay.");
		if (!method.startsWith("pm_")) throw new Fail("PAYMENT_DECLINED", "Your card was declined.");
		if (!THREE_D_SECURE_METHOD.equals(method)) return;
		if (intent == null) {
			String id = "pi_" + (++counter);
			paymentIntents.put(id, method + " " + amount);
			throw new Fail("3D_SECURE_REQUIRED", id + "_secret_" + Long.toHexString(random.nextLong() & Long.MAX_VALUE));
		}
		if (!(method + " " + amount).equals(paymentIntents.remove(intent))) {
			throw new Fail("PAYMENT_NOT_CONFIRMED", "The payment was not confirmed. Please try again.");
		}
	}

	private void earn(Account user, int stars, String description) {
		if (stars == 0) return;
		user.stars += stars;
		user.transactions.add(obj("Stars", stars, "Description", description, "Timestamp", timestamp(now())));
	}

	private JsonObject starsJson(Account user) {
		JsonObject rules = seed.getAsJsonObject("Stars");
		int redeemStars = rules.get("RedeemStars").getAsInt();
		JsonArray transactions = new JsonArray();
		for (int i = user.transactions.size() - 1; i >= 0; i--) transactions.add(user.transactions.get(i));
		return obj("Balance", user.stars, "RedeemValue", user.stars >= redeemStars ? rules.get("RedeemValue") : null,
				"RedeemStars", redeemStars, "RedeemEmail", str(user.profile, "Email"),
				"RedeemInsufficientText", "You need " + redeemStars + " stars for a voucher. You have " + user.stars + ".",
				"Transactions", transactions);
	}

	private JsonObject redeem(Request r) {
		Account user = r.user();
		JsonObject rules = seed.getAsJsonObject("Stars");
		int redeemStars = rules.get("RedeemStars").getAsInt();
		Integer stars = r.intParam("Stars");
		if (stars == null) stars = redeemStars;
		if (stars < redeemStars || stars > user.stars) {
			throw new Fail("INSUFFICIENT_STARS", "You need " + redeemStars + " stars for a voucher. You have " + user.stars + ".");
		}
		int value = stars * rules.get("RedeemValue").getAsInt() / redeemStars;
		earn(user, -stars, String.format(Locale.US, "Voucher of \u20ac%.2f sent to %s", value / 100.0, str(user.profile, "Email")));
		return starsJson(user);
	}

	// ---------------------------------------------------------------- legacy entities

	private JsonElement legacy(Request r, String entity) {
		Account me = r.user();
		String uid = me.uid();
		switch (r.method + " " + entity) {
			case "GET User": {
				String id = r.param("UserId") == null ? uid : r.param("UserId");
				Account user = users.get(id);
				if (user == null) throw new Fail(null, "This user does not exist.");
				JsonObject out = obj("Version", "0");
				for (String key : new String[]{"UserId", "FullName", "Gender", "BirthDate", "Email", "PhoneNumber", "PhotoUrl", "StarzId"}) {
					String value = str(user.profile, key);
					out.addProperty(key, value == null ? "" : value);
				}
				return out;
			}
			case "GET ActiveEvents": {
				JsonArray list = new JsonArray();
				for (JsonObject event : events) list.add(legacyEvent(event));
				return obj("Version", "0", "TimeToLive", 300000, "Event", list);
			}
			case "GET PendingFriendRequestList": {
				String receiver = r.param("ReceiverId") == null ? uid : r.param("ReceiverId");
				if (!receiver.equals(uid)) throw new Fail("NOT_ALLOWED", "You can only see your own friend requests.");
				JsonArray list = new JsonArray();
				for (String[] request : friendRequests) {
					if (request[1].equals(uid)) list.add(obj("Version", "0", "SenderId", request[0], "ReceiverId", request[1]));
				}
				return obj("Version", "0", "ReceiverId", uid, "PendingFriendRequest", list);
			}
			case "POST PendingFriendRequest": {
				String sender = r.param("SenderId") == null ? uid : r.param("SenderId"), receiver = r.param("ReceiverId");
				if (!sender.equals(uid)) throw new Fail("NOT_ALLOWED", "You can only send your own friend requests.");
				if (receiver == null || !users.containsKey(receiver)) throw new Fail(null, "This user does not exist.");
				if (receiver.equals(uid)) throw new Fail("NOT_ALLOWED", "You cannot befriend yourself.");
				if (friendships.contains(pair(uid, receiver))) throw new Fail("ALREADY_FRIENDS", "You are friends already.");
				if (pendingRequest(uid, receiver) != null || pendingRequest(receiver, uid) != null) {
					throw new Fail("ALREADY_PENDING", "A friend request is waiting already.");
				}
				friendRequests.add(new String[]{uid, receiver});
				return obj("Version", "0", "SenderId", uid, "ReceiverId", receiver);
			}
			case "DELETE PendingFriendRequest": {
				String[] request = pendingRequest(r.param("SenderId"), r.param("ReceiverId"));
				if (request == null || !request[0].equals(uid) && !request[1].equals(uid)) throw new Fail(null, "This friend request does not exist.");
				friendRequests.remove(request);
				return obj("Version", "0", "SenderId", request[0], "ReceiverId", request[1]);
			}
			case "POST Friendship": {
				String other = r.param("UserId_2");
				if (r.param("UserId_1") != null && !uid.equals(r.param("UserId_1"))) throw new Fail("NOT_ALLOWED", "You can only accept your own friend requests.");
				if (other == null || pendingRequest(other, uid) == null && pendingRequest(uid, other) == null) {
					throw new Fail("NO_FRIEND_REQUEST", "There is no friend request from this user.");
				}
				friendships.add(pair(uid, other));
				return obj("Version", "0", "UserId_1", uid, "UserId_2", other);
			}
			case "GET ReportedImagesList":
			case "GET UploadedImagesList":
			case "GET IgnoredImagesList":
			case "GET DownloadedImagesList": {
				String kind = entity.substring(0, entity.length() - "ImagesList".length());
				String eventId = r.param("EventId") == null ? "" : r.param("EventId");
				JsonArray list = new JsonArray();
				if ("Uploaded".equals(kind)) {
					for (Photo photo : photos) {
						if (uid.equals(str(photo.custom, "owner_id")) && eventId.equals(str(photo.custom, "event_id"))) {
							list.add(obj("Version", "0", "EventId", eventId, "ImageId", photo.publicId));
						}
					}
				} else {
					for (String mark : marks(me, kind)) {
						String[] parts = mark.split("\n", 2);
						if (parts[0].equals(eventId)) list.add(obj("Version", "0", "EventId", eventId, "ImageId", parts[1]));
					}
				}
				return obj("Version", "0", "EventId", eventId, kind + "Image", list);
			}
			case "POST ReportedImage":
			case "POST IgnoredImage":
			case "POST DownloadedImage": {
				String imageId = r.param("ImageId"), eventId = r.param("EventId") == null ? "" : r.param("EventId");
				if (imageId == null) throw new Fail("IMAGE_ID_MISSING", "No photo was given.");
				marks(me, entity.substring(0, entity.length() - "Image".length())).add(eventId + "\n" + imageId);
				return obj("Version", "0", "EventId", eventId, "ImageId", imageId);
			}
			case "GET PhotoLikes": {
				String imageId = r.param("ImageId");
				int likes = 0;
				for (Account user : users.values()) {
					for (String mark : marks(user, "Downloaded")) likes += mark.endsWith("\n" + imageId) ? 1 : 0;
				}
				return obj("Version", "0", "EventId", r.param("EventId"), "ImageId", imageId, "Likes", likes);
			}
			default:
				return null;
		}
	}

	private String[] pendingRequest(String sender, String receiver) {
		for (String[] request : friendRequests) {
			if (request[0].equals(sender) && request[1].equals(receiver)) return request;
		}
		return null;
	}

	private static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	private static Set<String> marks(Account user, String kind) {
		return user.marks.computeIfAbsent(kind, k -> new LinkedHashSet<>());
	}

	/** The legacy Event with every key its factory reads, built from the same seed event. */
	private JsonObject legacyEvent(JsonObject event) {
		String id = str(event, "EventId");
		JsonObject location = event.getAsJsonObject("Location");
		double lat = location.get("Latitude").getAsDouble(), lon = location.get("Longitude").getAsDouble();
		JsonArray modules = new JsonArray();
		for (JsonElement element : list(event, "Module")) {
			JsonObject module = element.getAsJsonObject();
			String legacyId = LEGACY_MODULE_IDS.get(str(module, "Id"));
			if (legacyId == null) continue;
			JsonArray attributes = list(module, "Attribute").deepCopy();
			if ("map".equals(legacyId)) attributes.add(obj("Key", "RecordMyLocationEnabled", "Value", "true"));
			modules.add(obj("Id", legacyId, "Name", str(module, "Title"), "Crew", false, "ImageId", "module-" + legacyId, "Attribute", attributes));
		}
		JsonArray layers = new JsonArray();
		double[] bounds = {lat + 0.005, lon - 0.008, lat - 0.005, lon + 0.008};
		for (JsonElement element : list(event, "Overlay")) {
			JsonObject overlay = element.getAsJsonObject();
			JsonObject topLeft = overlay.getAsJsonObject("TopLeft"), bottomRight = overlay.getAsJsonObject("BottomRight");
			String url = str(overlay, "ImageUrl");
			if (layers.size() == 0) {
				bounds = new double[]{topLeft.get("Latitude").getAsDouble(), topLeft.get("Longitude").getAsDouble(),
						bottomRight.get("Latitude").getAsDouble(), bottomRight.get("Longitude").getAsDouble()};
			}
			layers.add(obj("TopLeftLatitude", topLeft.get("Latitude"), "TopLeftLongitude", topLeft.get("Longitude"),
					"BottomRightLatitude", bottomRight.get("Latitude"), "BottomRightLongitude", bottomRight.get("Longitude"),
					"ImageId", url.substring(url.lastIndexOf('/') + 1), "ZoomLevel", overlay.get("ZoomLevelAppear")));
		}
		JsonObject map = obj("MapLayer", layers, "MyLocationIndicator", obj("ImageId", "my-location", "Color", "#2196F3"),
				"InitialTopLeftLatitude", bounds[0], "InitialTopLeftLongitude", bounds[1],
				"InitialBottomRightLatitude", bounds[2], "InitialBottomRightLongitude", bounds[3]);
		JsonArray points = new JsonArray();
		for (JsonElement element : list(event, "PointOfInterest")) {
			JsonObject point = element.getAsJsonObject();
			String type = str(point, "PointOfInterestType");
			points.add(obj("Name", str(point, "Name") == null ? type : str(point, "Name"), "Description", str(point, "Description") == null ? "" : str(point, "Description"),
					"Category", type, "ImageId", "poi-" + type.toLowerCase(Locale.ROOT), "Color", "blue", "Latitude", point.get("Latitude"), "Longitude", point.get("Longitude")));
		}
		JsonArray routes = new JsonArray();
		for (JsonElement element : seed.getAsJsonArray("ParkingSpace")) {
			JsonObject space = element.getAsJsonObject();
			if (!id.equals(str(space, "EventId"))) continue;
			routes.add(obj("Name", str(space, "Name"), "Width", "8", "Color", "#FF5722", "WayPoint",
					arr(obj("Latitude", space.get("Lat"), "Longitude", space.get("Lon")), obj("Latitude", lat, "Longitude", lon))));
		}
		JsonArray info = new JsonArray();
		for (JsonElement element : list(event, "Info")) {
			JsonObject page = element.getAsJsonObject();
			info.add(obj("Title", str(page, "Title"), "Description", str(page, "Description"), "Path", str(page, "Path")));
		}
		long start = event.get("_start").getAsLong(), end = event.get("_end").getAsLong();
		return obj("EventId", id, "Name", str(event, "Name"), "BackgroundImageId", "background-" + id, "LanyardImageId", "lanyard-" + id,
				"StartDateTime", timestamp(start), "EndDateTime", timestamp(end), "Location", str(location, "Name"),
				"Latitude", String.valueOf(lat), "Longitude", String.valueOf(lon),
				"PublishStartDateTime", timestamp(start - 90L * 86_400_000L), "PublishEndDateTime", timestamp(end + 90L * 86_400_000L),
				"Module", modules, "Ad", arr(obj("ImageId", "ad-" + id, "Url", "InAppScreen/EventDetails")), "Map", map,
				"PointOfInterest", points, "Route", routes,
				"RegistrationForm", obj("Version", "0", "FormId", "form-" + id, "FormItem", seed.getAsJsonArray("RegistrationForm")),
				"EventInfo", info);
	}

	// ---------------------------------------------------------------- images and Cloudinary

	private void serveFile(Request r) throws IOException {
		String[] parts = r.path.substring(1).split("/");
		String cloud = str(seed.getAsJsonObject("Cloudinary"), "CloudName");
		if (parts.length == 3 && "festivalapp".equals(parts[0]) && "images".equals(parts[1])) {
			send(r.exchange, 200, "image/png", png(parts[2]), false);
		} else if (r.path.equals("/festivalapp/terms")) {
			send(r.exchange, 200, "text/html; charset=utf-8", "<html><body><h1>Terms and conditions</h1><p>Festival terms apply.</p></body></html>".getBytes(StandardCharsets.UTF_8), false);
		} else if (parts.length == 4 && "v1_1".equals(parts[0]) && "upload".equals(parts[3]) && "POST".equals(r.method)) {
			cloudinaryUpload(r, parts[1].equals(cloud));
		} else if (parts.length == 4 && parts[0].equals(cloud) && "list".equals(parts[2]) && parts[3].endsWith(".json")) {
			String tag = parts[3].substring(0, parts[3].length() - 5);
			JsonArray resources = new JsonArray();
			for (Photo photo : photos) {
				if (photo.tag.equals(tag)) {
					// Each entry lacks the width and height that Cloudinary's list gives.
					resources.add(obj("public_id", photo.publicId, "version", photo.version, "format", photo.format, "type", "upload",
							"created_at", photo.createdAt, "context", obj("custom", photo.custom)));
				}
			}
			send(r.exchange, 200, "application/json", obj("resources", resources, "updated_at", Instant.now().toString()).toString().getBytes(StandardCharsets.UTF_8), false);
		} else if (parts.length > 3 && parts[0].equals(cloud) && "upload".equals(parts[2])) {
			// <cloud>/image/upload/<transformations>/v<version>/<public id>.<format>: the longest tail that names a photo
			String rest = r.path.substring(r.path.indexOf("/upload/") + 8);
			// The extension is cut off and ignored, and transformation segments are skipped, not
			// applied: the bytes go out exactly as uploaded, where Cloudinary would resize or
			// convert them to the asked format.
			int dot = rest.lastIndexOf('.');
			if (dot > rest.lastIndexOf('/')) rest = rest.substring(0, dot);
			while (true) {
				for (Photo photo : photos) {
					if (photo.publicId.equals(rest)) {
						send(r.exchange, 200, photo.contentType, photo.bytes, false);
						return;
					}
				}
				if (rest.indexOf('/') < 0) break;
				rest = rest.substring(rest.indexOf('/') + 1);
			}
			send(r.exchange, 404, "application/json", "{\"error\":{\"message\":\"Resource not found\"}}".getBytes(StandardCharsets.UTF_8), false);
		} else {
			send(r.exchange, 404, "application/json", obj("Message", "Unknown address " + r.path).toString().getBytes(StandardCharsets.UTF_8), false);
		}
	}

	/** A signed multipart upload as the Cloudinary SDK sends it; folder, tags and context are kept. */
	private void cloudinaryUpload(Request r, boolean knownCloud) throws IOException {
		String contentType = r.exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> fields = new HashMap<>();
		byte[] file = null;
		String fileName = "upload.jpg", fileType = "image/jpeg";
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at >= 0) {
			byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
			int position = indexOf(r.raw, boundary, 0);
			while (position >= 0) {
				int headersStart = position + boundary.length + 2;
				int headersEnd = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
				int next = indexOf(r.raw, boundary, headersStart);
				if (headersEnd < 0 || next < 0) break;
				String headers = new String(r.raw, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(r.raw, headersEnd + 4, next - 2);
				String name = headerValue(headers, "name");
				if ("file".equals(name) && headerValue(headers, "filename") != null) {
					file = content;
					fileName = headerValue(headers, "filename");
					for (String line : headers.split("\r\n")) {
						if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) fileType = line.substring(13).trim();
					}
				} else if (name != null) {
					fields.put(name, new String(content, StandardCharsets.UTF_8));
				}
				position = next;
			}
		}
		// Only the presence of api_key and signature is checked; Cloudinary also checks the key
		// and verifies the signature against the account's secret, refusing a mismatch with 401.
		String error = !knownCloud ? "Invalid cloud_name" : fields.get("api_key") == null || fields.get("signature") == null
				? "Must supply api_key" : file == null || file.length == 0 ? "Missing required parameter - file" : null;
		if (error != null) {
			send(r.exchange, error.startsWith("Missing") ? 400 : 401, "application/json",
					obj("error", obj("message", error)).toString().getBytes(StandardCharsets.UTF_8), false);
			return;
		}
		JsonObject custom = new JsonObject();
		for (String entry : String.valueOf(fields.get("context")).split("(?<!\\\\)\\|")) {
			String[] keyValue = entry.split("(?<!\\\\)=", 2);
			if (keyValue.length == 2) custom.addProperty(keyValue[0].replace("\\", ""), keyValue[1].replaceAll("\\\\([=|])", "$1"));
		}
		String tags = fields.get("tags") == null ? "" : fields.get("tags");
		// The format comes from the file name here; Cloudinary reads it from the image data
		// itself.
		String format = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "jpg";
		if (!fileType.startsWith("image/")) fileType = "png".equals(format) ? "image/png" : "image/jpeg";
		// Only the first tag is kept, so the list address finds the photo by that tag alone, where
		// Cloudinary lists an asset under each of its tags; a public_id field is ignored too,
		// where Cloudinary would use it.
		Photo photo = addPhoto(tags.split(",")[0], fields.get("folder"), custom, format, fileType, file);
		String url = base + str(seed.getAsJsonObject("Cloudinary"), "CloudName") + "/image/upload/v" + photo.version + "/" + photo.publicId + "." + format;
		// Unlike Cloudinary's answer, this one has no width or height.
		send(r.exchange, 200, "application/json", obj("public_id", photo.publicId, "version", photo.version, "signature", fields.get("signature"),
				"format", format, "resource_type", "image", "created_at", photo.createdAt, "tags", tags.isEmpty() ? new JsonArray() : arr((Object[]) tags.split(",")),
				"bytes", file.length, "type", "upload", "url", url, "secure_url", url, "original_filename", fileName,
				"context", obj("custom", custom)).toString().getBytes(StandardCharsets.UTF_8), false);
	}

	private Photo addPhoto(String tag, String folder, JsonObject custom, String format, String contentType, byte[] bytes) {
		Photo photo = new Photo();
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 20; i++) id.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
		photo.publicId = (folder == null || folder.isEmpty() ? "" : folder + "/") + id;
		photo.tag = tag;
		photo.custom = custom;
		photo.format = format;
		photo.contentType = contentType;
		photo.bytes = bytes;
		photo.version = Instant.now().getEpochSecond();
		photo.createdAt = Instant.now().toString();
		photos.add(photo);
		return photo;
	}

	private static String headerValue(String headers, String key) {
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	/** A 48x48 PNG in one colour that follows from the id. */
	static byte[] png(String id) {
		int hash = id.hashCode(), size = 48;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			pixels.write(0);
			for (int x = 0; x < size; x++) {
				pixels.write(64 + (hash & 0x7f));
				pixels.write(64 + (hash >> 8 & 0x7f));
				pixels.write(64 + (hash >> 16 & 0x7f));
			}
		}
		try {
			ByteArrayOutputStream compressed = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
				pixels.writeTo(deflater);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			pngChunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
			pngChunk(out, "IDAT", compressed.toByteArray());
			pngChunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(name);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---------------------------------------------------------------- helpers

	/** GET answers may be stored by OkHttp's cache (the app re-asks a running GET from it), never served fresh. */
	private static void send(HttpExchange exchange, int code, String type, byte[] body, boolean cacheable) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Cache-Control", cacheable ? "max-age=0" : "no-store");
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Wall-clock time from java.time: in Robolectric's sandbox System.currentTimeMillis() follows the paused test clock. */
	private static long now() {
		return Instant.now().toEpochMilli();
	}

	private static SimpleDateFormat dateFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(CET);
		format.setLenient(false);
		return format;
	}

	private static String timestamp(long millis) {
		return dateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(millis));
	}

	private static long time(String value) {
		try {
			// an unencoded "+" in a query turns into a space
			return dateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(value.replace(' ', '+')).getTime();
		} catch (ParseException | NullPointerException e) {
			throw new Fail("TIME_INVALID", "The time " + value + " is not valid.");
		}
	}

	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** The uid that the FirebaseUser stand-in gives an e-mail: the first 28 hex characters of SHA-1 of the lower-cased e-mail. */
	static String uidOf(String email) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) hex.append(String.format("%02x", b));
			return hex.substring(0, 28);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			return value;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static String str(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	private static JsonArray list(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
	}

	private static JsonElement json(Object value) {
		if (value instanceof JsonElement) return (JsonElement) value;
		if (value instanceof Number) return new JsonPrimitive((Number) value);
		if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
		return new JsonPrimitive(String.valueOf(value));
	}

	/** An object from key/value pairs; null values are left out. */
	private static JsonObject obj(Object... keyValues) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) object.add((String) keyValues[i], json(keyValues[i + 1]));
		}
		return object;
	}

	private static JsonArray arr(Object... values) {
		JsonArray array = new JsonArray();
		for (Object value : values) array.add(json(value));
		return array;
	}
}
