package camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A plain stand-in for the Wi-Fi dash camera device, read off the app's own requests (its URLs,
 * the reply tags XML.XMLPull and XML.SocketXMLPull read, and what the callers do with the
 * results). It is not the camera's software; it only lets the app's code run on this machine.
 *
 * <ul>
 * <li>HTTP on 127.0.0.1 (ephemeral port), reached as an HTTP proxy: answers
 * {@code GET http://192.168.1.254/?custom=1&cmd=N[&par=P|&str=S]} from its own state (mode,
 * recording, live view, settings, clock, SSID and password, card), serves the card's files at
 * {@code /CARDV/PHOTO/<NAME>} and {@code /CARDV/MOVIE/<NAME>}, and their thumbnails with
 * {@code ?custom=1&cmd=4001}. Every reply has a Content-Length and closes the connection.</li>
 * <li>The notice channel (the camera's port 3333) behind a SOCKS5 CONNECT: an idle connection is
 * held until there is a notice, then one {@code <Function>} document is written and it closes.</li>
 * <li>{@link #start} installs a ProxySelector that sends http to 192.168.1.254 and
 * socket://192.168.1.254:3333 here and everything else DIRECT; {@link #stop} restores the old one.
 * Nothing is ever sent to 192.168.1.254.</li>
 * </ul>
 * The card is a folder given at start, holding CARDV/PHOTO and CARDV/MOVIE.
 */
public class CameraStandIn {

	public static final String CAMERA = "192.168.1.254";
	public static final int NOTICE_PORT = 3333;
	public static final int PHOTO = 0, MOVIE = 1, PLAYBACK = 2;
	/** Status of a refused command, and of the card-full notice. */
	public static final int REFUSED = -1, CARD_FULL = -7;
	/** Bytes a recording adds to its .MOV for every second recorded. */
	public static final long BYTES_PER_SECOND = 256 * 1024;

	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
	/** The settings cmd 3014 reports, in its order; cmd 2020 (monitor) is kept as 2019. */
	private static final int[] SETTINGS = { 1002, 2002, 2003, 2004, 2006, 2007, 2010, 2011, 2019 };
	private static final DateTimeFormatter NAME_TIME = DateTimeFormatter.ofPattern("yyyy_MMdd_HHmmss");
	private static final DateTimeFormatter LIST_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

	private final File photoDir, movieDir;
	private final ServerSocket http, socks;
	private final ProxySelector previous, routing;
	private final Timer cardTimer = new Timer("camera-card", true);

	private final List<String> requests = new ArrayList<>();
	private final Map<Integer, Integer> settings = new LinkedHashMap<>();
	private final Set<Integer> refused = new HashSet<>();
	private final Set<Integer> garbled = new HashSet<>();
	private final List<Socket> listeners = new ArrayList<>();
	private final Deque<String> notices = new ArrayDeque<>();

	private volatile boolean online = true;
	private int mode = MOVIE;
	private boolean liveView;
	/** System time the recording started at, 0 when not recording. */
	private long recordingSince;
	/** Camera clock when the recording started: names its .MOV. */
	private LocalDateTime recordingStart;
	private Duration clockOffset = Duration.ZERO;
	private String ssid = "CARDV", password = "12345678";
	private long capacity = 4L << 30;
	private volatile long fileRate;
	private int fileCount;

	/** Starts the camera on the card folder (CARDV/PHOTO and CARDV/MOVIE are made if missing). */
	public static CameraStandIn start(File card) throws IOException {
		return new CameraStandIn(card);
	}

	private CameraStandIn(File card) throws IOException {
		photoDir = new File(card, "CARDV/PHOTO");
		movieDir = new File(card, "CARDV/MOVIE");
		photoDir.mkdirs();
		movieDir.mkdirs();
		resetSettings();
		http = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		socks = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon("camera-http", () -> accept(http, this::answerHttp));
		daemon("camera-notice", () -> accept(socks, this::openNoticeChannel));
		cardTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkCard();
			}
		}, 200, 200);
		routing = new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				boolean camera = CAMERA.equals(uri.getHost());
				if (camera && "http".equalsIgnoreCase(uri.getScheme()))
					return List.of(new Proxy(Proxy.Type.HTTP, http.getLocalSocketAddress()));
				if (camera && "socket".equalsIgnoreCase(uri.getScheme()) && uri.getPort() == NOTICE_PORT)
					return List.of(new Proxy(Proxy.Type.SOCKS, socks.getLocalSocketAddress()));
				return List.of(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		};
		previous = ProxySelector.getDefault();
		ProxySelector.setDefault(routing);
	}

	/** Closes both ports and the held connections, and puts the previous ProxySelector back. */
	public synchronized void stop() {
		if (ProxySelector.getDefault() == routing)
			ProxySelector.setDefault(previous);
		cardTimer.cancel();
		close(http);
		close(socks);
		listeners.forEach(CameraStandIn::close);
		listeners.clear();
	}

	// ---- what a test does to the camera

	/** Off: every connection is closed without a reply (held notice connections too). */
	public synchronized void setOnline(boolean on) {
		online = on;
		if (!on) {
			listeners.forEach(CameraStandIn::close);
			listeners.clear();
		}
	}

	/** From now on the camera answers cmd with a negative Status and does not carry it out. */
	public synchronized void refuse(int cmd) {
		refused.add(cmd);
	}

	/** From now on the camera answers cmd with an empty body, which is no XML, and does not carry it out. */
	public synchronized void garble(int cmd) {
		garbled.add(cmd);
	}

	public synchronized void setCapacity(long bytes) {
		capacity = bytes;
	}

	/** Sends the card's files at about this many bytes a second, as over the camera's Wi-Fi (0: at once). */
	public void setFileRate(long bytesPerSecond) {
		fileRate = bytesPerSecond;
	}

	/** The camera's own record button: starts (in movie mode) or stops, then notices 1 or 2. */
	public synchronized void pressRecordButton() {
		if (recordingSince != 0) {
			stopRecording();
			notice(2);
		} else {
			mode = MOVIE;
			startRecording();
			notice(1);
		}
	}

	/** Stops a recording that has filled the card and notices CARD_FULL; runs every 200 ms. */
	public synchronized void checkCard() {
		if (recordingSince != 0 && used() >= capacity) {
			stopRecording();
			notice(CARD_FULL);
		}
	}

	// ---- what a test reads

	public synchronized int mode() {
		return mode;
	}

	public synchronized boolean isRecording() {
		return recordingSince != 0;
	}

	public synchronized boolean isLiveView() {
		return liveView;
	}

	/** The stored value of a setting, by the cmd 3014 reports it under (monitor is 2019). */
	public synchronized int setting(int cmd) {
		return settings.get(cmd);
	}

	public synchronized LocalDateTime clock() {
		return LocalDateTime.now().plus(clockOffset);
	}

	public synchronized String ssid() {
		return ssid;
	}

	public synchronized String password() {
		return password;
	}

	/** Request targets received while online, in order, e.g. "/?custom=1&cmd=3016". */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	// ---- HTTP side

	private void answerHttp(Socket s) throws IOException {
		try (s) {
			s.setSoTimeout(10000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			for (String header = line; header != null && !header.isEmpty();)
				header = readLine(in);
			if (line == null || line.indexOf(' ') == line.lastIndexOf(' '))
				return;
			// Proxy form "GET http://192.168.1.254/?custom=1&cmd=3016 HTTP/1.1", taken apart by
			// hand: cmd 4003 sends its str (A:\CARDV\PHOTO\X.JPG) unencoded.
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			if (target.startsWith("http://")) {
				int slash = target.indexOf('/', 7);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			synchronized (this) {
				requests.add(target);
			}
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Map<String, String> query = new HashMap<>();
			for (String pair : (q < 0 ? "" : target.substring(q + 1)).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
			OutputStream out = s.getOutputStream();
			File file = cardFile(path.substring(1).split("/"));
			if (path.equals("/"))
				reply(out, "200 OK", "text/xml", command(query).getBytes(UTF_8));
			else if (file == null || !file.isFile())
				reply(out, "404 Not Found", "text/plain", new byte[0]);
			else if ("4001".equals(query.get("cmd")))
				reply(out, "200 OK", "image/jpeg", thumbnail(file));
			else
				reply(out, "200 OK", file.getParentFile().equals(photoDir) ? "image/jpeg" : "video/quicktime",
						Files.readAllBytes(file.toPath()), fileRate);
		}
	}

	private synchronized String command(Map<String, String> q) {
		Integer asked = number(q.get("cmd"));
		int cmd = asked == null ? 0 : asked;
		String par = q.get("par"), str = q.get("str");
		Integer value = number(par);
		if (refused.contains(cmd))
			return function(cmd, REFUSED, "");
		if (garbled.contains(cmd))
			return "";
		switch (cmd) {
		case 3016: // heartbeat
		case 3018: // reconnect Wi-Fi
			return function(cmd, 0, "");
		case 3001:
			if (value == null || value < PHOTO || value > PLAYBACK)
				break;
			if (value != MOVIE)
				stopRecording();
			mode = value;
			return function(cmd, 0, "");
		case 2015:
			liveView = "1".equals(par);
			return function(cmd, 0, "");
		case 2001:
			if ("1".equals(par) && mode == MOVIE)
				startRecording();
			else if ("0".equals(par))
				stopRecording();
			else
				break;
			return function(cmd, 0, "");
		case 2016:
			long seconds = recordingSince == 0 ? 0
					: Math.max(1, (System.currentTimeMillis() - recordingSince) / 1000);
			return function(cmd, 0, "<Value>" + seconds + "</Value>");
		case 1001:
			if (mode != PHOTO)
				break;
			File photo = takePhoto();
			return function(cmd, 0, "<File><NAME>" + photo.getName() + "</NAME><FPATH>" + cameraPath(photo)
					+ "</FPATH></File>");
		case 1002: case 2002: case 2003: case 2004: case 2006: case 2007: case 2010: case 2011: case 2020:
			if (value == null)
				break;
			settings.put(cmd == 2020 ? 2019 : cmd, value);
			return function(cmd, 0, "");
		case 3014:
			StringBuilder state = new StringBuilder(XML_HEAD + "<Function>");
			settings.forEach((c, v) -> state.append("<Cmd>").append(c).append("</Cmd><Status>").append(v)
					.append("</Status>"));
			return state.append("</Function>").toString();
		case 3005:
		case 3006:
			if (!setClock(cmd, str))
				break;
			return function(cmd, 0, "");
		case 3003:
		case 3004:
			String text = decode(str);
			int length = text == null ? 0 : text.length();
			if (cmd == 3003 ? length < 1 || length > 32 : length < 8 || length > 63)
				break;
			if (cmd == 3003)
				ssid = text;
			else
				password = text;
			return function(cmd, 0, "");
		case 3011:
			resetSettings();
			return function(cmd, 0, "");
		case 3010:
			files().forEach(File::delete);
			return function(cmd, 0, "");
		case 3015:
			return fileList();
		case 3017:
			return function(cmd, 0, "<Value>" + Math.max(0, capacity - used()) + "</Value>");
		case 4003:
			File gone = str == null ? null : cardFile(str.replaceFirst("^A:[\\\\/]", "").split("[\\\\/]"));
			if (gone == null || !gone.isFile() || !gone.delete())
				break;
			return function(cmd, 0, "");
		}
		return function(cmd, REFUSED, "");
	}

	private String fileList() {
		StringBuilder list = new StringBuilder(XML_HEAD + "<LIST><ALLFile>");
		for (File f : files()) {
			LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochMilli(f.lastModified()), ZoneId.systemDefault());
			list.append("<File><NAME>").append(f.getName()).append("</NAME><FPATH>").append(cameraPath(f))
					.append("</FPATH><SIZE>").append((int) Math.min(f.length(), Integer.MAX_VALUE))
					.append("</SIZE><TIMECODE>").append((int) (f.lastModified() / 1000))
					.append("</TIMECODE><TIME>").append(LIST_TIME.format(time))
					.append("</TIME><ATTR>32</ATTR></File>");
		}
		return list.append("</ALLFile></LIST>").toString();
	}

	private static String function(int cmd, int status, String more) {
		return XML_HEAD + "<Function><Cmd>" + cmd + "</Cmd><Status>" + status + "</Status>" + more + "</Function>";
	}

	private static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
		reply(out, status, type, body, 0);
	}

	/** With a rate, the body goes out in tenth-of-a-second pieces. */
	private static void reply(OutputStream out, String status, String type, byte[] body, long rate) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
		int step = rate <= 0 ? body.length : (int) Math.max(1, rate / 10);
		for (int at = 0; at < body.length; at += step) {
			out.write(body, at, Math.min(step, body.length - at));
			out.flush();
			if (rate > 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
		}
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
			if (b != '\r')
				line.write(b);
		return b == -1 && line.size() == 0 ? null : line.toString(ISO_8859_1);
	}

	// ---- notice channel (port 3333 as the app sees it)

	private void openNoticeChannel(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		if (in.readUnsignedByte() != 5)
			throw new IOException("not SOCKS5");
		in.readFully(new byte[in.readUnsignedByte()]); // the methods offered
		out.write(new byte[] { 5, 0 }); // no authentication
		byte[] request = new byte[4]; // VER CMD RSV ATYP
		in.readFully(request);
		int address = request[3] == 1 ? 4 : request[3] == 4 ? 16 : in.readUnsignedByte();
		in.readFully(new byte[address + 2]); // address and port: the routing sends only 3333 here
		out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 }); // success
		out.flush();
		synchronized (this) {
			if (!online)
				s.close();
			else if (!notices.isEmpty())
				send(s, notices.poll());
			else
				listeners.add(s);
		}
	}

	/** Writes a Cmd 2001 notice to every held connection, or keeps it for the next one. */
	private void notice(int status) {
		String document = function(2001, status, "");
		if (listeners.isEmpty())
			notices.add(document);
		for (Socket s : listeners)
			send(s, document);
		listeners.clear();
	}

	private static void send(Socket s, String document) {
		try (s) {
			s.getOutputStream().write(document.getBytes(UTF_8));
		} catch (IOException e) {
			// the app has gone; the notice goes with it
		}
	}

	// ---- card and recording

	private void startRecording() {
		if (recordingSince == 0) {
			recordingSince = System.currentTimeMillis();
			recordingStart = clock();
		}
	}

	/** Writes the recording to a new .MOV (at least one second's bytes, at most what the card holds). */
	private void stopRecording() {
		if (recordingSince == 0)
			return;
		long size = Math.max(BYTES_PER_SECOND, recordedBytes());
		size = Math.max(0, Math.min(size, capacity - used() + recordedBytes()));
		recordingSince = 0;
		File movie = newFile(movieDir, recordingStart, ".MOV");
		try (RandomAccessFile out = new RandomAccessFile(movie, "rw")) {
			out.setLength(size);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		stamp(movie, recordingStart);
	}

	private long recordedBytes() {
		return recordingSince == 0 ? 0 : (System.currentTimeMillis() - recordingSince) * BYTES_PER_SECOND / 1000;
	}

	/** Bytes on the card, the recording under way included. */
	private long used() {
		long bytes = recordedBytes();
		for (File f : files())
			bytes += f.length();
		return bytes;
	}

	private File takePhoto() {
		LocalDateTime now = clock();
		File photo = newFile(photoDir, now, ".JPG");
		BufferedImage image = frame(320, 240, new Color(70, 130, 180));
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(90 + fileCount * 37 % 120, 90, 90)); // the road, a little different each time
		g.fillRect(0, 140, 320, 100);
		g.dispose();
		try {
			Files.write(photo.toPath(), jpeg(image));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		stamp(photo, now);
		return photo;
	}

	/** A photo scaled to 160x120, or a plain frame for a video (or a photo that does not decode). */
	private byte[] thumbnail(File file) throws IOException {
		BufferedImage photo = file.getParentFile().equals(photoDir) ? ImageIO.read(file) : null;
		BufferedImage small = frame(160, 120, Color.DARK_GRAY);
		if (photo != null) {
			Graphics2D g = small.createGraphics();
			g.drawImage(photo, 0, 0, 160, 120, null);
			g.dispose();
		}
		return jpeg(small);
	}

	private static BufferedImage frame(int width, int height, Color color) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", bytes);
		return bytes.toByteArray();
	}

	private File newFile(File dir, LocalDateTime time, String extension) {
		File f;
		do
			f = new File(dir, NAME_TIME.format(time) + String.format("_%03d", ++fileCount) + extension);
		while (f.exists());
		return f;
	}

	/** Dates a new file by the camera's clock, which cmd 3015 reports. */
	private static void stamp(File f, LocalDateTime time) {
		f.setLastModified(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	/** Photos, then videos, each in name (= time) order. */
	private List<File> files() {
		List<File> all = new ArrayList<>();
		for (File dir : new File[] { photoDir, movieDir }) {
			File[] found = dir.listFiles(File::isFile);
			if (found != null) {
				Arrays.sort(found);
				all.addAll(Arrays.asList(found));
			}
		}
		return all;
	}

	/** CARDV/PHOTO/NAME or CARDV/MOVIE/NAME (a URL path or a camera path, split) to its file. */
	private File cardFile(String[] parts) {
		if (parts.length != 3 || !parts[0].equals("CARDV"))
			return null;
		File dir = parts[1].equals("PHOTO") ? photoDir : parts[1].equals("MOVIE") ? movieDir : null;
		return dir == null ? null : new File(dir, parts[2]);
	}

	private static String cameraPath(File f) {
		return "A:\\CARDV\\" + f.getParentFile().getName() + "\\" + f.getName();
	}

	private boolean setClock(int cmd, String text) {
		try {
			LocalDateTime now = clock();
			LocalDateTime set = cmd == 3005 ? LocalDate.parse(text).atTime(now.toLocalTime())
					: now.toLocalDate().atTime(LocalTime.parse(text));
			clockOffset = Duration.between(LocalDateTime.now(), set);
			return true;
		} catch (RuntimeException e) { // null or not yyyy-MM-dd / HH:mm:ss
			return false;
		}
	}

	private void resetSettings() {
		for (int cmd : SETTINGS)
			settings.put(cmd, 0);
	}

	private static Integer number(String text) {
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String decode(String text) {
		try {
			return text == null ? null : URLDecoder.decode(text, UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ---- plumbing

	private interface Connection {
		void handle(Socket s) throws IOException;
	}

	private void accept(ServerSocket server, Connection connection) {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				if (!online) {
					s.close();
					continue;
				}
				daemon("camera-connection", () -> {
					try {
						connection.handle(s);
					} catch (IOException | RuntimeException e) {
						close(s);
					}
				});
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private static void daemon(String name, Runnable run) {
		Thread t = new Thread(run, name);
		t.setDaemon(true);
		t.start();
	}

	private static void close(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
