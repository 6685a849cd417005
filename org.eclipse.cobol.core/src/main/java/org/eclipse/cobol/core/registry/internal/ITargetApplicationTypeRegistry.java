package org.eclipse.cobol.core.registry.internal;

/**
 * The known target application types.
 */
public interface ITargetApplicationTypeRegistry {

	public ITargetApplicationTypeDescriptor find(String sId);
}
