// Stand-in for the host program's parameter model: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parameter of an IP as the description declares it.
 */
public class RefParameter {

  /**
   * the parameter's name.
   */
  private final String name;

  /**
   * for a duplicated parameter, the name of its template, else its own name.
   */
  private final String originalName;

  /**
   * the default value.
   */
  private String defaultValue;

  /**
   * the values that the parameter may take.
   */
  private final List<ParamValue> possibleValues;

  /**
   * the tab that the parameter is shown on, or null.
   */
  private final String tabName;

  /**
   * @param name the parameter's name
   * @param defaultValue the default value
   * @param tabName the tab it is shown on, or null
   */
  public RefParameter(String name, String defaultValue, String tabName) {
    this.name = name;
    this.originalName = name;
    this.defaultValue = defaultValue;
    this.possibleValues = new ArrayList<>();
    this.tabName = tabName;
  }

  /**
   * A duplicated parameter: the template's default and possible values under another name.
   * 
   * @param name the copy's name
   * @param template the parameter copied
   */
  public RefParameter(String name, RefParameter template) {
    this.name = name;
    this.originalName = template.getName();
    this.defaultValue = template.getDefaultValue();
    this.possibleValues = template.getPossibleValues();
    this.tabName = template.getTabName();
  }

  /**
   * @return the parameter's name
   */
  public String getName() {
    return name;
  }

  /**
   * @return the template's name for a duplicated parameter, else its own name
   */
  public String getOriginalName() {
    return originalName;
  }

  /**
   * @return the default value
   */
  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * @param defaultValue the new default value
   */
  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  /**
   * @return the values that the parameter may take
   */
  public List<ParamValue> getPossibleValues() {
    return possibleValues;
  }

  /**
   * @return the tab that the parameter is shown on, or null
   */
  public String getTabName() {
    return tabName;
  }

  /**
   * A value that a parameter may take, with the conditions that make it an error.
   */
  public static class ParamValue {

    /**
     * the value.
     */
    private final String value;

    /**
     * error messages by condition.
     */
    private final Map<String, String> errorConditions = new LinkedHashMap<>();

    /**
     * @param value the value
     */
    public ParamValue(String value) {
      this.value = value;
    }

    /**
     * @return the value
     */
    public String getValue() {
      return value;
    }

    /**
     * Keeps one message per condition.
     */
    public void addErrorCondition(String condition, String message) {
      errorConditions.put(condition, message);
    }

    /**
     * @return error messages by condition
     */
    public Map<String, String> getErrorConditions() {
      return errorConditions;
    }
  }
}
