// Stand-in for the host program's RCC service: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

/**
 * The RCC IP's parameters.
 */
public class RCCService {

  /**
   * the RCC IP.
   */
  private final IP rcc;

  RCCService(IP rcc) {
    this.rcc = rcc;
  }

  /**
   * @return the RCC parameter, or null
   */
  public RefParameter getRefParameter(String name) {
    return rcc.getParameter(name);
  }

  /**
   * @return the RCC parameter's current value, or null
   */
  public String getParameterValue(String name, String configuration) {
    return rcc.getParameterValue(name, configuration);
  }

  /**
   * Stores an RCC parameter's value without an event.
   */
  public void setParameterValueNoFire(String name, String value) {
    rcc.setParameterValueNoFire(name, value);
  }
}
