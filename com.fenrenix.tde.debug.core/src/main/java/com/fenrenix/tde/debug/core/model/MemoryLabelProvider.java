/*
 * Labels elements in the debug views with the expression of the OS2200 memory block given at
 * construction.
 */
package com.fenrenix.tde.debug.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.internal.ui.model.elements.ElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.jface.viewers.TreePath;

/**
 * Inherits abstract label provider (in the future, should make this a specific label provider)
 * 
 *
 */
public class MemoryLabelProvider extends ElementLabelProvider {

	
	private OS2200MemoryBlockExt memoryBlock;
	
	public MemoryLabelProvider(OS2200MemoryBlockExt memBlock) {
		memoryBlock = memBlock;
	}

	@Override
	protected String getLabel(TreePath elementPath, IPresentationContext presentationContext, String columnId) throws CoreException {
		// Every element path, context and column gets the same text, the block's expression.
		return memoryBlock.getExpression();
	}

}
