package com.fenrenix.telnet.lib.hostaccount;

import com.fenrenix.telnet.lib.Messages;
import com.fenrenix.telnet.lib.TelnetLogger;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.GeneralSecurityException;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

/**
 * This class maintains the connection-user account definitions, including the OS2200 and CIFS
 * credentials, and persists them to an XML file in the private user path.
 */
public final class HostAccount {
	public static Vector _hostaccounts = new Vector();
	/** 
    * Represent the transfer protocol
    */
	public static Protocol protocol;
   /**
 	* The SaveFile member is the name of the file within the <i>application data folder</i> that contains<br>
 	* any hosts that have been saved.
    */
	private final static String SaveFile = "HostAccount.xml";
	/**
	 * The Saved Directory is the path where mainframe desktop settings are persisted.
	 */
	public static String _savedir = "\\Local Settings\\Application Data\\Fenrenix\\os2200\\ide\\";
	/**
	 * The doRestore attribute is used to signal the need to restore client settings.
	 */
	public static boolean doRestore = true;
	/**
	 * The operating system being OS2200 or otherwise
	 */
	private boolean _OS2200 = true;
	/**
	 * The TCP/IP hostname of the OS2200 mainframe; if other then ip address based
	 */
	private String _hostid;
	/**
	 * The Login name for OS2200
	 */
	private String _userid;
	/**
	 * The attribute is used to track the password for OS2200.
	 */
	private String _password;
	/**
	 * The savepw attribute tells whether the OS2200 password is saved
	 */
	private boolean _savepw;
	/**
	 * The CIFS host
	 */
	private String _cifshostid;
	/**
	 * CIFS login user id
	 */
	private String _cifsuserid;
	/**
	 * CIFS login password
	 */
	private String _cifspassword;
	/**
	 * Whether the CIFS password is saved
	 */
	private boolean _cifssavepw;
	private String  _ConnectionName;
	
	private boolean _OS2200explicit = false;

   /**
    * HostAccount Constructor
    */
	public HostAccount() {
		_hostid = "";
		_userid = "";
		_password = "";
		_savepw = false;
		_cifshostid = "";
		_cifsuserid = "";
		_cifspassword = "";
		_cifssavepw = false;
		_ConnectionName = "";
	}
	/**
	 * The PrivateUserPath method is used to locate private settings
	 * 
	 * @return String representation of private logged on user path
	 */
	public static String PrivateUserPath() {
		String path = "";

		try {
			FileSystemView fsv = FileSystemView.getFileSystemView();
			File f0 = fsv.getHomeDirectory();
			String root = File.separatorChar == '\\' ? f0.getParent() : System.getProperty("user.home");

			path = root + HostAccount._savedir.replace('\\', File.separatorChar);
			File f1 = new File(path);
			f1.mkdirs();
		} catch (Exception e) {
			TelnetLogger.log(4, Messages.getString("InternalError"), e);
		}

		return path;
	}
    /**
     * The Save method persists all host accounts to the SaveFile
     */
	public synchronized static void Save() {
		TelnetLogger.log(1, "HostAccount.Save");
		FileOutputStream fout = null;
		XMLEncoder out = null;
		try{
			fout = new FileOutputStream(PrivateUserPath() + HostAccount.SaveFile);
			out = new XMLEncoder(new BufferedOutputStream(fout));
			HostAccountDelegate delegate = new HostAccountDelegate();
			out.setPersistenceDelegate(HostAccount.class, delegate);
			for (int x = 0; x < _hostaccounts.size(); x++) {
				out.writeObject(_hostaccounts.get(x));

			}
			out.flush();
			out.close();
			fout.close();
		} catch (Exception e) {
			TelnetLogger.log(4, Messages.getString("HostAccount.1"), e);
			try {
				out.close();
			} catch (Exception e1) {
			}
			try {
				fout.close();
			} catch (Exception e1) {
			}
		}
	}
	/**
	 * The Restore method is used to recover the mainframe destop settings.<br>
	 * It also triggers the restore of the login accounts.
	 *
	 */
	private static synchronized void Restore() {
		doRestore = false;
		TelnetLogger.log(1, "HostAccount Restore ... Enter");
		FileInputStream fin = null;
		XMLDecoder in = null;
		try {
			fin = new java.io.FileInputStream(HostAccount.PrivateUserPath() + HostAccount.SaveFile);
			in = new XMLDecoder(fin);
			boolean eof = false;
			while(!eof) {
				try {
					HostAccount h = (HostAccount) in.readObject();
					// entries saved without a CIFS host are converted to the current layout
					if (h._cifshostid.length() < 1) {
						h._cifshostid = h._hostid;
						h._cifssavepw = h._cifssavepw;
						h._ConnectionName = h._ConnectionName;
					}
					h.setCifsPassword(CryptoUtils.decrypt(h.getCifsPassword()));
					h.setPassword(CryptoUtils.decrypt(h.getPassword()));
					h.setCifsUserId(CryptoUtils.decrypt(h.getCifsUserId()));
					h.setUserId(h.getUserId());
					_hostaccounts.add(h);
				} catch (ArrayIndexOutOfBoundsException e) {
					eof = true;
				} catch (Exception e) {
					TelnetLogger.log(4, Messages.getString("HostAccount.5"), e);
				}
			}
			in.close();
			fin.close();
		} catch (FileNotFoundException e) {

		} catch (Exception e) {
			TelnetLogger.log(4, Messages.getString("HostAccount.5"), e);
			try {
				in.close();
			} catch (Exception e1) {
			}
			try {
				fin.close();
			} catch (Exception e1) {
			}
		}
		TelnetLogger.log(1, "HostAccount Restore ... Exit");
	
		LoginAccount.getLoginAccount("");
	}

	/**
	 * The getHostAccounts method returns the list of known hosts
	 * @return HostAccounts array created from the host account list
	 */
	public static synchronized HostAccount[] getHostAccounts() {
		TelnetLogger.log(1, "getHostAccounts");
		HostAccount[] h = null;
		try {
			if(HostAccount.doRestore) {
				Restore();
			}
			h = new HostAccount[_hostaccounts.size()];
			for (int x = 0; x < _hostaccounts.size(); x++) {
				h[x] = (HostAccount) _hostaccounts.get(x);
			}
			return h;

		} catch (Exception e) {
			TelnetLogger.log(4, Messages.getString("InternalError"), e);
		}

		return h;
	}

	/**
	 * The getHostAccount method locates an individual host profile.
	 * 
	 * @param hostid the host id
	 * @param userid the user id
	 * @param conName the connection name
	 * @return the matching host account or null
	 */
	public static synchronized HostAccount getHostAccount(String hostid, String userid,String conName) {
		TelnetLogger.log(1, "getHostAccount");

		HostAccount returnhost = null;
		hostid = hostid.trim();
		userid = userid.trim(); // just incase
			try {
				if(HostAccount.doRestore) {
					Restore();
				}
				for (int x = 0; x < _hostaccounts.size(); x++) {
					HostAccount h = (HostAccount) _hostaccounts.get(x);
					if (h.getHostId().equalsIgnoreCase(hostid) && (h.getUserId().equalsIgnoreCase(userid) && 
							(h.getConnectionName().equalsIgnoreCase(conName)) )) {
						returnhost = h;
						break;
					}
				}
			} catch (Exception e) {
				TelnetLogger.log(4, Messages.getString("InternalError"), e);
			}
		return returnhost;
	}

	
	/**
	 * The getHostAccount method returns a host within the host account list
	 * with the same host id and user id
	 * @param ha the host account to match
	 * @return a hostaccount
	 */
	public static synchronized HostAccount getHostAccount(HostAccount ha) {
		TelnetLogger.log(1, "getHostAccount");

		HostAccount returnhost = null;
		String hostid = ha.getHostId();
		hostid = hostid.trim();
		String  userid = ha.getUserId();
		userid = userid.trim(); // just incase
		try {
			if(HostAccount.doRestore) {
				Restore();
			}
			for (int x = 0; x < _hostaccounts.size(); x++) {
				HostAccount h = (HostAccount) _hostaccounts.get(x);
				if (h.getHostId().equalsIgnoreCase(hostid) && (h.getUserId().equalsIgnoreCase(userid))) {
					returnhost = h;
					break;
				}
			}
		} catch (Exception e) {
			TelnetLogger.log(4, Messages.getString("InternalError"), e);
		}
		return returnhost;
	}

	/**
	 * The getMatchingHostAccount method searches for a match in the host account list
	 * @param hostid
	 * @param userid
	 * @param conName
	 * @return the matching hostaccount or null
	 */
	public static synchronized HostAccount getMatchingHostAccount(String hostid, String userid,String conName) {
		TelnetLogger.log(1, "getMatchingHostAccount");

		HostAccount returnhost = null;
		hostid = hostid.trim();
		userid = userid.trim(); // just incase
		conName = conName.trim();

		
		try {
			if(HostAccount.doRestore) {
				Restore();
			}
			for (int x = 0; x < _hostaccounts.size(); x++) {
				HostAccount h = (HostAccount) _hostaccounts.get(x);
				if (h.getHostId().equalsIgnoreCase(hostid) && h.getUserId().equalsIgnoreCase(userid)&& 
						(h.getConnectionName().equalsIgnoreCase(conName))) {
						return h;
					}
			}
		} catch (Exception e) {
			TelnetLogger.log(4, Messages.getString("InternalError"), e);
		}
		return returnhost;
	}
	
	/**
	 * This method is used to check is there any login account exist with same properties of the host 
	 * 
	 * @param instance the host account 
	 * @return the name of the matching login account, or an empty string
	 */
	public  static String loginForHostExists(HostAccount instance){
		String strPort = null;
		String strSOE = null;
		String strCharSet = null;
		String strSecureSSL = null;
		
		LoginAccount[] la = LoginAccount.getLoginAccounts();
		for (int i=0;i<la.length;i++){
			if ( la != null && protocol != null && la[i].getHostAccount() != null
					&& la[i].getHostAccount().getHostId().equalsIgnoreCase(instance.getHostId()) ){
				Property[] property = la[i].getProtocols()[0].getProperties();
				strPort = property[0].getValue();
				strSOE = property[1].getValue();
				strCharSet = property[2].getValue();
				strSecureSSL = property[3].getValue();
				
				Property[] proprty = protocol.getProperties();
				String Port = proprty[0].getValue();
				String soe = proprty[1].getValue();
				String charSet = proprty[2].getValue();
				String secureSSL = proprty[3].getValue();
				
				if(strPort.equalsIgnoreCase(Port) && strCharSet.equalsIgnoreCase(charSet) && 
						strSecureSSL.equalsIgnoreCase(secureSSL) &&
						strSOE.equalsIgnoreCase(soe)){
					return la[i].getName();
				}
			}
		}
		return "";
	}
	
	/**
	 * 
	 * The Add method creates and saves the newly add host
	 * 
	 * @param instance the host account
	 */
	public synchronized static String Add(HostAccount instance) {
		if(HostAccount.doRestore) {
		   Restore();
		}
		String retmsg = _add(instance);
		if (retmsg.length() == 0) {
			Save();
		}
		return retmsg;
	}

	/**
	 * The update method is used to update a modified host account.
	 * 
	 * @param oldInstance typical intance to store host account profile
	 * @param updtInstance the modifed host account profile 
	 */
	public synchronized static void update(HostAccount oldInstance, HostAccount updtInstance) {
		if(HostAccount.doRestore) {Restore();}
		HostAccount temp = getHostAccount(oldInstance.getHostId(), oldInstance.getUserId(),oldInstance.getConnectionName());
		_hostaccounts.remove(temp);
		_hostaccounts.add(updtInstance);
		LoginAccount la = LoginAccount.getLoginAccount(oldInstance);
		la.setHostAccount(updtInstance);
		LoginAccount.update(la);
		// and at last we commit the update to the persistence layer
		Save();
	}

	private synchronized static String _add(HostAccount instance) {
		TelnetLogger.log(1, "add hostaccount:" + instance.getHostId()
				+ "|" + instance.getUserId() + "|");
		String ret = "";
		try {
			HostAccount dup = getHostAccount(instance.getHostId(), instance.getUserId(),instance.getConnectionName());
			if (dup == null) {
				TelnetLogger.log(1, "add hostaccount " + instance.getHostId() + " " + instance.getUserId());
				_hostaccounts.add(instance);
			} else {
				TelnetLogger.log(1, "duplicate hostaccount " + instance.getHostId() + " " + instance.getUserId());
				ret = Messages.getString("HostAccount.7");
			}

		} catch (Exception e) {
			TelnetLogger.log(4, Messages.getString("InternalError"), e);
		}
		return ret;
	}
	
	/**
	 * The Remove method removes the matching host account and its login, then saves.
	 *
	 * @param host string representing the host inet address
	 * @param user string representing the host user id
	 * @param conName string representing the connection name for particualr host and user.
	 * @return boolean representing success or not;
	 */
	public static synchronized boolean Remove(String host, String user, String conName) {
		TelnetLogger.log(1, "Remove hostaccount: " + host + " " + user);
		boolean ret = false;
		try {
			for (int x = 0; x < _hostaccounts.size(); x++) {
				HostAccount h = (HostAccount) _hostaccounts.get(x);
				if (h.getHostId().equals(host) && h.getUserId().equals(user) && h.getConnectionName().equals(conName)) {
					TelnetLogger.log(1, "remove host: " + h.getHostId() + "-" + h.getUserId());
					LoginAccount l = LoginAccount.getLoginAccount(conName);
					if(null == l){
						TelnetLogger.log(4,"Deleting/Removing login with connection name : "+conName +" failed.");
						return false;
					}
					TelnetLogger.log(1, "remove login: " + l.getName());
					LoginAccount.Remove(l.getName());
					HostAccount.Remove(h);
					LoginAccount.Save();
					ret = true;
					break;
				}
			}
			if (ret == false) {
				TelnetLogger.log(4, Messages.getString("HostAccount.4", host, user));
			}

		} catch (Exception e) {
			TelnetLogger.log(4, Messages.getString("InternalError"), e);
		}
		Save();
		return ret;
	}
	
	public static void Remove(HostAccount h) {
		for (int x = 0; x < _hostaccounts.size(); x++) {
			HostAccount ha = (HostAccount) _hostaccounts.get(x);
			if (h == ha) {
				_hostaccounts.remove(h);
				break;
			}
		}
		return;
	}
    /**
     * The getHostId method is used to return its location
     * @return string representing its host name
     */
	public String getHostId() {
		return this._hostid;
	}
	/**
	 * The setHostId method sets its location.
	 * @param hostid
	 */
	public void setHostId(String hostid) {
		_hostid = hostid.trim();
	}
	/**
	 * The getUserId method returns its user id
	 * @return
	 */
	public String getUserId() {
		return this._userid;
	}
	/**
	 * The setUserId method sets its user id
	 * @param newuserid
	 * @return
	 */
	public String setUserId(String newuserid) {
		try {
			newuserid = CryptoUtils.decrypt(newuserid);
		} catch	(GeneralSecurityException e) {
			e.printStackTrace();
		} catch	(Exception e) {
		}
		newuserid = newuserid.trim();
		String retmsg = "";
		HostAccount h;

		int ourIndex = -1;
		HostAccount dup = null;
		TelnetLogger.log(1, "SetUserId " + getHostId() + " " + getUserId() + "/" + newuserid);
		// look for another account with the same host and user id
		for (int x = 0; x < _hostaccounts.size(); x++) {
			h = (HostAccount) _hostaccounts.get(x);
			if (h == this) {
				ourIndex = x;
			} else {
				if (h.getHostId().equalsIgnoreCase(this.getHostId())) {
					if (h.getUserId().equalsIgnoreCase(newuserid)) {
						dup = h;
					}
				}
			}
		}
		if (ourIndex >= 0 && dup != null) {
			TelnetLogger.log(1, "duplicate hostaccount: " + dup.getHostId() + " " + dup.getUserId());
			retmsg = Messages.getString("HostAccount.7");
		} else {
			_userid = newuserid.trim();
			retmsg = "";
		}
		return retmsg;
	}

	/**
	 * The getSavePw method returns the save password boolean attribute
	 * 
	 * @return boolean representing whether its persist bit has been set
	 */
	public boolean getSavePw() {
		return _savepw;
	}

	/**
	 * The setSavePw germaine to the getSavePw method, sets its persitdence
	 * 
	 * @param savepw
	 */
	public void setSavePw(boolean savepw) {
		_savepw = savepw;
	}

	/**
	 * The getPassword method returns the password if saved
	 * 
	 * @return string representing the user's pw
	 */
	public synchronized String getPassword() {
		return _password;
	}
    /**
     * The SetPassword method sets the user's password
     * 
     * @param password string representing it.
     */
	public synchronized void setPassword(String password) {
		_password = password;
	}

	/**
	 * The getCifsHostId method returns the cfis host id is one has been setup
	 * 
	 * @return string representing cifs host id
	 */
	public String getCifsHostId() {
		return _cifshostid;
	}

    /**
     * The setCifsHostId method sets the mounted drive cifs host
     * @param hostid string representing an ip address
     */
	public void setCifsHostId(String hostid) {
		_cifshostid = hostid.trim();
	}

    /**
     * The getCifsUsserId retireves the known cifs user id
     * @return
     */
	public String getCifsUserId() {
		return _cifsuserid;
	}

    /**
     * The setCifsUserId sets the updated cifs user id
     * 
     * @param newuserid
     */
	public void setCifsUserId(String newuserid) {
		_cifsuserid = newuserid.trim();
	}
    
	/** The CifsPassword persistence bit tracks whether the cifs password is saved
     * @return bit status boolean
     */
	public boolean getCifsSavePw() {
		return _cifssavepw;
	}
	/**
	 * The setCifsSavePw method toggles the persistence bit on the cifs password
	 * @param savepw
	 */
	public void setCifsSavePw(boolean savepw) {
		_cifssavepw = savepw;
	}
	/**
	 * The getCifsPassword method retrieves the Password used for credentials when mounting the drive
	 * @return
	 */
	public synchronized String getCifsPassword() {
		return _cifspassword;
	}
	/**
	 * The serCifsPassword method sets the password required to access the drive
	 * @param password
	 */
	public synchronized void setCifsPassword(String password) {
		_cifspassword = password;
	}
    /**
     * The getOS2200explicit method returns whether the operating system status was explicitly set
     * @return a boolean
     */
	public boolean getOS2200explicit() {
		return _OS2200explicit;
	}
	/**
	 * The getOS2200 method returns the operating system type
	 * @return boolean telling whether the operating system is OS2200
	 */
	public boolean getOS2200() {
		return _OS2200;
	}

    public void setConnectionName (String _ConnectionName ){
        this._ConnectionName = _ConnectionName;
    }
    
    public String getConnectionName(){
    	return this._ConnectionName;
    }
    
	public void setOS2200(boolean value) {
		_OS2200 = value;
		_OS2200explicit = true;
	}

	/**
	 * The getLoginAccounts method returns the login accounts that refer to this host account.
	 * 
	 * @return an array of logon accounts
	 */
	public LoginAccount[] getLoginAccounts() {
		int count = 0;
		LoginAccount[] l = LoginAccount.getLoginAccounts();
		for (int x = 0; x < l.length; x++) {
			if (l[x].getHostAccount() == this) {
				count++;
			}
		}
		LoginAccount[] ret = new LoginAccount[count];
		count = 0;
		for (int x = 0; x < l.length; x++) {
			if (l[x].getHostAccount() == this) {
				ret[count] = l[x];
				count++;
			}
		}
		return ret;
	}
	/**
	 * The getHostAccount methids searches for a given host
	 * by specififed conection name
	 * 
	 * @param connectionName the actual name of the connection name
	 * @return the located host account
	 */
	public static synchronized HostAccount getHostAccount(String connectionName){
		HostAccount hstAcc = null;
		for(int i=0; i<_hostaccounts.size(); i++){
			hstAcc = (HostAccount) _hostaccounts.get(i);
			if(hstAcc.getConnectionName().equalsIgnoreCase(connectionName)){
				return hstAcc;
			}
		}
		return null;
	}
	
	/**
	 * The savePassword method provides the ability to store the password if requested 
	 * 
	 * @param ha the host account
	 * @param password the password to store
	 * @return boolean flag representing whether we could or not
	 */
	public static synchronized boolean savePassword(HostAccount ha, String password){
		HostAccount haAct = HostAccount.getHostAccount(ha.getHostId(), ha.getUserId(), ha.getConnectionName());
		if(haAct != null){
			ha.setCifsPassword(password);
			if(ha.getCifsHostId().equalsIgnoreCase(ha.getHostId()) && ha.getCifsUserId().equalsIgnoreCase(ha.getUserId())){
				ha.setPassword(password);
			}
			HostAccount.Save();
			return true;
		}
		return false;
	}
}
