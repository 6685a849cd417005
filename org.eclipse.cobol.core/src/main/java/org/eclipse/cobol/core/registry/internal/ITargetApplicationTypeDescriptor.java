package org.eclipse.cobol.core.registry.internal;

import java.util.Collection;

/**
 * A target application type: the ids of the build tools that build it, in build order.
 */
public interface ITargetApplicationTypeDescriptor {

	public Collection getPreCompilerTools();

	public String getCompilerTool();

	public Collection getPostCompilerTools();
}
