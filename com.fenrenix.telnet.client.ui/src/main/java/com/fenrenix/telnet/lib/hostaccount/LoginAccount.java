package com.fenrenix.telnet.lib.hostaccount;

import com.fenrenix.telnet.lib.Messages;
import com.fenrenix.telnet.lib.TelnetLogger;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A stored connection: its name (the connection name of its host account), the host account and
 * the protocols with their login scripts. Kept in LoginAccount.xml beside the host account file;
 * the host account is found again by host id and connection name.
 */
public class LoginAccount {
	public static Vector _loginaccounts = new Vector();
	private static final String SaveFile = "LoginAccount.xml";
	private static boolean doRestore = true;

	private String name;
	private HostAccount hostAccount;
	private Protocol[] protocols;

	public LoginAccount(String name, HostAccount hostAccount, Protocol[] protocols) {
		this.name = name;
		this.hostAccount = hostAccount;
		this.protocols = protocols;
	}

	public String getName() {
		return name;
	}

	public HostAccount getHostAccount() {
		return hostAccount;
	}

	public void setHostAccount(HostAccount hostAccount) {
		this.hostAccount = hostAccount;
	}

	public Protocol[] getProtocols() {
		return protocols;
	}

	/**
	 * @return true if the account has a host account with a host id and at least one protocol
	 */
	public boolean ValidateHostAccount() {
		return hostAccount != null && hostAccount.getHostId().length() > 0 && protocols != null && protocols.length > 0;
	}

	private static synchronized void restoreOnce() {
		if (!doRestore) {
			return;
		}
		doRestore = false;
		HostAccount[] hosts = HostAccount.getHostAccounts();
		File f = new File(HostAccount.PrivateUserPath() + SaveFile);
		if (!f.exists()) {
			return;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
			NodeList logins = doc.getElementsByTagName("login");
			for (int i = 0; i < logins.getLength(); i++) {
				Element l = (Element) logins.item(i);
				HostAccount h = null;
				for (HostAccount x : hosts) {
					if (x.getHostId().equalsIgnoreCase(l.getAttribute("host")) && x.getConnectionName().equalsIgnoreCase(l.getAttribute("name"))) {
						h = x;
					}
				}
				NodeList ps = l.getElementsByTagName("protocol");
				Protocol[] protocols = new Protocol[ps.getLength()];
				for (int p = 0; p < protocols.length; p++) {
					Element pe = (Element) ps.item(p);
					String[] values = new String[Protocol.PROPERTY_NAMES.length];
					for (int v = 0; v < values.length; v++) {
						values[v] = pe.getAttribute(Protocol.PROPERTY_NAMES[v]);
					}
					NodeList ss = pe.getElementsByTagName("script");
					Scriptlet[] scripts = new Scriptlet[ss.getLength()];
					for (int s = 0; s < scripts.length; s++) {
						Element se = (Element) ss.item(s);
						scripts[s] = new Scriptlet(se.getAttribute("prompt"), se.getAttribute("response"), Boolean.parseBoolean(se.getAttribute("optional")));
						scripts[s].setSequenceNumber(s);
					}
					protocols[p] = new Protocol(pe.getAttribute("type"), values, scripts);
				}
				_loginaccounts.add(new LoginAccount(l.getAttribute("name"), h, protocols));
			}
		} catch (Exception e) {
			TelnetLogger.log(4, Messages.getString("HostAccount.5"), e);
		}
	}

	/**
	 * Writes all login accounts to LoginAccount.xml.
	 */
	public static synchronized void Save() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("logins");
			doc.appendChild(root);
			for (int x = 0; x < _loginaccounts.size(); x++) {
				LoginAccount la = (LoginAccount) _loginaccounts.get(x);
				Element l = doc.createElement("login");
				l.setAttribute("name", la.name);
				if (la.hostAccount != null) {
					l.setAttribute("host", la.hostAccount.getHostId());
				}
				for (Protocol p : la.protocols) {
					Element pe = doc.createElement("protocol");
					pe.setAttribute("type", p.getConnectionType());
					for (Property prop : p.getProperties()) {
						pe.setAttribute(prop.getName(), prop.getValue());
					}
					for (Scriptlet s : p.getScripts()) {
						Element se = doc.createElement("script");
						se.setAttribute("prompt", s.getHostPrompt());
						se.setAttribute("response", s.getClientResponse());
						se.setAttribute("optional", String.valueOf(s.getOptional()));
						pe.appendChild(se);
					}
					l.appendChild(pe);
				}
				root.appendChild(l);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(new File(HostAccount.PrivateUserPath() + SaveFile)));
		} catch (Exception e) {
			TelnetLogger.log(4, Messages.getString("HostAccount.1"), e);
		}
	}

	/**
	 * @return the login account of that name (ignoring case), or null
	 */
	public static synchronized LoginAccount getLoginAccount(String name) {
		restoreOnce();
		for (int x = 0; x < _loginaccounts.size(); x++) {
			LoginAccount la = (LoginAccount) _loginaccounts.get(x);
			if (la.name.equalsIgnoreCase(name)) {
				return la;
			}
		}
		return null;
	}

	/**
	 * @return the login account that refers to this host account, or null
	 */
	public static synchronized LoginAccount getLoginAccount(HostAccount h) {
		restoreOnce();
		for (int x = 0; x < _loginaccounts.size(); x++) {
			LoginAccount la = (LoginAccount) _loginaccounts.get(x);
			if (la.hostAccount == h) {
				return la;
			}
		}
		return null;
	}

	public static synchronized LoginAccount[] getLoginAccounts() {
		restoreOnce();
		return (LoginAccount[]) _loginaccounts.toArray(new LoginAccount[_loginaccounts.size()]);
	}

	/**
	 * Adds a new login account and saves; an existing one of the same name is replaced.
	 */
	public static synchronized void Add(LoginAccount la) {
		restoreOnce();
		Remove(la.name);
		_loginaccounts.add(la);
		Save();
	}

	/**
	 * Replaces the stored login account of the same name and saves.
	 */
	public static synchronized void update(LoginAccount la) {
		Add(la);
	}

	/**
	 * Removes the login account of that name; the caller saves.
	 */
	public static synchronized void Remove(String name) {
		LoginAccount la = getLoginAccount(name);
		if (la != null) {
			_loginaccounts.remove(la);
		}
	}
}
