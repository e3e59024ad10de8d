/*
 * Manages one shared dial-up connection, counted by the sources that asked for it. connect dials
 * only for the first source, trying each map entry in iteration order with retries and redial
 * delays, then applies the winning entry's proxy settings; later sources just join the list.
 * disconnect removes a source and hangs up once none remain, while a shutdown hook hangs up any
 * connection still open when the JVM exits. stopDialing flags a dial in progress to stop before
 * its next attempt.
 */
package ph.net.telredex.dialer;

import com.syrenor.ras.Dialer;
import com.syrenor.ras.DialerException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ph.net.telredex.core.util.ConnectionUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.util.StringTable;

public class DialerUtils {

  private static final StringTable STRINGS = Environment.getStringTable("Dialer");
  private Dialer currentDialer;
  private DialUpEntry currentEntry;
  private Map dialUpMap;
  private boolean cancelDial;

  // sources currently sharing the dial-up connection
  private List sourceList = new ArrayList(0);

  public DialerUtils() {
    // The hook ignores sourceList and hangs up whatever connection remains at exit.
    Runtime.getRuntime().addShutdownHook(new Thread() {

      public void run() {

        if (currentDialer != null) {
          try {
            currentDialer.disconnect();
          } catch (DialerException e) {
            Environment.getContainer().raiseEvent(new ErrorEvent(this,
              STRINGS.getString("DialerUtils.error.DISCONNECTING", currentEntry.getEntry()), e));
          }
          currentDialer = null;
          currentEntry = null;
        }
      }
    });
  }

  public synchronized void connect(Object source) throws Exception {
    Iterator itr;
    // Cleared first so a stop requested before this call does not abort the new dial.
    cancelDial = false;

    DialerException error = null;

    Environment.checkMandatoryProperty(this, "dialUpMap", true);

    if (isBeingUsed()) {
      sourceList.add(source);
      return;
    }
    currentDialer = null;
    currentEntry = null;
    itr = getDialUpMap().values().iterator();
    while (itr.hasNext()) {
      DialUpEntry entry = (DialUpEntry) itr.next();
      // An entry gets retries plus one attempts; with retries 2, i runs 0, 1, 2.
      for (int i = 0; i <= entry.getRetries(); i++) {
        // A cancelled dial returns without error and without registering the source.
        if (cancelDial) {
          return;
        }
        Dialer dialer = new Dialer(entry.getEntry(), entry.getUsername(), entry.getPassword(),
          entry.getPhoneNumber());
        Environment.getContainer().raiseEvent(
          new InfoEvent(this, STRINGS.getString("DialerUtils.CONNECTING", entry.getEntry())));
        try {
          dialer.connect();
          currentDialer = dialer;
          currentEntry = entry;
          Environment.getContainer().raiseEvent(
            new InfoEvent(this, STRINGS.getString("DialerUtils.CONNECTED", entry.getEntry())));
          // Proxy settings come from the entry that actually connected.
          ConnectionUtils.setProxySettings(entry.getProxyHost(), entry.getProxyPort(),
            entry.getProxyUserName(), entry.getProxyPassword(), entry.getProxyDomain());
          ConnectionUtils.setProxyEnabled(entry.isProxyActivated());

          sourceList.add(source);
          return;
        } catch (DialerException e) {
          error = e;
          Environment.getContainer().raiseEvent(new ErrorEvent(this, e.getMessage(), e));
          // Waits unless this was the final attempt of the final entry.
          if (i < entry.getRetries() || itr.hasNext()) {
            try {
              Environment.getContainer().raiseEvent(
                new InfoEvent(this, STRINGS.getString("DialerUtils.RECONNECT_DELAY",
                  new Integer(entry.getRedialDelay()).toString())));
              // The delay is in seconds; 5 gives a 5000 ms sleep, and an interrupt just moves on
              // to the next attempt.
              Thread.sleep(entry.getRedialDelay() * 1000);
            } catch (InterruptedException ie) {
            }
          }
        }

      }

      if (currentDialer != null) {
        return;
      }

    }

    // Rethrows only the last failure; with an empty map nothing is dialed and the call returns
    // normally.
    if (error != null) {
      throw error;
    }

  }

  public synchronized void disconnect(Object source) {

    try {
      if (currentDialer != null) {

        // The source is removed before the usage check, so the last one out triggers the hangup.
        sourceList.remove(source);

        if (!isBeingUsed()) {
          currentDialer.disconnect();
          Environment.getContainer().raiseEvent(
            new InfoEvent(this, STRINGS.getString("DialerUtils.DISCONNECTED", currentEntry
              .getEntry())));
          currentDialer = null;
          currentEntry = null;
        }
      }
    } catch (DialerException de) {
      Environment.getContainer().raiseEvent(
        new ErrorEvent(this, STRINGS.getString("DialerUtils.error.DISCONNECTING", currentEntry
          .getEntry()), de));
    }
  }

  public void stopDialing() {
    cancelDial = true;
  }

  public boolean isBeingUsed() {
    return (sourceList.size() > 0);
  }

  public Map getDialUpMap() {
    return dialUpMap;
  }

  public void setDialUpMap(Map dialUpMap) {
    this.dialUpMap = dialUpMap;
  }
}
