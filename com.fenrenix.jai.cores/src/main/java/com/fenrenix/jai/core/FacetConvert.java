package com.fenrenix.jai.core;

import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Reads the project facets recorded in the project's facet settings file.
 */
public class FacetConvert {

	static final String FACET_FILE = ".settings/org.eclipse.wst.common.project.facet.core.xml"; //$NON-NLS-1$

	private FacetConvert() {
	}

	/** True if the facet with this id is installed in the project. */
	public static boolean searchFacetIds(IProject project, String facetId) {
		IFile file = project.getFile(FACET_FILE);
		if (!file.exists() || file.getLocation() == null) {
			return false;
		}
		try {
			String xml = Files.readString(file.getLocation().toFile().toPath());
			return Pattern.compile("<installed\\s+facet\\s*=\\s*\"" + Pattern.quote(facetId) + "\"").matcher(xml).find(); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			JAICorePlugin.log(e);
			return false;
		}
	}
}
