/*
 * Opens an element from the run stream by passing true to
 * OpenEltFromRunstreamUtil.openElementFromRunStream. A new util instance is made on each run, and
 * the command returns null.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.ui.utils.OpenEltFromRunstreamUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class QuickOpenFileFromRunstreamHandler extends AbstractHandler {
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
			
		OpenEltFromRunstreamUtil openEltFromRunstreamUtil = new OpenEltFromRunstreamUtil();		
		openEltFromRunstreamUtil.openElementFromRunStream(true);

		return null;
		
	}

}
