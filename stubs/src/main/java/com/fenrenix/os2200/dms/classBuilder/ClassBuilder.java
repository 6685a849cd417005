/*
 * Stand-in for the DMS class builder (the class build jar an @DMS annotation names), which no
 * registry serves. Written from its caller DMSProcessor of com.fenrenix.jai.core, which loads it
 * from that jar by reflection: it reads the subschema name (subschemaName, in dmsSchemaSubschema)
 * from the schema XML as DMSProcessor.getSSName does and writes a Java source for that subschema into
 * <output folder>/com/fenrenix/dms/<subschema>/, where the processor looks for its output. It writes
 * no build.xml, so the processor runs no Ant build after it.
 */
package com.fenrenix.os2200.dms.classBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ClassBuilder {

	private final String schemaXml;
	private final String outputFolder;
	private boolean overwrite;

	public ClassBuilder(String schemaXml, String outputFolder) {
		this.schemaXml = schemaXml;
		this.outputFolder = outputFolder;
	}

	public void setFileOverwriteAbility(boolean overwrite) {
		this.overwrite = overwrite;
	}

	/** Writes the subschema's class; an existing one is kept unless overwriting is allowed. */
	public void generateCustomClasses() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(schemaXml));
		NodeList names = doc.getElementsByTagName("subschemaName"); //$NON-NLS-1$
		String subschema = names.getLength() == 0 ? "" : names.item(0).getTextContent().trim(); //$NON-NLS-1$
		if (subschema.isEmpty()) {
			throw new IOException(schemaXml + " names no subschema (subschemaName)"); //$NON-NLS-1$
		}
		String pkg = subschema.toLowerCase();
		String className = Character.toUpperCase(pkg.charAt(0)) + pkg.substring(1).replaceAll("\\W", "_"); //$NON-NLS-1$ //$NON-NLS-2$
		File dir = new File(outputFolder, "com/fenrenix/dms/" + pkg); //$NON-NLS-1$
		File source = new File(dir, className + ".java"); //$NON-NLS-1$
		if (source.exists() && !overwrite) {
			return;
		}
		Files.createDirectories(dir.toPath());
		Files.writeString(source.toPath(), "package com.fenrenix.dms." + pkg + ";\n\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "/** DMS subschema " + subschema + " of " + new File(schemaXml).getName() + ". */\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "public class " + className + " {\n\n\tpublic static final String SUBSCHEMA = \"" + subschema + "\";\n}\n", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				StandardCharsets.UTF_8);
	}
}
