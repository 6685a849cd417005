/*
 * STAND-IN for the host side of an OS 2200 debug session: the user program built with the PADS
 * debug library, which connects back to the port the IDE listens on and answers the debugger's
 * commands. The real program runs on the OS 2200 host and is not rebuilt here. This plain
 * program "runs" one source element instead: it announces the program, keeps the traps it is
 * given, runs to the next trapped line (or steps to the next non-blank line), reports each stop
 * with a walkback, answers procedure, variable, register, memory and task requests from a small
 * table it holds, and ends the program after the last line. It speaks the framing that
 * com.fenrenix.tde.debug.core.comm.DebugInputBuffer/InMessage parse and answers the commands
 * WriterTo2200 sends. See stubs/README.md.
 *
 * Usage: java com.fenrenix.tde.debug.standin.HostDebugger [--host localhost] [--port 1023]
 *            [--id DEBUGID] [--source FILE] [--procs NAME:LINE,...]
 */
package com.fenrenix.tde.debug.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostDebugger {

	static final String QUAL_FILE = "DBGQ*DBGF";
	static final String PADSLIB_LEVEL = "1.2.0";

	private final List<String> lines;
	private final String part;        // program part / element part name, e.g. HELLO
	private final String sourceElt;   // source element, e.g. DBGQ*DBGF.HELLO/COB
	private final String absElt;      // the program's absolute element
	private final LinkedHashMap<String, Integer> procs = new LinkedHashMap<String, Integer>();
	private final TreeSet<Integer> traps = new TreeSet<Integer>();
	private final Map<String, String> watches = new LinkedHashMap<String, String>(); // trap number -> variable
	private final Map<String, String> changed = new LinkedHashMap<String, String>(); // values set by CHGONEVAR
	private int current;              // line the program stands at; 0 before the first statement
	private int stops;
	private OutputStream out;
	private boolean ended;

	public HostDebugger(List<String> sourceLines, String fileName, String procSpec) {
		lines = sourceLines;
		String base = fileName;
		String ext = "";
		int dot = fileName.lastIndexOf('.');
		if (dot > 0) {
			base = fileName.substring(0, dot);
			ext = fileName.substring(dot + 1);
		}
		part = base.toUpperCase().replaceAll("[^A-Z0-9$-]", "-");
		sourceElt = QUAL_FILE + "." + part + (ext.isEmpty() ? "" : "/" + ext.toUpperCase());
		absElt = QUAL_FILE + "." + part + "/ABS";
		for (String p : procSpec.split(",")) {
			String[] nl = p.split(":");
			procs.put(nl[0].trim(), Integer.parseInt(nl[1].trim()));
		}
	}

	public static void main(String[] args) throws Exception {
		String host = "localhost";
		int port = 1023;
		String id = "DEBUGID";
		String source = null;
		String procSpec = "MAIN:1";
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "--host": host = args[i + 1]; break;
			case "--port": port = Integer.parseInt(args[i + 1]); break;
			case "--id": id = args[i + 1]; break;
			case "--source": source = args[i + 1]; break;
			case "--procs": procSpec = args[i + 1]; break;
			default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		List<String> src;
		String name;
		if (source != null) {
			src = Files.readAllLines(Paths.get(source), StandardCharsets.ISO_8859_1);
			name = Paths.get(source).getFileName().toString();
		} else {
			src = Arrays.asList("       PROCEDURE DIVISION.", "       MAIN.", "           DISPLAY 'HELLO WORLD'.",
					"", "           ADD 1 TO COUNTER.", "           STOP RUN.");
			name = "HELLO.COB";
		}
		try (Socket s = new Socket(host, port)) {
			new HostDebugger(src, name, procSpec).serve(s, id);
		}
	}

	/**
	 * Talks to the IDE over a connected socket until the program ends or the IDE closes it.
	 */
	public void serve(Socket s, String debugId) throws IOException {
		out = s.getOutputStream();
		InputStream in = s.getInputStream();
		// The IDE writes a single newline once it has accepted the connection.
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
		}
		send("# IDSTRING " + debugId, "# PADSLIB_LEVEL " + PADSLIB_LEVEL, "# TASK_ID TASKID 0001",
				"# Initial invocation at " + part + " " + brackets() + ".");
		StringBuilder buf = new StringBuilder();
		byte[] b = new byte[4096];
		int n;
		// After the program has ended the connection stays open until the IDE closes it.
		while ((n = in.read(b)) > 0) {
			buf.append(new String(b, 0, n, StandardCharsets.ISO_8859_1));
			String cmd;
			while (!ended && (cmd = nextCommand(buf)) != null)
				command(cmd.trim());
		}
	}

	/** The two "remove all" commands come without a newline; every other command ends with one. */
	static String nextCommand(StringBuilder buf) {
		while (buf.length() > 0 && Character.isWhitespace(buf.charAt(0)))
			buf.deleteCharAt(0);
		for (String bare : new String[] { "remove all trap execution", "remove all trap change" }) {
			if (buf.indexOf(bare) == 0) {
				buf.delete(0, bare.length());
				return bare;
			}
		}
		int nl = buf.indexOf("\n");
		if (nl < 0)
			return null;
		String cmd = buf.substring(0, nl);
		buf.delete(0, nl + 1);
		return cmd;
	}

	private static final Pattern ARGS = Pattern.compile("\"([^\"]*)\"|'([^']*)'|([^,()\"']+)");

	static List<String> args(String cmd) {
		List<String> a = new ArrayList<String>();
		int p = cmd.indexOf('(');
		if (p < 0)
			return a;
		Matcher m = ARGS.matcher(cmd.substring(p + 1, cmd.lastIndexOf(')') > p ? cmd.lastIndexOf(')') : cmd.length()));
		while (m.find())
			a.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3).trim());
		return a;
	}

	void command(String cmd) throws IOException {
		String lc = cmd.toLowerCase();
		List<String> a = args(cmd);
		if (cmd.isEmpty() || lc.equals("stopgoflag") || lc.startsWith("task ") || lc.startsWith("interrupt task ")) {
			return;
		} else if (lc.startsWith("chgonevar(")) {
			changed.put(key(a.get(0)), a.get(1));
		} else if (lc.equals("go$")) {
			send("# GO PERFORMED");
			runToTrap();
		} else if (lc.equals("step$") || lc.equals("stepovr")) {
			int next = nextLine(current);
			if (next < 0)
				end();
			else
				stopAt(next, "# Step completed. Next executable statement at line %d in %s %s.");
		} else if (lc.equals("stepout")) {
			int next = nextLine(procEnd(current) - 1);
			if (next < 0)
				end();
			else
				stopAt(next, "# Step completed. Next executable statement at line %d in %s %s.");
		} else if (lc.equals("removestep")) {
			send("# STEP END");
		} else if (lc.equals("exit program")) {
			send("# User program and PADS terminated.");
			ended = true;
		} else if (lc.equals("inq walkback")) {
			send("# Called from " + part + " " + brackets() + ".", "# Walkback is complete.");
		} else if (lc.equals("getstart")) {
			send("# STARTLINE: " + sourceElt + " , LINE:  " + nextLine(0) + " \\");
		} else if (lc.equals("inq profile")) {
			send("#     CLARIFICATION [PROC=" + procAt(current) + ", ELT=" + absElt + ", PROG=" + part + "]");
		} else if (lc.equals("padslbprclvl")) {
			send("# PADSLIBPROCLEVEL: 1");
		} else if (lc.startsWith("dumpomsdd(")) {
			send("# DumpOMSDD-Start", "# 1 Starting Banks", "# 2 Bank 000100 - " + part + "$3000", "# 3 Ending Banks",
					"# 4 Starting Element Parts", "# 5 Element_name: '" + part + "' | File_name: '" + QUAL_FILE + "'",
					"# 6 Ending Element Parts", "# DumpOMSDD-End");
		} else if (lc.startsWith("srcnam(")) {
			send("# The source of element  " + a.get(1) + "  is  " + sourceElt);
		} else if (lc.startsWith("settrap(")) {
			setTrap(Integer.parseInt(a.get(2).replaceAll("\\..*", "")));
		} else if (lc.startsWith("remove at line ")) {
			traps.remove(Integer.parseInt(cmd.substring(15).split(" ")[0].replaceAll("\\..*", "")));
		} else if (lc.equals("remove all trap execution")) {
			traps.clear();
		} else if (lc.startsWith("pcwatch(")) {
			watches.put(a.get(1).substring(5), a.get(0).trim());
		} else if (lc.startsWith("remove id trap$")) {
			watches.remove(cmd.substring(15).trim());
		} else if (lc.equals("remove all trap change")) {
			watches.clear();
		} else if (lc.startsWith("getallprocs(")) {
			List<String> l = new ArrayList<String>();
			l.add("# PROCEDURE TABLE DISPLAY");
			int blk = 1;
			for (String p : procs.keySet())
				l.add("# [" + blk + "] BLOCK " + (blk++) + " PROCEDURE " + p);
			l.add("# GETALLPROCS END");
			send(l.toArray(new String[0]));
		} else if (lc.startsWith("varinfo(")) {
			sendVariables();
		} else if (lc.startsWith("disp1var2(")) {
			sendOneVariable(a.get(0).trim());
		} else if (lc.startsWith("dumpregs")) {
			List<String> l = new ArrayList<String>();
			l.add("# Start Registers X");
			for (int i = 0; i < 4; i++)
				l.add("# Register X" + i + " = " + (i == 0 ? current : i == 1 ? stops : i * 8) + ".");
			l.add("# Start Registers A");
			for (int i = 0; i < 4; i++)
				l.add("# Register A" + i + " = " + (100 + i) + ".");
			l.add("# End Registers");
			send(l.toArray(new String[0]));
		} else if (lc.startsWith("dmpaddr(")) {
			sendMemory(a.get(0), Integer.parseInt(a.get(1)));
		} else if (lc.equals("listtasks")) {
			send("# TASKLIST STARTING", "#    PADS Task ID: 1,  System Added: 0,  Activity ID: 1",
					"#    Linking System ID: " + part, "#    System-Unique ID: 0001",
					"#    Status: Executing PADS Commands", "# TASKLIST ENDING");
		} else {
			send("# *E5000 Command not known to the stand-in: " + cmd.replace('.', ' ') + " .");
		}
	}

	/* ---------------- the "program" ---------------- */

	/** Next non-blank line after the given one, or -1 past the end. */
	int nextLine(int after) {
		for (int i = Math.max(after, 0) + 1; i <= lines.size(); i++)
			if (!lines.get(i - 1).trim().isEmpty())
				return i;
		return -1;
	}

	String procAt(int line) {
		String name = procs.keySet().iterator().next();
		for (Map.Entry<String, Integer> e : procs.entrySet())
			if (e.getValue() <= line)
				name = e.getKey();
		return name;
	}

	/** First line of the procedure after the one holding the line, or past the end. */
	int procEnd(int line) {
		for (int start : procs.values())
			if (start > line)
				return start;
		return lines.size() + 1;
	}

	String brackets() {
		return "[ELT=" + absElt + ", PROG=" + part + ",0, BDI 000100,00" + String.format("%04o", current) + "]";
	}

	void setTrap(int line) throws IOException {
		if (line < 1 || line > lines.size() || lines.get(line - 1).trim().isEmpty()) {
			send("# *E5301 No executable statement at the requested location.", "# SETTRAP");
		} else if (!traps.add(line)) {
			send("# *E5302 Specified location is already the subject of a breakpoint.", "# SETTRAP");
		} else {
			send("# SETTRAP");
		}
	}

	/** Runs to the next trapped line, or to the next line when a watched variable changes there. */
	void runToTrap() throws IOException {
		Integer trap = traps.higher(current);
		int next = nextLine(current);
		if (watches.containsValue("LINE-NO") && next > 0 && (trap == null || next < trap)) {
			String k = null;
			for (Map.Entry<String, String> e : watches.entrySet())
				if (e.getValue().equals("LINE-NO"))
					k = e.getKey();
			stopAt(next, "# TRAP CHANGE TRAP$" + k + " in LINE-NO at line %d in %s %s.");
		} else if (trap == null) {
			end();
		} else {
			stopAt(trap, "# TRAP EXECUTION at line %d in %s %s.");
		}
	}

	void stopAt(int line, String form) throws IOException {
		current = line;
		stops++;
		send(String.format(form, line, procAt(line), brackets()));
	}

	void end() throws IOException {
		send("# Exit in " + part + " " + brackets() + ".", "# User program and PADS terminated.");
		ended = true;
	}

	/* ---------------- the table of values ---------------- */

	private static final String NO_KIDS = "[NO CHILDREN][<NONE>] \\";

	String[] variableRecords() {
		return new String[] { "# |||LOCAL|||", "# STOPS [integer] [automatic] " + NO_KIDS + valueOf("STOPS") + " ||",
				"# |||GLOBAL|||", "# LINE-NO [integer] [static] " + NO_KIDS + valueOf("LINE-NO") + " ||",
				"# GREETING [character] [static] " + NO_KIDS + valueOf("GREETING") + " ||",
				"# REC [group] [static] [HAS CHILDREN,12][<NONE>] \\ ||",
				"# |FIELD-A [integer] [static] " + NO_KIDS + valueOf("REC.FIELD-A") + " ||",
				"# |FIELD-B [character] [static] " + NO_KIDS + valueOf("REC.FIELD-B") + " ||",
				"# TAB [integer] [static] [NO CHILDREN][12;24;1;1:3] \\ ||" };
	}

	static String key(String name) {
		return name.replace(" ", "").toUpperCase();
	}

	/** Values by qualified name, including the members of TAB; a value set by the IDE wins. */
	String valueOf(String name) {
		String k = key(name);
		if (changed.containsKey(k))
			return changed.get(k);
		switch (k) {
		case "STOPS": return Integer.toString(stops);
		case "LINE-NO": return Integer.toString(current);
		case "GREETING": return "'HELLO WORLD'";
		case "REC.FIELD-A": return "1";
		case "REC.FIELD-B": return "'AB'";
		case "TAB(1)": return "10";
		case "TAB(2)": return "20";
		case "TAB(3)": return "30";
		default: return null;
		}
	}

	void sendVariables() throws IOException {
		StringBuilder blk = new StringBuilder();
		// The header is wrapped after the procedure name, as a long host line would be.
		blk.append("# START VAR DISPLAY FOR VARIABLES COMPILER=UCOB ").append(absElt).append(',').append(procAt(current))
				.append(",\n# ").append(procBlock()).append(",0,0,0,0 ||\n");
		for (String r : variableRecords())
			blk.append(r).append('\n');
		send("# START VAR DISPLAY", "# FILE BLOCK START");
		String data = blk.toString();
		write("##ECPADS FILE BLOCK" + String.format("%11d", data.length()) + data);
		send("# FILE BLOCK END", "# END VAR DISPLAY");
	}

	int procBlock() {
		return new ArrayList<String>(procs.keySet()).indexOf(procAt(current)) + 1;
	}

	void sendOneVariable(String name) throws IOException {
		String v = valueOf(name);
		if (v == null) {
			send("# *E5410 Variable " + name.replace('.', ' ') + " not found.", "# END VARIABLE VALUE");
		} else {
			String type = v.startsWith("'") ? "character" : "integer";
			send("# Variable " + name + " [" + procAt(current) + "] " + type + ", 1, static. VARIABLE VALUE " + name + " ["
					+ type + "] " + v, "# END VARIABLE VALUE");
		}
	}

	/** Words of 36 bits in hex (nine digits), thirteen to a line; a word holds its own address. */
	void sendMemory(String address, int words) throws IOException {
		long base = 0;
		Matcher m = Pattern.compile("([0-7]{6})T=>([0-7]{6})T").matcher(address);
		if (m.matches())
			base = Long.parseLong(m.group(1) + m.group(2), 8);
		List<String> l = new ArrayList<String>();
		l.add("# START DMPADDR");
		for (int w = 0; w < words; w += 13) {
			StringBuilder sb = new StringBuilder("# ").append(String.format("%012o", base + w));
			for (int k = 0; k < 13; k++)
				sb.append(' ').append(String.format("%09x", base + w + k));
			l.add(sb.toString());
		}
		l.add("# END DMPADDR");
		send(l.toArray(new String[0]));
	}

	/* ---------------- output ---------------- */

	/** Each line ends with a newline; an empty line would stop the IDE's reader, so none is sent. */
	void send(String... msgs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String m : msgs)
			sb.append(m).append('\n');
		write(sb.toString());
	}

	private void write(String text) throws IOException {
		// A short pause, like a host's answer time: the IDE's waiter is in place before the reply.
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}
}
