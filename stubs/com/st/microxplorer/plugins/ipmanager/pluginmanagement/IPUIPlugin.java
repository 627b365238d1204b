// Stand-in for the host program's plug-in base class: not the host itself, only what the plug-in calls.
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;

import java.awt.Component;

/**
 * The base of a plug-in that the host creates for an IP.
 */
public abstract class IPUIPlugin {

  /**
   * the MCU, set by the host.
   */
  protected Mcu mcu;

  /**
   * the plug-in's IP, set by the host.
   */
  protected IP ip;

  /**
   * the configuration state.
   */
  protected String mState;

  /**
   * the host's record that the plug-in is enabled.
   */
  boolean enabled;

  /**
   * @return the plug-in's panel
   */
  public abstract Component getUI();

  /**
   * Records that the plug-in is enabled.
   */
  public void onEnable() {
    enabled = true;
  }

  /**
   * Records that the plug-in is disabled.
   */
  public void onDisable() {
    enabled = false;
  }

  /**
   * @return the host's record that the plug-in is enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets the state to CONFIGURED.
   */
  public void setConfigurationState() {
    mState = "CONFIGURED";
  }

  /**
   * @return the configuration state
   */
  public String getConfigurationState() {
    return mState;
  }

  /**
   * Where the host redraws its tree of IPs; the stand-in has no tree.
   */
  public void updateDiagram() {
    // no tree to redraw
  }
}
