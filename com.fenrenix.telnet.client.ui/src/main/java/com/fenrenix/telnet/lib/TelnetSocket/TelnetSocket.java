package com.fenrenix.telnet.lib.TelnetSocket;

import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;
import com.fenrenix.telnet.lib.TelnetLogger;
import com.fenrenix.telnet.ui.CertDialog;
import com.fenrenix.telnet.ui.CertDialogData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TelnetCommand;
import org.apache.commons.net.telnet.TelnetNotificationHandler;
import org.apache.commons.net.telnet.TelnetOption;

/**
 * The telnet connection of a session, on the commons-net TelnetClient (TLS through the JDK when
 * secure is asked for). getLine hands the host's bytes over as UTF-16BE text, one host byte per
 * character (OS2200CharSetPlugin.NoOptoUnicode), or unchanged for the Japanese character set.
 * Local echo is on unless the host echoes: setLocalEcho(false) asks the host to echo (DO ECHO);
 * after setLocalEcho(true) the socket itself puts each sent line in front of the next host output
 * (before that, the session echoes).
 */
public class TelnetSocket implements TelnetNotificationHandler {

	private TelnetClient client;
	private InputStream in;
	private OutputStream out;
	private volatile boolean localEcho = true;
	/** Set by setLocalEcho: the socket itself then echoes what is sent while localEcho is on. */
	private volatile boolean selfEcho = false;
	private final StringBuffer echoed = new StringBuffer();
	private String charSet = "";

	/**
	 * @return "" when connected, else the reason
	 */
	public String open(String host, int port, boolean secure) {
		try {
			client = new TelnetClient() {
				// A secure connection also checks that the certificate names the host reached.
				protected void _connectAction_() throws IOException {
					if (_socket_ instanceof SSLSocket) {
						SSLParameters params = ((SSLSocket) _socket_).getSSLParameters();
						params.setEndpointIdentificationAlgorithm("HTTPS");
						((SSLSocket) _socket_).setSSLParameters(params);
					}
					super._connectAction_();
				}
			};
			client.registerNotifHandler(this);
			client.setConnectTimeout(30000);
			// read in the listener's thread, so that one read returns all that has arrived
			client.setReaderThread(false);
			if (secure) {
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(null, new TrustManager[] { new AskingTrustManager() }, null);
				client.setSocketFactory(ctx.getSocketFactory());
			}
			client.connect(host, port);
			in = client.getInputStream();
			out = client.getOutputStream();
			return "";
		} catch (Exception e) {
			TelnetLogger.log(4, "telnet open " + host + ":" + port, e);
			return e.getMessage() != null ? e.getMessage() : e.toString();
		}
	}

	/**
	 * Blocks until the host sends something.
	 * 
	 * @return the number of bytes put in b, -1 at the end of the connection
	 */
	public int getLine(byte[] b) throws IOException {
		boolean japanese = OS2200CharSetPlugin.JAPANESE.equalsIgnoreCase(charSet);
		byte[] raw = japanese ? b : new byte[b.length / 2];
		int n = in.read(raw, 0, raw.length / 2);
		if (n <= 0) {
			return n;
		}
		synchronized (echoed) {
			byte[] e = echoed.toString().getBytes(StandardCharsets.ISO_8859_1);
			int m = Math.min(e.length, raw.length - n);
			echoed.setLength(0);
			System.arraycopy(raw, 0, raw, m, n);
			System.arraycopy(e, 0, raw, 0, m);
			n += m;
		}
		if (japanese) {
			return n;
		}
		System.arraycopy(OS2200CharSetPlugin.NoOptoUnicode(raw, n), 0, b, 0, 2 * n);
		return 2 * n;
	}

	public void sendLine(String line) {
		try {
			Charset cs = StandardCharsets.ISO_8859_1;
			if (OS2200CharSetPlugin.JAPANESE.equalsIgnoreCase(charSet) && Charset.isSupported("LETSJ")) {
				cs = Charset.forName("LETSJ");
			}
			if (selfEcho && localEcho) {
				// kept as the bytes sent, one character each, as getLine hands them back
				echoed.append(new String(line.getBytes(cs), StandardCharsets.ISO_8859_1));
			}
			out.write(line.getBytes(cs));
			out.flush();
		} catch (Exception e) {
			TelnetLogger.log(4, e.getMessage(), e);
		}
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet == null ? "" : charSet;
	}

	public boolean getLocalEcho() {
		return localEcho;
	}

	public void setLocalEcho(boolean echo) {
		localEcho = echo;
		selfEcho = echo;
		try {
			client.deleteOptionHandler(TelnetOption.ECHO);
		} catch (Exception e) {
			// none registered yet
		}
		try {
			client.addOptionHandler(new EchoOptionHandler(false, !echo, false, !echo));
		} catch (Exception e) {
			TelnetLogger.log(3, e.getMessage(), e);
		}
	}

	public void Break() {
		sendCommand((byte) TelnetCommand.BREAK);
	}

	public void InterruptProcess() {
		sendCommand((byte) TelnetCommand.IP);
	}

	public void AbortOutput() {
		sendCommand((byte) TelnetCommand.AO);
	}

	private void sendCommand(byte command) {
		try {
			client.sendCommand(command);
		} catch (Exception e) {
			TelnetLogger.log(3, e.getMessage(), e);
		}
	}

	public void close() {
		try {
			client.disconnect();
		} catch (Exception e) {
			TelnetLogger.log(2, e.getMessage(), e);
		}
	}

	/**
	 * Keeps localEcho in step with the host: echo on our side whenever the host does not.
	 */
	public void receivedNegotiation(int negotiationCode, int optionCode) {
		if (optionCode == TelnetOption.ECHO) {
			if (negotiationCode == RECEIVED_WILL) {
				localEcho = false;
			} else if (negotiationCode == RECEIVED_WONT) {
				localEcho = true;
			}
		}
	}

	/**
	 * Trusts what the JDK trusts; for any other certificate it asks the user (CertDialog).
	 */
	private static class AskingTrustManager implements X509TrustManager {
		private final X509TrustManager jdk;

		AskingTrustManager() throws Exception {
			TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			f.init((KeyStore) null);
			jdk = (X509TrustManager) f.getTrustManagers()[0];
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			jdk.checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				jdk.checkServerTrusted(chain, authType);
			} catch (CertificateException e) {
				CertDialogData data = new CertDialogData();
				data.setCert(chain[0]);
				if (!new CertDialog().show(data)) {
					throw e;
				}
			}
		}

		public X509Certificate[] getAcceptedIssuers() {
			return jdk.getAcceptedIssuers();
		}
	}
}
