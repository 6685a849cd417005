/*
 * Stand-in for org.eclipse.swt.ole.win32.OleAutomation of the Windows-only SWT fragment, playing the
 * part of the Outlook automation objects the code drives: the Application (CreateItem), a MailItem
 * (To, Subject, HTMLBody, BodyFormat, Attachments, Display, Send) and its Attachments (Add).
 * Outlook itself is not rebuilt: when the mail item is sent (Send, or Display, where the user would
 * press Send), it is written as a text file "mail-<time>.eml" into the outbox folder named by the
 * system property "ole.outlook.outbox" (default: <java.io.tmpdir>/outlook-outbox), with its attachments
 * copied into the folder "mail-<time>-attachments" beside it.
 */
package org.eclipse.swt.ole.win32;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OleAutomation {

	public static final String OUTBOX_PROPERTY = "ole.outlook.outbox";

	/** Dispatch ids are the positions in this table (names are case-insensitive, as in COM). */
	private static final List<String> NAMES = Arrays.asList("createitem", "to", "subject", "htmlbody",
			"bodyformat", "attachments", "display", "send", "add");

	private enum Kind { APPLICATION, MAIL, ATTACHMENTS }

	private final Kind kind;
	private final Map<String, Variant> props = new LinkedHashMap<String, Variant>();
	private final List<File> files = new ArrayList<File>();

	public OleAutomation(OleClientSite site) {
		this(Kind.APPLICATION);
	}

	private OleAutomation(Kind kind) {
		this.kind = kind;
		if (kind == Kind.MAIL) {
			props.put("attachments", new Variant(new OleAutomation(Kind.ATTACHMENTS)));
		}
	}

	static File outbox() {
		File dir = new File(System.getProperty(OUTBOX_PROPERTY, System.getProperty("java.io.tmpdir") + File.separator + "outlook-outbox"));
		return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite() ? dir : null;
	}

	private boolean knows(String name) {
		switch (kind) {
		case APPLICATION:
			return name.equals("createitem");
		case ATTACHMENTS:
			return name.equals("add");
		default:
			return !name.equals("createitem") && !name.equals("add");
		}
	}

	/** Returns null when a name is not a member of this object, as the real call does. */
	public int[] getIDsOfNames(String[] names) {
		int[] ids = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			String name = names[i].toLowerCase();
			if (!knows(name)) {
				return null;
			}
			ids[i] = NAMES.indexOf(name);
		}
		return ids;
	}

	public Variant getProperty(int dispIdMember) {
		return kind == Kind.MAIL ? props.get(NAMES.get(dispIdMember)) : null;
	}

	public boolean setProperty(int dispIdMember, Variant value) {
		if (kind != Kind.MAIL || dispIdMember < 0) {
			return false;
		}
		props.put(NAMES.get(dispIdMember), value);
		return true;
	}

	public Variant invoke(int dispIdMember) {
		return invoke(dispIdMember, new Variant[0]);
	}

	public Variant invoke(int dispIdMember, Variant[] args) {
		String name = dispIdMember < 0 ? "" : NAMES.get(dispIdMember);
		if (kind == Kind.APPLICATION && name.equals("createitem")) {
			return new Variant(new OleAutomation(Kind.MAIL));
		}
		if (kind == Kind.ATTACHMENTS && name.equals("add") && args.length > 0) {
			files.add(new File(args[0].getString()));
			return new Variant(args[0].getString());
		}
		if (kind == Kind.MAIL && (name.equals("display") || name.equals("send"))) {
			return send() ? new Variant(0) : null;
		}
		return null;
	}

	/** Releases the automation object; the stand-in holds no COM reference, so there is nothing to free. */
	public void dispose() {
	}

	/** Writes the mail item into the outbox folder; false when it cannot be written. */
	private boolean send() {
		File dir = outbox();
		if (dir == null) {
			return false;
		}
		String base = "mail-" + System.currentTimeMillis();
		StringBuilder text = new StringBuilder();
		text.append("To: ").append(value("to")).append('\n');
		text.append("Subject: ").append(value("subject")).append('\n');
		text.append("Content-Type: ").append("2".equals(value("bodyformat")) || props.containsKey("htmlbody")
				? "text/html" : "text/plain").append('\n');
		try {
			List<File> attached = props.get("attachments").getAutomation().files;
			File attDir = new File(dir, base + "-attachments");
			for (File f : attached) {
				attDir.mkdirs();
				Files.copy(f.toPath(), new File(attDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				text.append("X-Attachment: ").append(f.getPath()).append('\n');
			}
			text.append('\n').append(value("htmlbody")).append('\n');
			Files.write(new File(dir, base + ".eml").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private String value(String name) {
		Variant v = props.get(name);
		return v == null || v.getString() == null ? "" : v.getString();
	}
}
