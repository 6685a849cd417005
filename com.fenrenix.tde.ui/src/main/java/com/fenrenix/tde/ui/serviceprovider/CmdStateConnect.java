package com.fenrenix.tde.ui.serviceprovider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * Source provider for the MY_STATE variable that enables or disables the connect command.
 * CmdStateDisconnect has the same shape under its own name.
 */
public class CmdStateConnect extends AbstractSourceProvider{

	/**
	 * The state this provider provides.
	 */
	public static final String MY_STATE = "com.fenrenix.tde.ui.serviceprovider.connectActive"; //$NON-NLS-1$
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
		// Capacity 1, because the map holds only the MY_STATE entry.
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
		// A true argument publishes DISABLED and false publishes ENABLED. ConnectionStatusUtility
		// passes both providers the same value.
		enabled = !value;
		fireSourceChanged(ISources.WORKBENCH, MY_STATE, value? DISABLED: ENABLED);
	}
}
