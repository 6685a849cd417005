/*
 * Generates a build.xml with AntScriptGenerator for a project made only of interface proxies, then
 * runs that script with Ant. A RecordingTool is registered in the CorePlugin build tool registry
 * under the id sample_buildtool. The project's single build command names that id as tool 1, so
 * the generated script takes in the tool's property and targets. Running clean_build and then
 * incremental_build must append clean; and build; to log.txt in the project folder.
 */
package org.eclipse.cobol.core.build.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.apache.tools.ant.ProjectHelper;
import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.cobol.core.registry.internal.core.BuildToolDescriptor;
import org.eclipse.cobol.core.registry.internal.core.BuildToolRegistry;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.IConfigurationElement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The build.xml generated for a project with one build tool, run by Ant. */
class AntScriptGeneratorTest {

	/** A build tool whose targets record that they ran. */
	public static class RecordingTool implements IBuildTool {
		public void setProject(IProject project) {}
		/**
		 * Each fragment is keyed by the prefix p, so the property p-log names log.txt under the
		 * script's basedir and both targets append to that file.
		 */
		public String getPropertyAntScript(String p) { return "<property name=\"" + p + "-log\" value=\"${basedir}/log.txt\"/>"; }
		public String getBuildAntScript(String p) { return "<target name=\"" + p + "-build\"><echo file=\"${" + p + "-log}\" append=\"true\" message=\"build;\"/></target>"; }
		public String getCleanAntScript(String p) { return "<target name=\"" + p + "-clean\"><echo file=\"${" + p + "-log}\" append=\"true\" message=\"clean;\"/></target>"; }
		public String getTargetNameToBuild(String p) { return p + "-build"; }
		public String getTargetNameToClean(String p) { return p + "-clean"; }
		public String getBuildListenerClassName() { return null; }
		public String getTargetNameToReBuild(String p) { return null; }
		public String getTargetNameToFileCompilation(String p) { return null; }
		public String getInitProperties(String p) { return null; }
		public URL[] getURLsForAntClasspath() { return null; }
	}

	@SuppressWarnings("unchecked")
	static <T> T stub(Class<T> type, Function<String, Object> answers) {
		// Every call on the proxy goes by method name to answers. A null answer stays null for
		// object returns, becomes false for boolean returns and becomes 0 for other primitive
		// returns, so unboxing does not throw.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object v = answers.apply(m.getName());
			return v != null || !m.getReturnType().isPrimitive() ? v : m.getReturnType() == boolean.class ? false : 0;
		});
	}

	@Test
	void scriptRunsTheToolsBuildAndCleanTargets(@TempDir Path dir) throws Exception {
		CorePlugin plugin = CorePlugin.getDefault() != null ? CorePlugin.getDefault() : new CorePlugin();
		// The base element answers no attributes and no children, and returns a new RecordingTool
		// when asked to create its executable extension.
		IConfigurationElement element = stub(IConfigurationElement.class, m -> switch (m) {
			case "getAttribute" -> null;
			case "getChildren" -> new IConfigurationElement[0];
			case "createExecutableExtension" -> new RecordingTool();
			default -> null;
		});
		// Wraps that element so getAttribute answers id, name, class and tooltype from a fixed
		// map, giving null for any other name, while every other call goes on to the base element.
		IConfigurationElement described = (IConfigurationElement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IConfigurationElement.class }, (p, m, a) -> m.getName().equals("getAttribute")
						? Map.of("id", "sample_buildtool", "name", "Sample", "class", RecordingTool.class.getName(), "tooltype", "compiler").get(a[0])
						: m.invoke(element, a));
		((BuildToolRegistry) plugin.getBuildToolsRegistry()).add(new BuildToolDescriptor(described));

		ICommand command = stub(ICommand.class, m -> switch (m) {
			case "getBuilderName" -> "org.eclipse.cobol.core.COBOLBuilder";
			// The arguments are a HashMap, so a caller changing them does not throw as it would on
			// Map.of, and tool 1 names the registered sample_buildtool.
			case "getArguments" -> new HashMap<>(Map.of("originaltargetapplicationtype", "exe", "1", "sample_buildtool"));
			default -> null;
		});
		// The description returns this one command as the whole build spec.
		IProjectDescription description = stub(IProjectDescription.class, m -> m.equals("getBuildSpec") ? new ICommand[] { command } : null);
		// Every method of this IFile answers null, false or 0, and the script is later read from
		// the project location instead.
		IFile buildFile = stub(IFile.class, m -> null);
		IProject project = stub(IProject.class, m -> switch (m) {
			case "getName" -> "Payroll";
			// The location is the temporary folder, where build.xml is then expected.
			case "getLocation" -> new org.eclipse.core.runtime.Path(dir.toString());
			case "getDescription" -> description;
			case "getFile" -> buildFile;
			default -> null;
		});

		new AntScriptGenerator(project).run();

		// A fresh Ant project parses the generated file, and its name and default target come from
		// that script.
		org.apache.tools.ant.Project ant = new org.apache.tools.ant.Project();
		ant.init();
		ant.setBaseDir(dir.toFile()); // init copies the JVM's basedir property, which Surefire sets to the repository
		ProjectHelper.configureProject(ant, new File(dir.toFile(), "build.xml"));
		assertEquals("Payroll", ant.getName());
		assertEquals("incremental_build", ant.getDefaultTarget());
		// Clean runs before build, so the log must read clean; then build; in that order.
		ant.executeTarget("clean_build");
		ant.executeTarget("incremental_build");
		assertEquals("clean;build;", Files.readString(dir.resolve("log.txt")));
	}
}
