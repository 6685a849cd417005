/*
 * Extends the default damager-repairer, which recomputes changed regions from the given scanner's
 * tokens, and adds only a constructor debug log.
 */
package com.fenrenix.tde.plus.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;

public class  PlusDamagerRepairer extends DefaultDamagerRepairer {

	public PlusDamagerRepairer(ITokenScanner scanner) {
		super(scanner);
		OS2200CorePlugin.logger.debug("constructor");
	}

}
