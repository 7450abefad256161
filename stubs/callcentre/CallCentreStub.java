/*
 * Stand-in for the call centre's web server, which can't be had here: a small HTTP server on the
 * JDK's own HttpServer that answers the app's GET requests (Authenticate, GetMobile, GetSuccessKey,
 * GetFailKey, GetSMSList, CallDetails, Schedule, SendSMS, SendDifferentSMS) from the data file
 * callcentre.txt beside it and from what it is sent. It also starts the real FTP server of Apache
 * FtpServer for the recordings. Run by the README's start command and, in-process, by the tests.
 */
package callcentre;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class CallCentreStub {

	public static final File DATA = new File("stubs/callcentre/callcentre.txt");

	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private final Map<String, List<String[]>> contacts = new HashMap<String, List<String[]>>();
	private final Map<String, Integer> nextContact = new HashMap<String, Integer>();
	private final List<String> successKeys = new ArrayList<String>();
	private final List<String> failKeys = new ArrayList<String>();
	private final Map<String, String[]> sms = new LinkedHashMap<String, String[]>();
	private final List<String> received = new CopyOnWriteArrayList<String>();
	private String[] ftpAccount;
	private final HttpServer server;

	public CallCentreStub(int port, File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			switch (f[0]) {
			case "user":
				users.put(f[1], f);
				break;
			case "contact":
				contacts.computeIfAbsent(f[1], k -> new ArrayList<String[]>()).add(f);
				break;
			case "successkey":
				successKeys.add(f[1]);
				break;
			case "failkey":
				failKeys.add(f[1]);
				break;
			case "sms":
				sms.put(f[1], f);
				break;
			case "ftp":
				ftpAccount = f;
				break;
			default:
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** What arrived, one line a request: its name and decoded query. */
	public List<String> received() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String line = name + " " + query;
		received.add(line);
		String reply = answer(name, query);
		System.out.println(line + " -> " + reply.replace("\n", " | "));
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(String name, Map<String, String> q) {
		String[] user = users.get(q.get("username"));
		if (user == null || !user[2].equals(q.get("password"))) {
			return "Invalid username or password.";
		}
		String mobile = q.get("mobileno");
		switch (name) {
		case "Authenticate":
			return "True," + user[3] + "," + user[4] + "," + user[5];
		case "GetMobile":
			List<String[]> list = contacts.getOrDefault(user[1], new ArrayList<String[]>());
			int next = nextContact.getOrDefault(user[1], 0);
			if (next >= list.size()) {
				return "Empty";
			}
			nextContact.put(user[1], next + 1);
			String[] c = list.get(next);
			return c[2] + "\n" + c[3] + "\n" + c[4];
		case "GetSuccessKey":
			return String.join(",", successKeys);
		case "GetFailKey":
			return String.join(",", failKeys);
		case "GetSMSList":
			StringBuilder json = new StringBuilder("[");
			for (String[] s : sms.values()) {
				json.append(json.length() > 1 ? "," : "").append("{\"Sid\":").append(s[1])
						.append(",\"Slabel\":").append(quote(s[2])).append(",\"Stext\":")
						.append(quote(s[3])).append("}");
			}
			return json.append("]").toString();
		case "CallDetails":
			return "Call details saved: " + mobile + ", " + q.get("status") + ", "
					+ q.get("callduration") + " s" + (q.containsKey("statusstr") ? ", " + q.get("statusstr") : "")
					+ (q.containsKey("afilename") ? ", recording " + q.get("afilename") : "");
		case "Schedule":
			return "Call-back scheduled: " + mobile + " on " + q.get("schdate") + " at " + q.get("schtime");
		case "SendSMS":
			List<String> labels = new ArrayList<String>();
			for (String id : q.getOrDefault("ids", "").split(",")) {
				if (!sms.containsKey(id)) {
					return "Unknown SMS template: " + id;
				}
				labels.add(sms.get(id)[2]);
			}
			return "SMS sent to " + mobile + ": " + String.join(", ", labels);
		case "SendDifferentSMS":
			return "SMS sent to " + mobile + ": " + q.get("message");
		default:
			return "Unknown request: " + name;
		}
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** Starts Apache FtpServer on 127.0.0.1 with one writable account whose home is the given folder. */
	public static FtpServer startFtp(int port, File home, String user, String password) throws Exception {
		home.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(home.getAbsolutePath());
		account.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(account);
		factory.getFtplets().put("print", new DefaultFtplet() {
			@Override
			public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
				System.out.println("FTP " + (request.getCommand().equals("PASS") ? "PASS ***" : request.getRequestLine()));
				return FtpletResult.DEFAULT;
			}
		});
		FtpServer ftp = factory.createServer();
		ftp.start();
		return ftp;
	}

	/** Starts the stand-in on 8191 and the FTP server on 8393, home folder target/ftp-home. */
	public static void main(String[] args) throws Exception {
		CallCentreStub stub = new CallCentreStub(8191, DATA);
		File home = new File("target/ftp-home");
		startFtp(8393, home, stub.ftpAccount[1], stub.ftpAccount[2]);
		System.out.println("Call-centre stand-in on http://127.0.0.1:8191, FTP on 127.0.0.1:8393 ("
				+ stub.ftpAccount[1] + ", home " + home.getAbsolutePath() + ")");
	}
}
