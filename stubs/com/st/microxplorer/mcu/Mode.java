// Stand-in for the host program's mode model: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

/**
 * A mode of an IP, set or not.
 */
public class Mode {

  /**
   * the IP of the mode.
   */
  private final IP ip;

  /**
   * the mode's name.
   */
  private final String name;

  /**
   * true while the mode is set.
   */
  private boolean set;

  Mode(IP ip, String name) {
    this.ip = ip;
    this.name = name;
  }

  /**
   * @return the mode's name
   */
  public String getName() {
    return name;
  }

  /**
   * @return true while the mode is set
   */
  public boolean isSet() {
    return set;
  }

  /**
   * Sets the mode; when it was not set, fires, then enables the IP's plug-in if this is its first
   * mode.
   */
  public void setMode() {
    change(true);
  }

  /**
   * Clears the mode; when it was set, fires, then disables the IP's plug-in if this was its last
   * mode.
   */
  public void disable() {
    change(false);
  }

  /**
   * Changes the mode, with its events and the host's plug-in rule; nothing when it is unchanged.
   */
  private void change(boolean newSet) {
    if (set != newSet) {
      boolean wasEnabled = ip.isEnable();
      set = newSet;
      firePropertyChange(true, null);
      IpPluginManagement.modesChanged(ip, wasEnabled);
    }
  }

  /**
   * Sets the mode without an event.
   */
  public void setModeNoFire() {
    set = true;
  }

  /**
   * Clears the mode without an event.
   */
  public void disableNoFire() {
    set = false;
  }

  /**
   * Fires EventMcuChangeMode then EventMcuUpdateIPParameters for the mode.
   * 
   * @param notify kept for the host's signature
   * @param detail kept for the host's signature
   */
  public void firePropertyChange(boolean notify, Object detail) {
    MxSystem.getMxSystem().fire(ip.getMcu(), "EventMcuChangeMode", ip.getInstanceName(), toString());
    MxSystem.getMxSystem().fire(ip.getMcu(), "EventMcuUpdateIPParameters", ip.getInstanceName(), toString());
  }

  @Override
  public String toString() {
    return name + ":true";
  }
}
