// Stand-in for the host program's parameter model: not the host itself, only what the plug-in calls.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;

/**
 * A parameter of an IP as the GUI edits it.
 */
public class Parameter {

  /**
   * the IP that holds the value.
   */
  private final IP ip;

  /**
   * the parameter's declaration.
   */
  private final RefParameter refParameter;

  /**
   * the value that the last setCurrentValue replaced.
   */
  private String previousValue;

  /**
   * @param ip the IP that holds the value
   * @param refParameter the parameter's declaration
   */
  public Parameter(IP ip, RefParameter refParameter) {
    this.ip = ip;
    this.refParameter = refParameter;
  }

  /**
   * @return the parameter's declaration
   */
  public RefParameter getRefParameter() {
    return refParameter;
  }

  /**
   * @return the IP's current value
   */
  public String getCurrentValue() {
    return ip.getParameterValue(refParameter.getName(), null);
  }

  /**
   * Keeps the value replaced, then sets the IP's value with its event.
   */
  public void setCurrentValue(String value) {
    previousValue = getCurrentValue();
    ip.setParameterValue(refParameter.getName(), value);
  }

  /**
   * @return the value that the last setCurrentValue replaced
   */
  public String getPreviousValue() {
    return previousValue;
  }
}
