/*
 * Evaluates the enabledWhen expressions of the connect and disconnect handlers declared in
 * plugin.xml against the variables that CmdStateConnect and CmdStateDisconnect publish. enablement
 * registers one listener on both providers that copies each changed variable into an
 * EvaluationContext, and gives both providers the same connected flag. It then finds the handler
 * element by its command id, converts the first with element into an Expression and evaluates it.
 */
package com.fenrenix.tde.ui.serviceprovider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.ui.ISourceProviderListener;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Host Manager Connect/Disconnect: the handlers' enabledWhen in com.fenrenix.tde.ui/plugin.xml, evaluated on the states
 * CmdStateConnect and CmdStateDisconnect publish for the selected host.
 */
class ConnectionCommandStateTest {

	@Test
	void disconnectIsEnabledForAConnectedHostAndConnectForADisconnectedOne() throws Exception {
		// The four cases cover both commands in both states, and exactly one of connect and
		// disconnect is enabled for each flag.
		assertEquals(EvaluationResult.TRUE, enablement("disconnectHost", true));
		assertEquals(EvaluationResult.FALSE, enablement("connectHost", true));
		assertEquals(EvaluationResult.FALSE, enablement("disconnectHost", false));
		assertEquals(EvaluationResult.TRUE, enablement("connectHost", false));
	}

	/** Both providers get the same flag, as ConnectionStatusUtility.changeStatus hands it on. */
	private EvaluationResult enablement(String command, boolean connected) throws Exception {
		// The context has no parent and a plain Object as its default variable, so the with
		// expression sees only the variables the providers push in.
		final EvaluationContext context = new EvaluationContext(null, new Object());
		ISourceProviderListener listener = new ISourceProviderListener() {
			public void sourceChanged(int priority, String name, Object value) {
				context.addVariable(name, value);
			}

			@SuppressWarnings("rawtypes")
			public void sourceChanged(int priority, Map values) {
			}
		};
		CmdStateConnect connect = new CmdStateConnect();
		CmdStateDisconnect disconnect = new CmdStateDisconnect();
		// The listeners must be added before toogleEnabled, or the published values would never
		// reach the context.
		connect.addSourceProviderListener(listener);
		disconnect.addSourceProviderListener(listener);
		connect.toogleEnabled(connected);
		disconnect.toogleEnabled(connected);

		// The path is relative to the working directory, so the test must run from the folder that
		// contains com.fenrenix.tde.ui.
		NodeList handlers = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("com.fenrenix.tde.ui/plugin.xml"))
				.getElementsByTagName("handler");
		for (int i = 0; i < handlers.getLength(); i++) {
			Element handler = (Element) handlers.item(i);
			if (handler.getAttribute("commandId").equals("com.fenrenix.tde.ui.commands." + command)) {
				Element enabledWhen = (Element) handler.getElementsByTagName("enabledWhen").item(0);
				// Only the first with element under the first enabledWhen is evaluated, and any
				// sibling conditions are not looked at.
				Element with = (Element) enabledWhen.getElementsByTagName("with").item(0);
				return ExpressionConverter.getDefault().perform(with).evaluate(context);
			}
		}
		// Reached when no handler element carries the command id, which fails the test instead of
		// returning a result.
		throw new AssertionError(command + " has no handler");
	}
}
