// Stand-in for the host program's parameter model: not the host itself, only what the plug-in calls.
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

/**
 * A parameter and the value given to it.
 */
public class ParameterProperty {

  /**
   * the parameter.
   */
  private final Parameter parameter;

  /**
   * the value given.
   */
  private final Object value;

  /**
   * @param parameter the parameter
   * @param value the value given
   */
  public ParameterProperty(Parameter parameter, Object value) {
    this.parameter = parameter;
    this.value = value;
  }

  /**
   * @return the parameter
   */
  public Parameter getCorrespondingParameter() {
    return parameter;
  }

  /**
   * @return the value given
   */
  public Object getValue() {
    return value;
  }
}
