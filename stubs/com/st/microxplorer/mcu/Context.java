// Stand-in for the host program's context model: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A context of a TrustZone MCU, e.g. CortexM33NS, and the IPs that it holds.
 */
public class Context {

  /**
   * the context's name.
   */
  private final String name;

  /**
   * the IPs in the context.
   */
  private final List<IP> ips = new ArrayList<>();

  Context(String name) {
    this.name = name;
  }

  /**
   * @return the context's name
   */
  public String getName() {
    return name;
  }

  /**
   * @return the IPs in the context
   */
  public List<IP> getIPs() {
    return ips;
  }

  /**
   * Adds an IP to the context.
   * 
   * @param notify kept for the host's signature
   */
  public void addIP(IP ip, boolean notify) {
    if (!ips.contains(ip)) {
      ips.add(ip);
    }
  }

  /**
   * Takes an IP out of the context and disables each of its modes with events.
   * 
   * @param notify kept for the host's signature
   */
  public void removeIP(IP ip, boolean notify) {
    ips.remove(ip);
    ip.getAllModesSet().forEach(Mode::disable);
  }
}
