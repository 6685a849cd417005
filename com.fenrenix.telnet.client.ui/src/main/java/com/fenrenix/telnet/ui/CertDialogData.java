/*
 * Carries a certificate into the dialog and the accept decision back out.
 */
package com.fenrenix.telnet.ui;

import java.security.cert.X509Certificate;

public class CertDialogData {

	boolean		accept=	false;
	
	protected X509Certificate	x509Cert = null;

	public void setCert(X509Certificate checkCert) {
		x509Cert = checkCert;
		
	}
}
