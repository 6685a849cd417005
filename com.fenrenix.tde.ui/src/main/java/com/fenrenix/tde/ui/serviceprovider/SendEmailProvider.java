package com.fenrenix.tde.ui.serviceprovider;

import com.fenrenix.tde.ui.handler.SendMailBase;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

/**
 * Publishes MY_STATE as ENABLED or DISABLED depending on whether SendMailBase reports the mail
 * client as configured.
 */
public class SendEmailProvider extends AbstractSourceProvider {

	/**
	 * The state this provider provides.
	 */
	public static final String MY_STATE = "com.fenrenix.tde.ui.serviceprovider.outlookActive"; //$NON-NLS-1$
	
	/**
	 * The possible value of the state: enabled.
	 */
	public static final String ENABLED = "ENABLED"; //$NON-NLS-1$
	/**
	 * The possible value of the state: disabled.
	 */
	public static final String DISABLED = "DISABLED"; //$NON-NLS-1$

	/**
	 * Service providers must support disposal, so do whatever cleanup is
	 * required.
	 */
	public void dispose() {
		// Nothing to dispose
	}

	/**
	 * Returns a map with the state.
	 */
	@SuppressWarnings("unchecked")
	public Map getCurrentState() {
		Map map = new HashMap(1);
		// The value is read fresh on every request. This class fires no change events, so the
		// state updates only when the service asks again.
		boolean enabled = SendMailBase.isOutlookConfigured();
		map.put(MY_STATE, enabled ? ENABLED : DISABLED);
		return map;
	}

	/**
	 * Just the state this service provider provides.
	 */
	@SuppressWarnings("unchecked")
	public String[] getProvidedSourceNames() {
		return new String[] { MY_STATE };
	}
}
