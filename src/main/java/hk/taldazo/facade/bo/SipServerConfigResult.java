/*
 * Holds SIP client settings: a main and a backup SIP server with their ports, an optional STUN
 * server, flags for which call services are on, a registration expiry value and a success flag. It
 * does no parsing of its own and is filled only through its setters, none of which checks its
 * input. Ports are kept as strings, so a caller that needs a number must parse them, and an unset
 * port is null.
 */
package hk.taldazo.facade.bo;

public class SipServerConfigResult {
	// SIP server
	private String sipServer;
	private String sipServerPort;
	
	// Backup SIP server
	private String backupSipServer;
	private String backupSipServerPort;
	
	// STUN server
	private boolean isStunServerEnabled;
	/**
	 * The STUN server and port are stored independently of the flag; nothing clears them when the
	 * flag is false.
	 */
	private String stunServer;
	private String stunServerPort;
	
	// Call services
	private boolean isInnetCallEnabled;
	/**
	 * The call-service flags default to false, so a result whose setters were never called reports
	 * every service off.
	 */
	private boolean isLandCallEnabled;
	private boolean isCallbackEnable;
	private boolean isPhoneCallEnabled;
	
	// Register interval
	private int registrarExpireTime;
	
	// Success
	private boolean isSuccess;

	public String getSipServer() {
		return sipServer;
	}

	public void setSipServer(String sipServer) {
		this.sipServer = sipServer;
	}

	public String getSipServerPort() {
		return sipServerPort;
	}

	public void setSipServerPort(String sipServerPort) {
		this.sipServerPort = sipServerPort;
	}

	public String getBackupSipServer() {
		return backupSipServer;
	}

	public void setBackupSipServer(String backupSipServer) {
		this.backupSipServer = backupSipServer;
	}

	public String getBackupSipServerPort() {
		return backupSipServerPort;
	}

	public void setBackupSipServerPort(String backupSipServerPort) {
		this.backupSipServerPort = backupSipServerPort;
	}

	/**
	 * Boolean accessors drop the field's "is" prefix in the JavaBean style, so this property is
	 * read by isStunServerEnabled() and written by setStunServerEnabled().
	 */
	public boolean isStunServerEnabled() {
		return isStunServerEnabled;
	}

	public void setStunServerEnabled(boolean isStunServerEnabled) {
		this.isStunServerEnabled = isStunServerEnabled;
	}

	public String getStunServer() {
		return stunServer;
	}

	public void setStunServer(String stunServer) {
		this.stunServer = stunServer;
	}

	public String getStunServerPort() {
		return stunServerPort;
	}

	public void setStunServerPort(String stunServerPort) {
		this.stunServerPort = stunServerPort;
	}

	public boolean isInnetCallEnabled() {
		return isInnetCallEnabled;
	}

	public void setInnetCallEnabled(boolean isInnetCallEnabled) {
		this.isInnetCallEnabled = isInnetCallEnabled;
	}

    public boolean isLandCallEnabled() {
        return isLandCallEnabled;
    }

    public void setLandCallEnabled(boolean isLandCallEnabled) {
        this.isLandCallEnabled = isLandCallEnabled;
    }

	public boolean isCallbackEnable() {
		return isCallbackEnable;
	}

	public void setCallbackEnable(boolean isCallbackEnable) {
		this.isCallbackEnable = isCallbackEnable;
	}

	public boolean isPhoneCallEnabled() {
		return isPhoneCallEnabled;
	}

	public void setPhoneCallEnabled(boolean isPhoneCallEnabled) {
		this.isPhoneCallEnabled = isPhoneCallEnabled;
	}

	/**
	 * Returns 0 until the setter is called.
	 */
	public int getRegistrarExpireTime() {
		return registrarExpireTime;
	}

	public void setRegistrarExpireTime(int registrarExpireTime) {
		this.registrarExpireTime = registrarExpireTime;
	}

	/**
	 * false until set, so a result that was never filled reads as unsuccessful.
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	/**
	 * Prints every field, with unset strings shown as "null".
	 */
	@Override
    public String toString() {
        return "SipServerConfigResult [sipServer=" + sipServer + ", sipServerPort=" + sipServerPort 
                + ", backupSipServer=" + backupSipServer 
                + ", backupSipServerPort=" + backupSipServerPort 
                + ", isStunServerEnabled=" + isStunServerEnabled 
                + ", stunServer=" + stunServer 
                + ", stunServerPort=" + stunServerPort 
                + ", isInnetCallEnabled=" + isInnetCallEnabled 
                + ", isLandCallEnabled=" + isLandCallEnabled 
                + ", isCallbackEnable=" + isCallbackEnable 
                + ", isPhoneCallEnabled=" + isPhoneCallEnabled 
                + ", registrarExpireTime=" + registrarExpireTime 
                + ", isSuccess=" + isSuccess + "]";
    }
	
	
}
