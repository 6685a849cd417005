/*
 * Accepts every input as valid content: both describe overloads return VALID without reading the
 * reader or stream, and returning null from getSupportedOptions reports that no description
 * options are set.
 */
package com.fenrenix.tde.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescriber;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.ITextContentDescriber;

public class PlusContentDescriber implements ITextContentDescriber {

	@Override
	public int describe(Reader input, IContentDescription description)
			throws IOException {
		return IContentDescriber.VALID;



	}

	@Override
	public int describe(InputStream contents, IContentDescription description)
			throws IOException {
		return IContentDescriber.VALID;

	}

	@Override
	public QualifiedName[] getSupportedOptions() {
		
		return null;
		}
}
