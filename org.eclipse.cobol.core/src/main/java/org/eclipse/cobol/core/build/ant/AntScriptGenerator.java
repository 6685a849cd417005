package org.eclipse.cobol.core.build.ant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.CommonBuildOptions;
import org.eclipse.cobol.core.build.ProjectBuildToolsInteraction;
import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.cobol.core.build.util.IBuildConstants;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes the Ant script (build.xml in the project folder) that BuildController runs. Each build
 * tool of the project, in build order, gives its properties and targets, named with the prefix of
 * its id (the id without "_buildtool"). The script adds the targets incremental_build and
 * clean_build, which run the build and clean targets of all tools in that order.
 */
public class AntScriptGenerator {

	private static final String BUILD_TOOL_SUFFIX = "_buildtool"; //$NON-NLS-1$

	private final IProject fProject;

	public AntScriptGenerator(IProject project) {
		fProject = project;
	}

	public void run() throws CoreException {
		StringBuilder body = new StringBuilder();
		List buildTargets = new ArrayList();
		List cleanTargets = new ArrayList();
		ArrayList descriptors = ProjectBuildToolsInteraction.getBuildDescriptors(fProject);
		for (int i = 0; i < descriptors.size(); i++) {
			IBuildToolDescriptor desc = (IBuildToolDescriptor) descriptors.get(i);
			String prefix = desc.getId().replaceFirst(BUILD_TOOL_SUFFIX, ""); //$NON-NLS-1$
			IBuildTool tool = desc.createBuildTool();
			tool.setProject(fProject);
			append(body, tool.getInitProperties(prefix));
			append(body, tool.getPropertyAntScript(prefix));
			append(body, tool.getBuildAntScript(prefix));
			append(body, tool.getCleanAntScript(prefix));
			add(buildTargets, tool.getTargetNameToBuild(prefix));
			add(cleanTargets, tool.getTargetNameToClean(prefix));
		}
		StringBuilder script = new StringBuilder();
		script.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
		script.append("<project name=\"").append(escape(fProject.getName())).append("\" default=\"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(IBuildConstants.INCREMENTAL_BUILD_TARGET_NAME).append("\" basedir=\".\">\n"); //$NON-NLS-1$
		script.append(body);
		script.append(target(IBuildConstants.INCREMENTAL_BUILD_TARGET_NAME, buildTargets));
		script.append(target(IBuildConstants.CLEAN_TARGET_NAME, cleanTargets));
		script.append("</project>\n"); //$NON-NLS-1$
		File file = fProject.getLocation().append(CommonBuildOptions.getAntScriptFileName()).toFile();
		try {
			Files.write(file.toPath(), script.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, IStatus.ERROR, e.getMessage(), e));
		}
		fProject.getFile(CommonBuildOptions.getAntScriptFileName()).refreshLocal(IResource.DEPTH_ZERO, null);
	}

	private static void append(StringBuilder body, String snippet) {
		if (snippet != null && snippet.length() > 0) {
			body.append(snippet).append('\n');
		}
	}

	private static void add(List targets, String name) {
		if (name != null && name.length() > 0) {
			targets.add(name);
		}
	}

	private static String target(String name, List depends) {
		StringBuilder sb = new StringBuilder("\t<target name=\"").append(name).append('"'); //$NON-NLS-1$
		if (!depends.isEmpty()) {
			sb.append(" depends=\"").append(escape(String.join(",", depends))).append('"'); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.append("/>\n").toString(); //$NON-NLS-1$
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
}
