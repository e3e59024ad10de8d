/*
 * Holds the settings of one dial-up connection as a serializable bean with a getter and setter per
 * field. It has no logic and checks nothing, so every field is null, zero or false until set. No
 * serialVersionUID is declared, so renaming, adding or retyping a field changes the serialized
 * form.
 */
package ph.net.telredex.dialer;

import java.io.Serializable;

/**
 * One dial-up connection: the phonebook entry with its number and login, the redial settings and
 * the proxy to use while it is connected. DialerUtils dials the entries of the dialUpMap in turn.
 */
public class DialUpEntry implements Serializable {

  private String entry;
  private String phoneNumber;
  private String username;
  private String password;
  /**
   * Only a flag: the proxy fields keep their values whichever way it is set.
   */
  private boolean proxyActivated;
  private String proxyHost;
  /**
   * Stays 0 until set; no range check is made on the port.
   */
  private int proxyPort;
  private String proxyUserName;
  private String proxyPassword;
  private String proxyDomain;
  // seconds between two attempts
  private int redialDelay;
  // attempts after the first one
  private int retries;

  public String getEntry() {
    return entry;
  }

  public void setEntry(String entry) {
    this.entry = entry;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public boolean isProxyActivated() {
    return proxyActivated;
  }

  public void setProxyActivated(boolean proxyActivated) {
    this.proxyActivated = proxyActivated;
  }

  public String getProxyHost() {
    return proxyHost;
  }

  public void setProxyHost(String proxyHost) {
    this.proxyHost = proxyHost;
  }

  public int getProxyPort() {
    return proxyPort;
  }

  public void setProxyPort(int proxyPort) {
    this.proxyPort = proxyPort;
  }

  public String getProxyUserName() {
    return proxyUserName;
  }

  public void setProxyUserName(String proxyUserName) {
    this.proxyUserName = proxyUserName;
  }

  public String getProxyPassword() {
    return proxyPassword;
  }

  public void setProxyPassword(String proxyPassword) {
    this.proxyPassword = proxyPassword;
  }

  public String getProxyDomain() {
    return proxyDomain;
  }

  public void setProxyDomain(String proxyDomain) {
    this.proxyDomain = proxyDomain;
  }

  public int getRedialDelay() {
    return redialDelay;
  }

  /**
   * Stored as given, with no check, so zero or negative values are kept.
   */
  public void setRedialDelay(int redialDelay) {
    this.redialDelay = redialDelay;
  }

  public int getRetries() {
    return retries;
  }

  /**
   * Since retries counts attempts after the first, 2 means three attempts in all, and the default
   * 0 means a single attempt.
   */
  public void setRetries(int retries) {
    this.retries = retries;
  }
}
