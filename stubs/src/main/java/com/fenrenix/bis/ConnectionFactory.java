/*
 * Stand-in for the connection factory type of the BIS resource adapter (bisra.jar), which no
 * registry serves. Written from the BIS templates of com.fenrenix.jai.core (BISAcquireDBConnection
 * with the connection lines of BISBeanMod, bis-plain-class-template): opens connections to a BIS
 * server, with or without the user id, password and department.
 */
package com.fenrenix.bis;

import java.io.IOException;

public interface ConnectionFactory {

	Connection getConnection() throws IOException;

	Connection getConnection(String userId, String password, String department) throws IOException;
}
