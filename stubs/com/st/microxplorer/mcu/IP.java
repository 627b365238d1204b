// Stand-in for the host program's IP model: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A peripheral of the MCU: its modes, parameters and current values.
 */
public class IP {

  /**
   * the conditions that the IP's parameters are checked against.
   */
  public final Parser parser = new Parser();

  /**
   * the MCU that holds the IP.
   */
  private final Mcu mcu;

  /**
   * the instance name, e.g. STM32_WPAN.
   */
  private final String instanceName;

  /**
   * the plug-in class named by the description, or null.
   */
  private final String pluginClassName;

  /**
   * the modes, in the description's order.
   */
  private final List<Mode> modes = new ArrayList<>();

  /**
   * the parameters by name, in the order they were added.
   */
  private final Map<String, RefParameter> parameters = new LinkedHashMap<>();

  /**
   * the current values by parameter name.
   */
  private final Map<String, String> values = new HashMap<>();

  /**
   * the text shown in place of a value, by parameter name.
   */
  private final Map<String, String> displayValues = new HashMap<>();

  IP(Mcu mcu, String instanceName, String pluginClassName) {
    this.mcu = mcu;
    this.instanceName = instanceName;
    this.pluginClassName = pluginClassName;
  }

  /**
   * @return the instance name
   */
  public String getInstanceName() {
    return instanceName;
  }

  /**
   * @return the plug-in class named by the description, or null
   */
  public String getPluginClassName() {
    return pluginClassName;
  }

  /**
   * @return the parameters, in the order they were added
   */
  public List<RefParameter> getParameters() {
    return new ArrayList<>(parameters.values());
  }

  /**
   * Adds a parameter with its default value as current value.
   */
  public void addParameter(RefParameter parameter) {
    parameters.put(parameter.getName(), parameter);
    values.put(parameter.getName(), parameter.getDefaultValue());
  }

  /**
   * Removes a parameter and its value.
   */
  public void removeParameter(RefParameter parameter) {
    parameters.remove(parameter.getName());
    values.remove(parameter.getName());
  }

  /**
   * @return the parameter, or null
   */
  public RefParameter getParameter(String name) {
    return parameters.get(name);
  }

  /**
   * @param configuration the configuration; the stand-in has one
   * @return the parameter, or null
   */
  public RefParameter getParameter(String name, String configuration) {
    return getParameter(name);
  }

  /**
   * @param configuration the configuration; the stand-in has one
   * @return the current value, or null for an unknown parameter
   */
  public String getParameterValue(String name, String configuration) {
    return values.get(name);
  }

  /**
   * Stores a value and fires EventMcuSetIPParameter.
   */
  public void setParameterValue(String name, String value) {
    values.put(name, value);
    MxSystem.getMxSystem().fire(mcu, "EventMcuSetIPParameter", instanceName, name);
  }

  /**
   * Stores a value without an event, creating the parameter if the IP lacks it.
   */
  public void setParameterValueNoFire(String name, String value) {
    if (!parameters.containsKey(name)) {
      addParameter(new RefParameter(name, value, null));
    }
    values.put(name, value);
  }

  /**
   * Keeps the text shown for a parameter.
   */
  public void setParameterDisplayValue(String name, String text) {
    displayValues.put(name, text);
  }

  /**
   * @return the text shown for a parameter, or null
   */
  public String getParameterDisplayValue(String name) {
    return displayValues.get(name);
  }

  /**
   * @return the modes, set or not
   */
  public List<Mode> getAvailableModes() {
    return modes;
  }

  /**
   * @return a new list of the modes that are set
   */
  public List<Mode> getAllModesSet() {
    List<Mode> set = new ArrayList<>();
    modes.stream().filter(Mode::isSet).forEach(set::add);
    return set;
  }

  /**
   * @return a new list of the modes that are set
   */
  public List<Mode> getModesSet() {
    return getAllModesSet();
  }

  /**
   * @return true while a mode is set
   */
  public boolean isEnable() {
    return !getAllModesSet().isEmpty();
  }

  /**
   * @return the MCU that holds the IP
   */
  public Mcu getMcu() {
    return mcu;
  }
}
