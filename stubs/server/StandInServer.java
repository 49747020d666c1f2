// Stands in for the provider's HTTPS backend: the user API (/api/...), the HLS streams (host acache.localhost)
// and the channel logos and show posters, for runs and tests of the app on this machine.
// Every reply is computed from the data file (users, genres, channels, TV shows, daily schedules) and the request.
// Run: java StandInServer.java <data file> <keystore.p12, password changeit> <port> [pid whose end stops it]
// (stubs/server/start.sh makes the keystore and starts it). Java 17, JDK classes only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
	static final int EXPIRES_IN = 3600;
	static final String[] LANGS = {"en", "lt"};
	static final ZoneId ZONE = ZoneId.systemDefault();
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final Pattern TIMESHIFT = Pattern.compile("timeshift_rel-(\\d+)");
	static final Pattern ARCHIVE = Pattern.compile("index-(\\d+)-(\\d+)");
	static final Pattern IMAGE = Pattern.compile("(channel|show)-(\\d+)\\.png");
	static final SecureRandom RANDOM = new SecureRandom();

	static class User { String login, password, first, last, email, streamToken; int id, equipment; volatile String lang, tz, archivesFlag = "0"; }
	static class Genre { int id; String[] names; }
	static class Show { int id; String rating; String[] titles, descs; }
	static class Channel { int id, genre, archived, ott; String[] names, audio; String size; int[] minutes; Show[] shows; }
	static class Prog { Channel channel; Show show; ZonedDateTime start, stop; String id; }
	static class Grant { User user; long expires; }

	static final Map<String, User> users = new LinkedHashMap<>();
	static final List<Genre> genres = new ArrayList<>();
	static final Map<Integer, Channel> channels = new LinkedHashMap<>();
	static final Map<Integer, Show> shows = new LinkedHashMap<>();
	static final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
	static final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
	static final Map<String, List<Object>> statistics = new ConcurrentHashMap<>();
	static int port;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		load(args[0]);
		port = Integer.parseInt(args[2]);
		char[] pass = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1])) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", StandInServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		if (args.length > 3) {
			long parent = Long.parseLong(args[3]);
			Thread watch = new Thread(() -> {
				while (ProcessHandle.of(parent).map(ProcessHandle::isAlive).orElse(false)) {
					try { Thread.sleep(1000); } catch (InterruptedException e) { break; }
				}
				System.out.println("process " + parent + " ended, stopping");
				System.exit(0);
			});
			watch.setDaemon(true);
			watch.start();
		}
		System.out.println("listening on https://localhost:" + port + " (streams on acache.localhost), zone " + ZONE);
	}

	// ---- data file: one record a line, fields split by "|" (see the head of data.txt)

	static void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|");
			switch (f[0]) {
			case "user":
				User u = new User();
				u.login = f[1]; u.password = f[2]; u.first = f[3]; u.last = f[4]; u.email = f[5];
				u.equipment = Integer.parseInt(f[6]); u.lang = f[7];
				u.id = users.size() + 1; u.tz = ZONE.getId(); u.streamToken = newToken();
				users.put(u.login, u);
				break;
			case "genre":
				Genre g = new Genre();
				g.id = Integer.parseInt(f[1]); g.names = new String[] {f[2], f[3]};
				genres.add(g);
				break;
			case "channel":
				Channel c = new Channel();
				c.id = Integer.parseInt(f[1]); c.genre = Integer.parseInt(f[2]); c.names = new String[] {f[3], f[4]};
				c.archived = Integer.parseInt(f[5]); c.ott = Integer.parseInt(f[6]); c.audio = f[7].split(","); c.size = f[8];
				channels.put(c.id, c);
				break;
			case "show":
				Show s = new Show();
				s.id = Integer.parseInt(f[1]); s.rating = f[2]; s.titles = new String[] {f[3], f[4]}; s.descs = new String[] {f[5], f[6]};
				shows.put(s.id, s);
				break;
			case "sched":
				Channel ch = channels.get(Integer.parseInt(f[1]));
				String[] items = f[2].split(",");
				ch.minutes = new int[items.length];
				ch.shows = new Show[items.length];
				for (int i = 0; i < items.length; i++) {
					String[] t = items[i].trim().split(" ");
					ch.minutes[i] = LocalTime.parse(t[0]).toSecondOfDay() / 60;
					ch.shows[i] = shows.get(Integer.parseInt(t[1]));
				}
				break;
			default:
				throw new IOException("bad line in " + file + ": " + line);
			}
		}
	}

	// Programmes of a channel that start from the day before `from` to the end of `to` (the schedule repeats daily,
	// in the server's zone; each runs until the next one starts).
	static List<Prog> programmes(Channel c, LocalDate from, LocalDate to) {
		List<Prog> list = new ArrayList<>();
		for (LocalDate d = from.minusDays(1); !d.isAfter(to); d = d.plusDays(1)) {
			for (int i = 0; i < c.minutes.length; i++) {
				Prog p = new Prog();
				p.channel = c;
				p.show = c.shows[i];
				p.start = at(d, c.minutes[i]);
				p.stop = i + 1 < c.minutes.length ? at(d, c.minutes[i + 1]) : at(d.plusDays(1), c.minutes[0]);
				p.id = c.id + "-" + d.format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + i;
				list.add(p);
			}
		}
		return list;
	}

	static ZonedDateTime at(LocalDate day, int minute) {
		return day.atTime(minute / 60, minute % 60).atZone(ZONE);
	}

	static Prog current(Channel c, ZonedDateTime now) {
		for (Prog p : programmes(c, now.toLocalDate(), now.toLocalDate()))
			if (!p.start.isAfter(now) && p.stop.isAfter(now)) return p;
		return null;
	}

	static String local(ZonedDateTime t) {
		return t.withZoneSameInstant(ZONE).format(TIME);
	}

	static ZonedDateTime utcRange(String s) { // "yyyy-MM-dd HH:mm", seconds if any ignored
		s = s.trim();
		return LocalDateTime.parse(s.length() > 16 ? s.substring(0, 16) : s, RANGE).atZone(ZoneOffset.UTC);
	}

	static String utc(ZonedDateTime t) {
		return t.withZoneSameInstant(ZoneOffset.UTC).format(TIME);
	}

	// ---- requests

	static void handle(HttpExchange ex) throws IOException {
		try {
			String[] p = ex.getRequestURI().getRawPath().split("/");
			for (int i = 0; i < p.length; i++) p[i] = decode(p[i]);
			if (p.length == 4 && p[1].equals("api") && p[2].equals("oauth") && p[3].equals("token")) token(ex);
			else if (p.length > 4 && p[1].equals("api") && p[2].equals("users")) api(ex, p[3], p[4], Arrays.copyOfRange(p, 5, p.length));
			else if (p.length == 3 && p[1].equals("img")) image(ex, p[2]);
			else if (p.length >= 3 && p[1].matches("ch\\d+")) stream(ex, p);
			else error(ex, 404, "not_found", "no such path");
		} catch (DateTimeParseException e) {
			error(ex, 400, "invalid_request", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			try { error(ex, 500, "server_error", String.valueOf(e)); } catch (IOException ignored) { }
		} finally {
			ex.close();
		}
	}

	static void token(HttpExchange ex) throws IOException {
		if (!ex.getRequestMethod().equals("POST")) { error(ex, 405, "invalid_request", "POST only"); return; }
		Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
		String grant = f.getOrDefault("grant_type", "");
		User u;
		if (grant.equals("password")) {
			u = users.get(f.getOrDefault("username", ""));
			if (u != null && !u.password.equals(f.get("password"))) u = null;
		} else if (grant.equals("refresh_token")) {
			// a refresh retires the grant it renews: its refresh token and its access token
			Grant old = refreshTokens.remove(f.getOrDefault("refresh_token", ""));
			if (old != null) accessTokens.values().remove(old);
			u = old == null ? null : old.user;
		} else {
			error(ex, 400, "unsupported_grant_type", "grant_type must be password or refresh_token");
			return;
		}
		if (u == null) {
			unauthorized(ex, "invalid_grant", grant.equals("password") ? "Wrong user name or password" : "Unknown refresh token");
			return;
		}
		Grant g = new Grant();
		g.user = u;
		g.expires = System.currentTimeMillis() + EXPIRES_IN * 1000L;
		String access = newToken(), refresh = newToken();
		accessTokens.put(access, g);
		refreshTokens.put(refresh, g);
		json(ex, 200, obj("access_token", access, "token_type", "Bearer", "expires_in", EXPIRES_IN, "refresh_token", refresh));
	}

	static void api(HttpExchange ex, String login, String what, String[] rest) throws IOException {
		String h = ex.getRequestHeaders().getFirst("Authorization");
		Grant g = h != null && h.startsWith("Bearer ") ? accessTokens.get(h.substring(7).trim()) : null;
		if (g == null || g.expires < System.currentTimeMillis() || !g.user.login.equals(login)) {
			unauthorized(ex, "invalid_token", "Unknown or expired access token");
			return;
		}
		User u = g.user;
		boolean post = ex.getRequestMethod().equals("POST");
		Map<String, String> f = post ? form(new String(ex.getRequestBody().readAllBytes(), UTF_8)) : null;
		String base = "https://" + (ex.getRequestHeaders().containsKey("Host") ? ex.getRequestHeaders().getFirst("Host") : "localhost:" + port);
		int lang = lang(rest.length > 0 ? rest[0] : u.lang);
		ZonedDateTime now = ZonedDateTime.now(ZONE);
		List<Object> list = new ArrayList<>();
		switch (what + (post ? " POST" : "")) {
		case "info":
			json(ex, 200, obj("userdata", obj("profileId", u.id, "userId", u.id, "equipmentId", u.equipment,
					"timezoneOffset", now.getOffset().getTotalSeconds(), "userName", u.first, "userSurname", u.last,
					"userEmail", u.email, "archivesFlag", u.archivesFlag)));
			break;
		case "settings":
			json(ex, 200, obj("settings", obj("lang", u.lang, "tz", u.tz, "location", 0, "inacttimeout", 0)));
			break;
		case "settings POST":
			if (!f.getOrDefault("lang", "").isEmpty()) u.lang = f.get("lang");
			if (!f.getOrDefault("tz", "").isEmpty()) u.tz = f.get("tz");
			json(ex, 200, obj("success", "true"));
			break;
		case "genres":
			for (Genre ge : genres) list.add(obj("id", ge.id, "name", ge.names[lang]));
			json(ex, 200, obj("genres", list));
			break;
		case "channels":
			for (Channel c : channels.values()) {
				Prog p = current(c, now);
				list.add(obj("id", c.id, "name", c.names[lang], "logo", base + "/img/channel-" + c.id + ".png",
						"addr", streamBase() + "/ch" + c.id + "/index.m3u8?token=" + u.streamToken, "genre_id", c.genre,
						"epg_title", p == null ? null : p.show.titles[lang], "epg_start", p == null ? null : local(p.start),
						"epg_stop", p == null ? null : local(p.stop), "archived", c.archived, "ott_server_version", c.ott));
			}
			json(ex, 200, obj("channels", list));
			break;
		case "tvshows":
			for (Show s : shows.values())
				list.add(obj("id", s.id, "lang", LANGS[lang], "title", s.titles[lang], "description", s.descs[lang],
						"url", base + "/img/show-" + s.id + ".png"));
			json(ex, 200, obj("tvshows", list));
			break;
		case "recommended": // the next programme of each channel, soonest first, at most six
			List<Prog> next = new ArrayList<>();
			for (Channel c : channels.values())
				for (Prog p : programmes(c, now.toLocalDate(), now.toLocalDate().plusDays(1)))
					if (p.start.isAfter(now)) { next.add(p); break; }
			next.sort(Comparator.comparing((Prog p) -> p.start));
			for (Prog p : next.subList(0, Math.min(6, next.size())))
				list.add(obj("id", "r" + p.id, "start", utc(p.start), "stop", utc(p.stop), "genre_id", p.channel.genre,
						"tv_show_id", p.show.id, "live", 0, "rating_star", p.show.rating, "title", p.show.titles[lang],
						"original_title", p.show.titles[0], "description", "<p>" + p.show.descs[lang] + "</p>",
						"channel_id", p.channel.id));
			json(ex, 200, obj("recomended", list));
			break;
		case "epggrid": // {ids}/from/{yyyy-MM-dd}/to/{yyyy-MM-dd}, anything after that ignored
			if (rest.length < 5 || !rest[1].equals("from") || !rest[3].equals("to")) { error(ex, 400, "invalid_request", "expected {ids}/from/{date}/to/{date}"); break; }
			LocalDate d0 = LocalDate.parse(rest[2]), d1 = LocalDate.parse(rest[4]);
			lang = lang(u.lang);
			for (String id : rest[0].split(",")) {
				Channel c = id.matches("\\d+") ? channels.get(Integer.parseInt(id)) : null;
				if (c == null) continue;
				for (Prog p : programmes(c, d0, d1)) {
					if (p.start.toLocalDate().isBefore(d0)) continue;
					list.add(obj("id", p.id, "title", p.show.titles[lang], "original_title", p.show.titles[0],
							"tv_show_id", p.show.id, "description", p.show.descs[lang], "start", local(p.start),
							"stop", local(p.stop), "channel_id", c.id, "rating_star", p.show.rating, "genre_id", c.genre));
				}
			}
			json(ex, 200, obj("epg", list));
			break;
		case "epgarchive": // {channel}/from/{yyyy-MM-dd HH:mm}/to/{yyyy-MM-dd HH:mm}, UTC
			if (rest.length < 5 || !rest[1].equals("from") || !rest[3].equals("to")) { error(ex, 400, "invalid_request", "expected {channel}/from/{time}/to/{time}"); break; }
			Channel c = rest[0].matches("\\d+") ? channels.get(Integer.parseInt(rest[0])) : null;
			if (c == null) { error(ex, 404, "not_found", "no channel " + rest[0]); break; }
			if (c.archived != 1) { json(ex, 200, obj("error", "server group not set")); break; }
			ZonedDateTime from = utcRange(rest[2]), to = utcRange(rest[4]);
			lang = lang(u.lang);
			for (Prog p : programmes(c, from.withZoneSameInstant(ZONE).toLocalDate(), to.withZoneSameInstant(ZONE).toLocalDate())) {
				if (p.start.isBefore(from) || !p.start.isBefore(to) || p.stop.isAfter(now)) continue;
				long start = p.start.toEpochSecond(), length = p.stop.toEpochSecond() - start;
				list.add(obj("epgId", "a" + p.id, "title", p.show.titles[lang], "start", local(p.start), "stop", local(p.stop),
						"url", streamBase() + "/ch" + c.id + "/index-" + start + "-" + length + ".m3u8?token=" + u.streamToken,
						"screenshot", base + "/img/show-" + p.show.id + ".png"));
			}
			json(ex, 200, obj("epg", list));
			break;
		case "setinfo POST":
			if (!f.getOrDefault("aflag", "").matches("[01]")) { error(ex, 400, "invalid_request", "aflag must be 0 or 1"); break; }
			u.archivesFlag = f.get("aflag");
			json(ex, 200, obj("success", "true"));
			break;
		case "statistics POST":
			Map<String, Object> record = obj("received", System.currentTimeMillis() / 1000);
			record.putAll(f);
			statistics.computeIfAbsent(u.login, k -> new CopyOnWriteArrayList<>()).add(record);
			json(ex, 200, obj("success", "true"));
			break;
		case "statistics": // what this user's players reported, oldest first (for tests)
			json(ex, 200, obj("statistics", statistics.getOrDefault(u.login, list)));
			break;
		default:
			error(ex, 404, "not_found", "no such call: " + ex.getRequestMethod() + " " + what);
		}
	}

	// ---- streams: /chN/{stem}.m3u8 is a master playlist; /chN/{stem}/{video|audio language}.m3u8 its media playlists

	static String streamBase() {
		return "https://acache.localhost:" + port;
	}

	static void stream(HttpExchange ex, String[] p) throws IOException {
		Channel c = channels.get(Integer.parseInt(p[1].substring(2)));
		String query = ex.getRequestURI().getRawQuery();
		String token = form(query == null ? "" : query).getOrDefault("token", "");
		boolean known = false;
		for (User u : users.values()) known |= u.streamToken.equals(token);
		if (!known) { error(ex, 403, "invalid_token", "unknown stream token"); return; }
		long[] span = null;
		if (c != null && p.length == 3 && p[2].endsWith(".m3u8")) span = span(c, p[2].substring(0, p[2].length() - 5));
		else if (c != null && p.length == 4 && (p[3].equals("video.m3u8") || Arrays.asList(c.audio).contains(p[3].replace(".m3u8", "")))) span = span(c, p[2]);
		if (span == null) { error(ex, 404, "not_found", "no such playlist"); return; }
		String body = p.length == 3 ? master(c, p[2].substring(0, p[2].length() - 5), token) : media(span, p[3].substring(0, p[3].length() - 5));
		send(ex, 200, "application/vnd.apple.mpegurl", body.getBytes(UTF_8));
	}

	// The seconds a playlist covers: {first, end, 1 if VOD else 0}; live ones end at the last whole 6 s segment
	// before now (timeshift_rel-N: N seconds before now); null if the channel has no such playlist.
	static long[] span(Channel c, String stem) {
		long now = System.currentTimeMillis() / 1000;
		Matcher m;
		long end;
		if (stem.equals("index")) end = now;
		else if (c.archived == 1 && (m = TIMESHIFT.matcher(stem)).matches()) end = now - Long.parseLong(m.group(1));
		else if (c.archived == 1 && (m = ARCHIVE.matcher(stem)).matches() && Long.parseLong(m.group(2)) > 0)
			return new long[] {Long.parseLong(m.group(1)), Long.parseLong(m.group(1)) + Long.parseLong(m.group(2)), 1};
		else return null;
		end = end / 6 * 6;
		return new long[] {end - 30, end, 0};
	}

	static String master(Channel c, String stem, String token) {
		String uri = streamBase() + "/ch" + c.id + "/" + stem + "/", q = ".m3u8?token=" + token;
		String m = "#EXTM3U\n#EXT-X-VERSION:3\n";
		for (String a : c.audio) // the first language is the stream's default
			m += "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"" + a + "\",NAME=\"" + a + "\",DEFAULT=" + (a.equals(c.audio[0]) ? "YES" : "NO")
					+ ",AUTOSELECT=YES,URI=\"" + uri + a + q + "\"\n";
		return m + "#EXT-X-STREAM-INF:BANDWIDTH=1500000,RESOLUTION=" + c.size + ",AUDIO=\"aud\"\n" + uri + "video" + q + "\n";
	}

	static String media(long[] span, String track) {
		boolean vod = span[2] == 1;
		int segment = vod ? 10 : 6;
		StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + segment + "\n");
		b.append("#EXT-X-MEDIA-SEQUENCE:").append(vod ? 0 : span[0] / segment).append('\n');
		if (vod) b.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
		b.append("#EXT-X-PROGRAM-DATE-TIME:").append(Instant.ofEpochSecond(span[0])).append('\n');
		for (long t = span[0]; t < span[1]; t += segment)
			b.append("#EXTINF:").append(Math.min(segment, span[1] - t)).append(".0,\n").append(track).append('-').append(t).append(".ts\n");
		if (vod) b.append("#EXT-X-ENDLIST\n");
		return b.toString();
	}

	// ---- images: a square in the channel's colour, a wider picture in the show's

	static void image(HttpExchange ex, String file) throws IOException {
		Matcher m = IMAGE.matcher(file);
		boolean channel = m.matches() && m.group(1).equals("channel");
		int id = m.matches() ? Integer.parseInt(m.group(2)) : 0;
		if (channel ? !channels.containsKey(id) : !shows.containsKey(id)) { error(ex, 404, "not_found", "no such image"); return; }
		int w = channel ? 64 : 160, h = channel ? 64 : 90;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(id * 0.137f % 1, channel ? 0.7f : 0.45f, 0.85f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.fillOval(w / 2 - h / 4, h / 4, h / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	// ---- helpers

	static int lang(String code) {
		return code != null && (code.startsWith("lt") || code.startsWith("lv")) ? 1 : 0;
	}

	static String newToken() {
		byte[] b = new byte[24];
		RANDOM.nextBytes(b);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	// Splits on "&" and the first "="; any order, an empty "=" pair and unencoded values are fine.
	static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		for (String pair : body.trim().split("&")) {
			int i = pair.indexOf('=');
			String key = decode(i < 0 ? pair : pair.substring(0, i));
			if (!key.isEmpty()) m.put(key, decode(i < 0 ? "" : pair.substring(i + 1)));
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String toJson(Object o) {
		if (o == null || o instanceof Number) return String.valueOf(o);
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(toJson(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		b.append('"');
		for (char ch : o.toString().toCharArray()) {
			if (ch == '"' || ch == '\\') b.append('\\').append(ch);
			else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
			else b.append(ch);
		}
		return b.append('"').toString();
	}

	static void json(HttpExchange ex, int code, Object o) throws IOException {
		send(ex, code, "application/json; charset=UTF-8", toJson(o).getBytes(UTF_8));
	}

	static void error(HttpExchange ex, int code, String error, String description) throws IOException {
		json(ex, code, obj("error", error, "error_description", description));
	}

	static void unauthorized(HttpExchange ex, String error, String description) throws IOException {
		ex.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"api\", error=\"" + error + "\"");
		error(ex, 401, error, description);
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + " " + code);
	}
}
