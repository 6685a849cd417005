package com.fenrenix.tde.ui.serviceprovider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * Source provider for the MY_STATE variable that enables or disables the disconnect command. It
 * matches CmdStateConnect except for the source name.
 */
public class CmdStateDisconnect extends AbstractSourceProvider{

	/**
	 * The state this provider provides.
	 */
	public static final String MY_STATE = "com.fenrenix.tde.ui.serviceprovider.disconnectActive"; //$NON-NLS-1$
	/**
	 * The possible value of the state: enabled.
	 */
	public static final String ENABLED = "ENABLED"; //$NON-NLS-1$
	/**
	 * The possible value of the state: disabled.
	 */
	public static final String DISABLED = "DISABLED"; //$NON-NLS-1$
	/**
	 * The state of this provider
	 */
	private boolean enabled = true;

	@Override
	public void dispose() {		
	}

	@SuppressWarnings("unchecked")
	public String[] getProvidedSourceNames() {
		return new String[] { MY_STATE };
	}

	/**
	 * Implementing abstract method
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getCurrentState() {
		// Capacity 1, because the map holds only the MY_STATE entry, matching
		// getProvidedSourceNames.
		Map<String, String> map = new HashMap<String, String>(1);
		String value = enabled ? ENABLED : DISABLED;
		map.put(MY_STATE, value);
		return map;
	}
	
	/**
	 * Fires a state change; a true argument reports the state as disabled.
	 */
	public void toogleEnabled(boolean value)
	{
		// True publishes DISABLED, as in CmdStateConnect. changeStatus sends the same flag to both
		// providers, and plugin.xml enables the disconnect handler while this state is DISABLED.
		enabled = !value;
		fireSourceChanged(ISources.WORKBENCH, MY_STATE, value? DISABLED: ENABLED);
	}
}
