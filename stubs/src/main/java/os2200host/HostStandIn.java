/*
 * Stand-in for the OS 2200 host's demand-mode telnet session (there is no OS 2200 host here). A
 * plain telnet server that serves one local folder as the host's files:
 * <root>/<share>/<QUAL>/<FILE>/<ELT>[.<VER>] (standard share "os2200"; other folders under root are
 * named CIFS shares, a file ".workfile" in one names its workfile Q*F.; a plain file at
 * <share>/<QUAL>/<FILE> is a data file). It answers the login, the
 * prompt and @@TTY, telnet echo (DO ECHO), @PRT, @COPY, @CAT, @DELETE, @FREE, @QUAL, @ADD, @EOF,
 * @RUN, @FIN, the CIFSUT shell (cd, ls -2, SIZE, @), and plays the compilers (@UCOB, @UC, @UFTN,
 * @ACOB, @MAP, @LINK, @PDP, @MASM): it reads the named source element and writes a listing with
 * one error per source line holding the marker STANDIN-ERROR (a warning for STANDIN-WARNING).
 * @PRT,TL lists as COBOL procedures the names of lines "<name> PROC" of the file's elements.
 * Logins: lines "user password" in <root>/.passwd if that file exists, else any user with a
 * non-empty password.
 * Start: java os2200host.HostStandIn [host [port [rootFolder]]] (defaults localhost 2323 ./host-root).
 */
package os2200host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HostStandIn {
	static final String ENTER = "Enter your user-id/password and clearance level:";
	static final String NOT_CATALOGUED = "*ERROR FAC STATUS: 400010000000 FILE IS NOT CATALOGUED";
	static final String MARK_ERROR = "STANDIN-ERROR", MARK_WARNING = "STANDIN-WARNING";
	/**
	 * Telnet command and option codes: IAC starts a command, SB and SE bracket a subnegotiation,
	 * and option 1 is ECHO.
	 */
	static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240, ECHO = 1;

	final File root;
	final ServerSocket server;

	public HostStandIn(String host, int port, File root) throws IOException {
		this.root = root;
		root.mkdirs();
		// The socket is bound here, so a port of 0 picks a free port, which getPort then reports;
		// the backlog is 50.
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Serves each connection on its own thread until close. */
	public void start() {
		// The loop ends once close has closed the server socket: accept then throws and the loop
		// condition fails.
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					new Thread(() -> new Conn(s).run(), "host stand-in session").start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "host stand-in");
		// As a daemon thread it does not keep the JVM alive; main keeps the process up by joining
		// its own thread forever.
		t.setDaemon(true);
		t.start();
	}

	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "localhost";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 2323;
		File root = new File(args.length > 2 ? args[2] : "host-root");
		HostStandIn h = new HostStandIn(host, port, root);
		if (args.length > 3) { // the file share's port, which the IDE's host-status probe connects to
			ServerSocket share = new ServerSocket(Integer.parseInt(args[3]), 50, InetAddress.getByName(host));
			// Accepts each connection and closes it at once, so a probe finds the port open; the
			// loop ends on the first failure.
			Thread probe = new Thread(() -> { while (true) { try { share.accept().close(); } catch (Exception e) { return; } } });
			probe.setDaemon(true);
			probe.start();
		}
		System.out.println("OS 2200 host stand-in on " + host + ":" + h.getPort() + " serving " + root.getAbsolutePath());
		h.start();
		Thread.currentThread().join();
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
	}

	/**
	 * The banner line that the answers of prt, delete and copy begin with.
	 */
	static String furpur() {
		return "FURPUR 32R5 STAND-IN " + now("yyyy MMM d E HHmm:ss");
	}

	/** One telnet session. */
	class Conn {
		final Socket socket;
		OutputStream out;
		boolean echo, loggedOn, run, cifsut;
		String user = "", qual = "", soe = ">", cwd = "/";

		Conn(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try (Socket s = socket) {
				out = s.getOutputStream();
				InputStream in = s.getInputStream();
				send(ENTER + "\r\n");
				ByteArrayOutputStream line = new ByteArrayOutputStream();
				int c, last = -1;
				while ((c = in.read()) >= 0) {
					if (c == IAC) {
						option(in);
						continue;
					}
					// A CR followed by LF or NUL is a single line end: the second byte is dropped
					// and last is reset, so "AB\r\n" gives one line "AB", while a further lone LF
					// still ends an empty line.
					if (c == '\n' && last == '\r' || c == 0 && last == '\r') {
						last = -1;
						continue;
					}
					last = c;
					if (c == '\r' || c == '\n') {
						String text = new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
						line.reset();
						// With echo on, the input line is sent back first, then the answer; reply
						// always ends in the prompt.
						send((echo ? text + "\r\n" : "") + reply(text));
					} else {
						line.write(c);
					}
				}
			} catch (IOException e) {
				// the session ends with the connection
			}
		}

		/** Telnet options: only ECHO is agreed to (on DO ECHO each input line is echoed). */
		void option(InputStream in) throws IOException {
			// Reads the byte after IAC. For DO, DONT, WILL and WONT it also reads the option byte.
			// ECHO is agreed to or turned off. Any other option is refused: WONT answers DO, and
			// DONT answers WILL. DONT and WONT of other options get no answer.
			int cmd = in.read(), opt;
			if (cmd == DO || cmd == DONT || cmd == WILL || cmd == WONT) {
				opt = in.read();
				if (cmd == DO && opt == ECHO) {
					echo = true;
					out.write(new byte[] { (byte) IAC, (byte) WILL, ECHO });
				} else if (cmd == DONT && opt == ECHO) {
					echo = false;
					out.write(new byte[] { (byte) IAC, (byte) WONT, ECHO });
				} else if (cmd == DO) {
					out.write(new byte[] { (byte) IAC, (byte) WONT, (byte) opt });
				} else if (cmd == WILL) {
					out.write(new byte[] { (byte) IAC, (byte) DONT, (byte) opt });
				}
				out.flush();
			} else if (cmd == SB) {
				// A subnegotiation is read and discarded up to IAC SE.
				int p = 0, b;
				while ((b = in.read()) >= 0 && !(p == IAC && b == SE)) {
					p = b;
				}
			}
		}

		void send(String text) throws IOException {
			out.write(text.getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}

		/** The whole answer to one input line, ending in the prompt. */
		String reply(String line) {
			String body;
			if (!loggedOn) {
				body = login(line.trim());
			} else if (cifsut) {
				body = cifsut(line.trim());
			} else {
				body = ecl(line.trim(), 0);
			}
			// An empty body gives the prompt alone, with no blank line before it.
			return body.isEmpty() ? soe : body + "\r\n" + soe;
		}

		String login(String line) {
			// Input must be user/password with the slash after at least one character. On success
			// a run starts at once, and the qualifier defaults to the upper-cased user.
			int slash = line.indexOf('/');
			if (slash > 0 && checkPassword(line.substring(0, slash).trim(), line.substring(slash + 1).trim())) {
				loggedOn = true;
				run = true;
				user = line.substring(0, slash).trim().toUpperCase();
				qual = user;
				return runStarted();
			}
			return "*ILLEGAL USER-ID/PASSWORD*\r\n" + ENTER;
		}

		boolean checkPassword(String u, String p) {
			File pw = new File(root, ".passwd");
			if (!pw.exists()) {
				return !u.isEmpty() && !p.isEmpty();
			}
			try {
				for (String l : Files.readAllLines(pw.toPath())) {
					// Each .passwd line must hold exactly two words. The user is compared ignoring
					// case and the password exactly. A read error leaves no login possible.
					String[] f = l.trim().split("\\s+");
					if (f.length == 2 && f[0].equalsIgnoreCase(u) && f[1].equals(p)) {
						return true;
					}
				}
			} catch (IOException e) {
				// no logins
			}
			return false;
		}

		String runStarted() {
			return "DATE: " + now("MMddyy") + " TIME: " + now("HHmmss");
		}

		/** An ECL statement; depth counts @ADD nesting. */
		String ecl(String line, int depth) {
			// The appended space lets " . " be found at the end of the line too: "@RUN X ." gives
			// "@RUN X".
			int comment = (line + " ").indexOf(" . "); // an ECL comment runs to the end of the line
			line = comment < 0 ? line : line.substring(0, comment).trim();
			if (line.isEmpty() || !line.startsWith("@")) {
				return "";
			}
			String stmt = line.substring(1).trim();
			if (stmt.startsWith("@")) { // @@ control statement
				String[] tty = stmt.substring(1).trim().split("[ ,]+");
				if (tty.length >= 3 && tty[0].equalsIgnoreCase("TTY") && tty[1].equalsIgnoreCase("S")) {
					// @@TTY S,n sets the prompt to the single character whose code is n.
					soe = String.valueOf((char) Integer.parseInt(tty[2]));
				}
				return "";
			}
			int sp = stmt.indexOf(' ');
			// "@prt,tl q*f." gives verb PRT, options TL and arguments "q*f."; the options are
			// split off before a dotted processor name is cut back to its last part.
			String verb = (sp < 0 ? stmt : stmt.substring(0, sp)).toUpperCase();
			String args = sp < 0 ? "" : stmt.substring(sp + 1).trim();
			int comma = verb.indexOf(',');
			String opts = comma < 0 ? "" : verb.substring(comma + 1);
			verb = comma < 0 ? verb : verb.substring(0, comma);
			if (verb.contains(".")) { // @<file>.PROC form
				verb = verb.substring(verb.lastIndexOf('.') + 1);
			}
			if (verb.equals("RUN")) {
				run = true;
				return runStarted();
			}
			// While no run is active, as after @FIN, every statement but @RUN and @@ control lines
			// is refused.
			if (!run) {
				return "*NO RUN ACTIVE*";
			}
			// Arguments are split on commas, with the spaces around them dropped.
			String[] a = args.isEmpty() ? new String[0] : args.split("\\s*,\\s*");
			switch (verb) {
			case "FIN":
				run = false;
				return "END RUN\r\n*NO RUN ACTIVE*";
			case "EOF":
			case "FREE":
			case "ASG":
			case "CYCLE":
			case "BRKPT":
			case "LOG":
				// These statements are accepted and do nothing.
				return "";
			case "QUAL":
				// @QUAL,R, or @QUAL with no argument, goes back to the user's qualifier; otherwise
				// the first argument, without '#', becomes it.
				qual = opts.contains("R") || a.length == 0 ? user : a[0].replace("#", "").toUpperCase();
				return "";
			case "CIFSUT":
				cifsut = true;
				return "CIFSUT STAND-IN 1R1 " + now("yyyyMMdd HHmmss");
			case "PRT":
				return prt(opts, a);
			case "CAT":
				return cat(a);
			case "DELETE":
				// trim drops the trailing line break when delete answers with an empty string.
				return (furpur() + "\r\n" + delete(a)).trim();
			case "COPY":
				return copy(opts, a);
			case "ADD":
				return add(a, depth);
			case "UCOB":
			case "UC":
			case "UFTN":
			case "PDP":
			case "MASM":
			case "ACOB":
			case "MAP":
			case "LINK":
				return compile(verb, a);
			default:
				return "";
			}
		}

		/** Q*F. → its folder; names are matched ignoring case. */
		File file(String name) {
			// With qualifier USER, "F(1).E/V" gives <root>/os2200/USER/F and "Q*F.E" gives
			// <root>/os2200/Q/F; the cycle in parentheses and every '#' are dropped.
			String n = name.replace("#", "").trim();
			int dot = n.indexOf('.');
			String qf = dot < 0 ? n : n.substring(0, dot);
			int star = qf.indexOf('*');
			String q = star < 0 ? qual : qf.substring(0, star);
			String f = star < 0 ? qf : qf.substring(star + 1);
			int cyc = f.indexOf('(');
			f = cyc < 0 ? f : f.substring(0, cyc);
			return child(child(new File(root, "os2200"), q), f);
		}

		/** Q*F.E/V → the element file, or null when no element is named. */
		File element(String name) {
			int dot = name.indexOf('.');
			// Everything after the first dot is the element, and its version slash becomes a dot,
			// so "Q*F.E/V" names the file E.V in the Q*F folder.
			String e = dot < 0 ? "" : name.substring(dot + 1).trim();
			if (e.isEmpty()) {
				return null;
			}
			return child(file(name), e.replace('/', '.'));
		}

		File child(File dir, String name) {
			String[] names = dir.list();
			// A missing folder gives no names. When nothing matches, the upper-cased name is
			// returned as a path that need not exist, which callers test with exists or isFile.
			for (String n : names == null ? new String[0] : names) {
				if (n.equalsIgnoreCase(name)) {
					return new File(dir, n);
				}
			}
			return new File(dir, name.toUpperCase());
		}

		String qfName(File f) {
			// Builds Q*F from a file folder's parent name and its own name.
			return f.getParentFile().getName() + "*" + f.getName();
		}

		String prt(String opts, String[] a) {
			// @PRT,I, and @PRT without a name, answer with only the banner and END PRT.
			if (opts.equals("I")) {
				return furpur() + "\r\nEND PRT";
			}
			if (a.length == 0) {
				return furpur() + "\r\nEND PRT";
			}
			File f = file(a[0]);
			if (!f.exists()) {
				return furpur() + "\r\n" + NOT_CATALOGUED;
			}
			// A plain file is a data file and counts as its own single element; subfolders of a
			// file folder are skipped.
			File[] elts = f.isFile() ? new File[] { f } : f.listFiles(File::isFile);
			Arrays.sort(elts);
			StringBuilder sb = new StringBuilder(furpur()).append("\r\n");
			if (opts.equals("TL")) {
				return sb.append(tableOfContents(elts)).append("END PRT").toString();
			}
			if (opts.startsWith("F")) {
				long bytes = 0;
				for (File e : elts) {
					bytes += e.length();
				}
				// The size is the byte total divided by 7168, plus one: 10000 bytes gives 2 and an
				// empty file gives 1.
				sb.append(qfName(f)).append("(1),F///").append(bytes / 7168 + 1).append("\r\n LAST REF: ")
						.append(new SimpleDateFormat("M/d/yy 'AT' HH:mm:ss", Locale.ENGLISH).format(new Date(f.lastModified()))).append("\r\n");
			} else if (opts.startsWith("T")) {
				if (elts.length == 0) {
					sb.append(qfName(f)).append("(1) IS EMPTY\r\n");
				}
				for (File e : elts) {
					String n = e.getName();
					int dot = n.indexOf('.');
					// Name and version are split at the first dot, and the %n line end is turned
					// into CRLF.
					sb.append(String.format("%-12s %-12s SYMB %8d%n", dot < 0 ? n : n.substring(0, dot), dot < 0 ? "" : n.substring(dot + 1), e.length()).replace("\n", "\r\n"));
				}
			}
			return sb.append("END PRT").toString();
		}

		/**
		 * @PRT,TL: the element table and the COBOL procedure table. An element is a COBOL procedure
		 * element when lines of it start with "<name> PROC"; each such name is a procedure linked to
		 * the element's sequence number.
		 */
		String tableOfContents(File[] elts) {
			// Sequence numbers are the 1-based positions in the sorted element array.
			StringBuilder et = new StringBuilder("ELEMENT TABLE\r\n   ELEMENT       VERSION      TYPE                                 SEQUENCE\r\n"), pt = new StringBuilder();
			int procs = 0;
			for (int i = 0; i < elts.length; i++) {
				String n = elts[i].getName();
				int dot = n.indexOf('.');
				List<String> names = new ArrayList<String>();
				try {
					for (String l : Files.readAllLines(elts[i].toPath(), StandardCharsets.ISO_8859_1)) {
						String[] w = l.trim().split("\\s+");
						// A line counts when its second word, with dots removed, is PROC in any
						// case: "OPEN-FILE PROC." adds OPEN-FILE.
						if (w.length > 1 && w[1].replace(".", "").equalsIgnoreCase("PROC")) {
							names.add(w[0].toUpperCase());
						}
					}
				} catch (IOException e) {
					// not readable: no procedures
				}
				et.append(String.format("   %-12s  %-12s %-35s%10d\r\n", dot < 0 ? n : n.substring(0, dot), dot < 0 ? "" : n.substring(dot + 1),
						names.isEmpty() ? "SYMB" : "COB PROC -Q", i + 1));
				for (String p : names) {
					// Procedures go two to a row: a line break follows every second one, and after
					// the loop an odd last row gets its closing break.
					pt.append(String.format("      %-30s%16s%8d", p, "", i + 1)).append(++procs % 2 == 0 ? "\r\n" : "");
				}
			}
			et.append("NEXT AVAILABLE LOCATION-  ").append(elts.length + 1).append("\r\n");
			if (procs == 0) {
				return et.append("COBOL PROCEDURE TABLE EMPTY\r\nFORTRAN PROCEDURE TABLE EMPTY\r\n").toString();
			}
			return et.append("COBOL PROCEDURE TABLE\r\n      PROCEDURE NAME                                    LINK\r\n").append(pt.toString().trim().isEmpty() ? "" : pt)
					.append(procs % 2 == 1 ? "\r\n" : "").append("FORTRAN PROCEDURE TABLE EMPTY\r\n").toString();
		}

		String cat(String[] a) {
			if (a.length == 0) {
				return "*ERROR NO FILE NAME";
			}
			File f = file(a[0]);
			if (f.isDirectory()) {
				return "*ERROR FAC STATUS: 400010000000 FILE IS ALREADY CATALOGUED";
			}
			// mkdirs also creates the os2200 and qualifier folders when they are missing; a plain
			// file already at the path makes it fail.
			return f.mkdirs() ? "" : "*ERROR FAC STATUS: 400010000000 CANNOT CATALOGUE";
		}

		String delete(String[] a) {
			if (a.length == 0) {
				return "*ERROR NO FILE NAME";
			}
			File e = element(a[0]), f = file(a[0]);
			// A name with an element removes only that element file; otherwise the file's elements
			// are removed, then its folder or data file.
			if (e != null) {
				return e.delete() ? "" : "SYM NOT FOUND " + a[0];
			}
			if (!f.exists()) {
				return NOT_CATALOGUED;
			}
			for (File x : f.isFile() ? new File[0] : f.listFiles()) {
				x.delete();
			}
			f.delete();
			return "";
		}

		/** @COPY src,dst: an element (or a whole file) into a file, into a named element, or onto a data file. */
		String copy(String opts, String[] a) {
			if (a.length < 2) {
				return "*ERROR COPY NEEDS TWO NAMES";
			}
			// Both files must already exist: the destination is not catalogued here.
			File srcE = element(a[0]), src = file(a[0]), dstE = element(a[1]), dst = file(a[1]);
			if (!src.exists()) {
				return NOT_CATALOGUED;
			}
			if (!dst.exists()) {
				return NOT_CATALOGUED + " " + a[1];
			}
			try {
				List<File> from = new ArrayList<File>();
				if (srcE != null) {
					if (!srcE.isFile()) {
						return furpur() + "\r\nSYM NOT FOUND " + a[0];
					}
					from.add(srcE);
				} else {
					from.addAll(Arrays.asList(src.isFile() ? new File[] { src } : src.listFiles(File::isFile)));
				}
				// An element or data-file destination gets all source elements joined into one
				// file. A folder destination gets a copy of each under its own name, replacing any
				// file of the same name.
				if (dstE != null || dst.isFile()) {
					ByteArrayOutputStream all = new ByteArrayOutputStream();
					for (File x : from) {
						all.write(Files.readAllBytes(x.toPath()));
					}
					Files.write((dstE != null ? dstE : dst).toPath(), all.toByteArray());
				} else {
					for (File x : from) {
						Files.copy(x.toPath(), new File(dst, x.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					}
				}
				// The count is of source elements, even when they were joined into one.
				return furpur() + "\r\n" + from.size() + " ELEMENTS COPIED";
			} catch (IOException e) {
				return "*ERROR " + e.getMessage();
			}
		}

		/** @ADD runs the ECL lines of an element. */
		String add(String[] a, int depth) {
			File e = a.length == 0 ? null : element(a[0]);
			// depth caps nesting: an @ADD reached at depth 6 or more is refused.
			if (e == null || !e.isFile() || depth > 5) {
				return "*ERROR ADD SOURCE NOT FOUND";
			}
			StringBuilder sb = new StringBuilder();
			try {
				for (String l : Files.readAllLines(e.toPath(), StandardCharsets.ISO_8859_1)) {
					if (l.trim().startsWith("@")) {
						String r = ecl(l.trim(), depth + 1);
						// Each @ statement is listed with its answer after it; lines that do not
						// start with @ are skipped.
						sb.append(l.trim()).append("\r\n").append(r.isEmpty() ? "" : r + "\r\n");
					}
				}
			} catch (IOException x) {
				return "*ERROR " + x.getMessage();
			}
			return sb.toString().trim();
		}

		/** A compiler: one diagnostic per marked source line, in the listing form of the processor. */
		String compile(String verb, String[] a) {
			File e = a.length == 0 ? null : element(a[0]);
			StringBuilder sb = new StringBuilder();
			String date = now("MM/dd/yy HH:mm:ss");
			// ucs marks the processors that get the LSS tag in the banner and the caret form of
			// diagnostics; ACOB, MAP and LINK do not.
			boolean ucs = !verb.equals("ACOB") && !verb.equals("MAP") && !verb.equals("LINK");
			sb.append(verb).append(" STAND-IN 1R1 ").append(ucs ? "LSS-0000 " : "").append(date).append("\r\n");
			if (e == null || !e.isFile()) {
				// A missing element is reported as one error.
				return sb.append(ucs ? "FILE ERROR\r\n" : "*ERROR SOURCE NOT FOUND " + (a.length == 0 ? "" : a[0]) + "\r\n").append("END ").append(verb).append(" ERRORS: 1").toString();
			}
			int errors = 0;
			try {
				List<String> src = Files.readAllLines(e.toPath(), StandardCharsets.ISO_8859_1);
				for (int i = 0; i < src.size(); i++) {
					String l = src.get(i);
					boolean err = l.contains(MARK_ERROR), warn = l.contains(MARK_WARNING);
					if (!err && !warn) {
						continue;
					}
					errors++;
					String text = "STAND-IN " + (err ? "ERROR" : "WARNING") + " ON LINE " + (i + 1);
					if (verb.equals("ACOB")) {
						sb.append(String.format("      %3d    %s\r\n", (i + 1) % 1000, l));
						sb.append(String.format(" **%05d%12s%s      %-11s       %s\r\n", errors, "", err ? "S" : "W", String.format("LINE %d", i + 1), text.replaceFirst(" \\d+$", String.format("%5d", i + 1))));
					} else if (ucs) {
						sb.append(err ? "*ERROR(" : "*WARNING(").append(errors).append(") ").append(text).append("\r\n   v\r\n").append(i + 1).append(' ').append(l).append("\r\n");
					} else {
						sb.append(err ? "*ERROR" : "*WARNING").append(" (").append(verb).append(" ").append(errors).append(")* ").append(text).append("\r\n");
					}
				}
			} catch (IOException x) {
				return sb.append("*ERROR ").append(x.getMessage()).toString();
			}
			// The final count includes warnings as well as errors.
			return sb.append("END ").append(verb).append("  ERRORS: ").append(errors).toString();
		}

		/** The CIFSUT shell: paths /<share>/<Q>/<F> and /.cifs_shares/<share>. */
		String cifsut(String line) {
			// A lone "@" leaves the shell and returns to ECL statements.
			if (line.equals("@")) {
				cifsut = false;
				return "";
			}
			String[] w = line.split("\\s+");
			switch (w[0].toLowerCase()) {
			case "cd":
				// A relative path is appended to cwd, and the new path is kept only if it names a
				// folder under root.
				String p = w.length < 2 ? "/" : w[1].startsWith("/") ? w[1] : cwd + "/" + w[1];
				if (!local(p).isDirectory()) {
					return "ERROR: " + p + " NOT FOUND";
				}
				cwd = p;
				return "";
			case "ls":
				return ls();
			case "size":
				// SIZE only tests that the path exists, answering empty when it does; backslashes
				// are taken as separators.
				return w.length > 1 && local(w[1].replace('\\', '/')).exists() ? "" : "*ERROR " + (w.length > 1 ? w[1] : "") + " NOT FOUND";
			default:
				return "*ERROR UNKNOWN COMMAND " + w[0];
			}
		}

		File local(String posix) {
			File f = root;
			for (String s : posix.split("/+")) {
				// The .cifs_shares segment is skipped, so /.cifs_shares/S and /S both name
				// <root>/S.
				if (!s.isEmpty() && !s.equals(".cifs_shares")) {
					f = child(f, s);
				}
			}
			return f;
		}

		String ls() {
			File dir = local(cwd);
			String[] names = dir.list();
			Arrays.sort(names);
			StringBuilder sb = new StringBuilder();
			// In the share list, each share is shown with the workfile name read from its
			// .workfile.
			boolean shares = cwd.replaceAll("/+$", "").endsWith(".cifs_shares");
			// A folder at <root>/os2200/Q/F is a file folder. Its element files are listed with
			// their Q*F.E/V names, the first dot of the file name becoming '/'.
			boolean fileDir = dir.getParentFile() != null && dir.getParentFile().getParentFile() != null
					&& dir.getParentFile().getParentFile().getName().equalsIgnoreCase("os2200") && dir.getParentFile().getParentFile().getParentFile().equals(root);
			for (String n : names) {
				File f = new File(dir, n);
				// Dot files such as .workfile and .passwd are left out of the list.
				if (n.startsWith(".")) {
					continue;
				}
				String nat = "";
				if (shares) {
					File wf = new File(f, ".workfile");
					try {
						nat = wf.isFile() ? new String(Files.readAllBytes(wf.toPath())).trim() : "";
					} catch (IOException e) {
						nat = "";
					}
				} else if (fileDir && f.isFile()) {
					nat = qfName(dir) + "." + n.replaceFirst("\\.", "/");
				}
				sb.append(n).append(nat.isEmpty() ? "" : " " + nat).append("\r\n");
			}
			return sb.toString().trim();
		}
	}
}
