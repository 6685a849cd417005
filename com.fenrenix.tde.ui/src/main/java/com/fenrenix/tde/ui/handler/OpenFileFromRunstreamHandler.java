/*
 * Each run creates a new OpenEltFromRunstreamUtil and calls openElementFromRunStream with false.
 * It always returns null.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.ui.utils.OpenEltFromRunstreamUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OpenFileFromRunstreamHandler extends AbstractHandler {
  
  public Object execute(ExecutionEvent event) throws ExecutionException {
     OpenEltFromRunstreamUtil eltUtil = new OpenEltFromRunstreamUtil();
     eltUtil.openElementFromRunStream(false);
     return null;
  }

}
