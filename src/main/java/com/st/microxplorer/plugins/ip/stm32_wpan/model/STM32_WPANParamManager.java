package com.st.microxplorer.plugins.ip.stm32_wpan.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.stm32_wpan.STM32_WPAN;
import com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * the stm32_wpan parameter layer: one Parameter per parameter of the IP, and the copies of the
 * template parameters that make the duplicated tabs, the BLE services or the Zigbee endpoints.
 */
public class STM32_WPANParamManager {

  /**
   * logger for the stm32_wpan parameter manager
   */
  static final Logger LOGGER = LogManager.getLogger(STM32_WPANParamManager.class.getName());

  /**
   * the IP configured by the plugin
   */
  private final IP ip;

  /**
   * one Parameter per parameter of the IP, kept from one build of the model to the next
   */
  private final Map<RefParameter, Parameter> parameters = new LinkedHashMap<>();

  /**
   * the number of duplicated tabs that the panel last showed
   */
  private int oldNbDuplicatedTab;

  /**
   * endpoint IDs given to new endpoints since the last clear
   */
  private final Set<Integer> usedEndpointIds = new HashSet<>();

  /**
   * the title of each endpoint tab, by tab number
   */
  private final Map<Integer, String> endpointTabNames = new HashMap<>();

  /**
   * the snapshot of every parameter's value, by name
   */
  private final Map<String, String> savedValues = new HashMap<>();

  /**
   * the configuration state
   */
  private String configurationState;

  /**
   * @param plugin
   *          the plugin that owns the manager; the manager reaches the MCU through MxSystem
   * @param ip
   *          the IP configured by the plugin
   */
  public STM32_WPANParamManager(STM32_WPAN plugin, IP ip) {
    this.ip = ip;
  }

  /**
   * (re)builds the model.
   * 
   * @param modeName
   *          the mode that changed, null when called on enable
   */
  public void init(String modeName) {
    LOGGER.debug("init for mode: " + modeName);
    buildModel();
  }

  /**
   * One Parameter per parameter of the IP; the Parameter objects already built are kept.
   */
  private void buildModel() {
    List<RefParameter> refParameters = ip.getParameters();
    parameters.keySet().retainAll(refParameters);
    for (RefParameter refParameter : refParameters) {
      parameters.computeIfAbsent(refParameter, ref -> new Parameter(ip, ref));
    }
  }

  /**
   * brings the copies in line with the counts, which also works out the endpoint tab names, and
   * takes the current number of duplicated tabs as the one shown.
   */
  public void updateIpParameters() {
    updateDuplicationParameters(this);
    setOldNbDuplicatedTab(getNbDuplicatedTab());
  }

  /**
   * Adds the copies of the templates for the services 1..NUMBER_OF_SERVICES, with the
   * characteristics 1..SERVICE&lt;n&gt;_NUMBER_OF_CHARACTERISTICS of each, and for the endpoints
   * 1..ZGB_NB_ENDPOINTS, removes the copies above those counts, then rebuilds the model and works
   * out the endpoint tab names, which a new endpoint's ID changes.
   * 
   * @param manager
   *          the manager that the counts are read through
   */
  public void updateDuplicationParameters(STM32_WPANParamManager manager) {
    List<RefParameter> templates = new ArrayList<>();
    for (RefParameter refParameter : ip.getParameters()) {
      if (getTemplateReference(refParameter.getName()) != null && !isCopy(refParameter)) {
        templates.add(refParameter);
      }
    }
    // the characteristic templates come last, once each service's count has its copy
    templates.sort(Comparator.comparing(this::isCharacteristicTemplate));
    Set<String> copies = new HashSet<>();
    for (RefParameter template : templates) {
      boolean endpoint = getTemplateReference(template.getName()).equals(STM32_WPANConstants.getEndPointRef());
      String tabPrefix = endpoint ? STM32_WPANConstants.ENDPOINT : STM32_WPANConstants.BLE_SERVICE;
      int nbTab = Integer.parseInt(manager.getParameterValue(
          endpoint ? STM32_WPANConstants.NB_ENDPOINTS : STM32_WPANConstants.NUMBER_OF_SERVICES));
      for (int tab = 1; tab <= nbTab; tab++) {
        if (isCharacteristicTemplate(template)) {
          int nbCharacteristics = Integer.parseInt(
              manager.getParameterValue(tabPrefix + tab + "_NUMBER_OF_CHARACTERISTICS"));
          for (int characteristic = 1; characteristic <= nbCharacteristics; characteristic++) {
            copies.add(duplicate(template, tabPrefix + tab, characteristic));
          }
        } else {
          copies.add(duplicate(template, tabPrefix + tab, tab));
        }
      }
    }
    for (RefParameter refParameter : ip.getParameters()) {
      if (isCopy(refParameter) && templates.contains(ip.getParameter(refParameter.getOriginalName()))
          && !copies.contains(refParameter.getName())) {
        ip.removeParameter(refParameter);
      }
    }
    buildModel();
    updateEndpointTabName();
  }

  /**
   * Adds the copy of a template for a duplicated tab unless it exists.
   * 
   * @param template
   *          the template parameter
   * @param tabReference
   *          the tab's reference, e.g. SERVICE2
   * @param index
   *          the copy's index: the characteristic's for a characteristic template, else the tab's
   * @return the copy's name
   */
  private String duplicate(RefParameter template, String tabReference, int index) {
    String templateName = template.getName();
    String name = tabReference + templateName.substring(getTemplateReference(templateName).length())
        .replace("_" + STM32_WPANConstants.BLE_SERVICE_GROUP_REF, "_" + STM32_WPANConstants.BLE_SERVICE_CHAR + index);
    // tab 1 of the endpoints on STM32WB is the template itself
    if (!name.equals(templateName) && ip.getParameter(name) == null) {
      String value = template.getDefaultValue();
      if (templateName.endsWith(STM32_WPANConstants.ZGB_ENDPOINT_ID)) {
        value = String.valueOf(getNewEndpointId());
      } else if (value.matches(".*[A-Za-z]0")) {
        // e.g. "Characteristic0" gives "Characteristic1" for characteristic 1
        value = value.substring(0, value.length() - 1) + index;
      }
      ip.addParameter(new RefParameter(name, template));
      ip.setParameterValueNoFire(name, value);
    }
    return name;
  }

  /**
   * @return the smallest positive ID that no endpoint holds and that is not used yet, now used
   */
  private int getNewEndpointId() {
    Set<String> heldIds = new HashSet<>();
    for (RefParameter refParameter : ip.getParameters()) {
      if (refParameter.getName().startsWith(STM32_WPANConstants.ENDPOINT)
          && refParameter.getName().endsWith(STM32_WPANConstants.ZGB_ENDPOINT_ID)) {
        heldIds.add(ip.getParameterValue(refParameter.getName(), null));
      }
    }
    int id = 1;
    while (heldIds.contains(String.valueOf(id)) || usedEndpointIds.contains(id)) {
      id++;
    }
    usedEndpointIds.add(id);
    return id;
  }

  /**
   * @param name
   *          a parameter name
   * @return the reference that a template's name starts with (SERVICE for SERVICE_LONG_NAME,
   *         SERVICE0, or the endpoint reference), null for a parameter that is not a template
   */
  private String getTemplateReference(String name) {
    if (name.equals(STM32_WPANConstants.SERVICE_LONG_NAME)) {
      return STM32_WPANConstants.BLE_SERVICE;
    }
    for (String reference : Arrays.asList(STM32_WPANConstants.BLE_SERVICE_REF, STM32_WPANConstants.getEndPointRef())) {
      if (name.startsWith(reference + "_")) {
        return reference;
      }
    }
    return null;
  }

  /**
   * @return true for a template copied once per characteristic, e.g. SERVICE0_CHAR0_LONG_NAME
   */
  private boolean isCharacteristicTemplate(RefParameter template) {
    return template.getName().contains("_" + STM32_WPANConstants.BLE_SERVICE_GROUP_REF);
  }

  /**
   * @return true for a parameter copied from a template
   */
  private boolean isCopy(RefParameter refParameter) {
    return !refParameter.getOriginalName().equals(refParameter.getName());
  }

  /**
   * @return true while the duplicated tabs are the Zigbee endpoints
   */
  private boolean isEndpointMode() {
    return STM32_WPANConstants.ENABLED.equals(getParameterValue(STM32_WPANConstants.ZIGBEE));
  }

  /**
   * @return the parameter that holds the number of duplicated tabs
   */
  private String getCountParameter() {
    return isEndpointMode() ? STM32_WPANConstants.NB_ENDPOINTS : STM32_WPANConstants.NUMBER_OF_SERVICES;
  }

  /**
   * @param tab
   *          the duplicated tab's number, from 1
   * @return its reference, e.g. SERVICE2 or ENDPOINT2
   */
  public String getTabReference(int tab) {
    return (isEndpointMode() ? STM32_WPANConstants.ENDPOINT : STM32_WPANConstants.BLE_SERVICE) + tab;
  }

  /**
   * @return the current value of a parameter of the IP, or null
   */
  public String getParameterValue(String name) {
    return ip.getParameterValue(name, null);
  }

  /**
   * @return the Parameter of a parameter of the IP
   */
  public Parameter getParam(RefParameter refParameter) {
    return parameters.get(refParameter);
  }

  /**
   * @return all parameters, templates included
   */
  public List<Parameter> getIpParameters() {
    return new ArrayList<>(parameters.values());
  }

  /**
   * @param key
   *          a duplicated tab's reference, or the title of a tab of the description
   * @param byTab
   *          false for the parameters of the duplicated tab key, true for those shown on the tab
   *          titled key, templates and copies left out
   * @return the parameters
   */
  public List<Parameter> getIpParameters(String key, boolean byTab) {
    List<Parameter> result = new ArrayList<>();
    for (Parameter parameter : parameters.values()) {
      RefParameter refParameter = parameter.getRefParameter();
      if (byTab ? key.equals(refParameter.getTabName()) && !isCopy(refParameter)
          && getTemplateReference(refParameter.getName()) == null : refParameter.getName().startsWith(key + "_")) {
        result.add(parameter);
      }
    }
    return result;
  }

  /**
   * @return the titles of the tabs of the description, in its order
   */
  public List<String> getTabNames() {
    Set<String> tabNames = new LinkedHashSet<>();
    for (RefParameter refParameter : ip.getParameters()) {
      if (refParameter.getTabName() != null) {
        tabNames.add(refParameter.getTabName());
      }
    }
    return new ArrayList<>(tabNames);
  }

  /**
   * @return the current number of duplicated tabs
   */
  public int getNbDuplicatedTab() {
    return Integer.parseInt(getParameterValue(getCountParameter()));
  }

  /**
   * writes the number of duplicated tabs without an event.
   */
  public void setNbDuplicatedTab(int nbDuplicatedTab) {
    ip.setParameterValueNoFire(getCountParameter(), String.valueOf(nbDuplicatedTab));
  }

  /**
   * @return the number of duplicated tabs that the panel last showed
   */
  public int getOldNbDuplicatedTab() {
    return oldNbDuplicatedTab;
  }

  /**
   * @param oldNbDuplicatedTab
   *          the number of duplicated tabs that the panel shows
   */
  public void setOldNbDuplicatedTab(int oldNbDuplicatedTab) {
    this.oldNbDuplicatedTab = oldNbDuplicatedTab;
  }

  /**
   * @return the initial number of duplicated tabs
   */
  public int getInitialNumber() {
    return isEndpointMode() ? STM32_WPANConstants.INITIAL_NB_ENDPOINTS : STM32_WPANConstants.INITIAL_NB_SERVICES;
  }

  /**
   * forgets the used endpoint IDs.
   */
  public void clearUsedEndpointIDs() {
    usedEndpointIds.clear();
  }

  /**
   * works out the title of each endpoint tab from its ID, e.g. "Endpoint 12".
   */
  public void updateEndpointTabName() {
    endpointTabNames.clear();
    for (int tab = 1; isEndpointMode() && tab <= getNbDuplicatedTab(); tab++) {
      endpointTabNames.put(tab, STM32_WPANConstants.ENDPOINT_TABNAME + " "
          + getParameterValue(STM32_WPANConstants.ENDPOINT + tab + STM32_WPANConstants.ZGB_ENDPOINT_ID));
    }
  }

  /**
   * @return the title of an endpoint tab, or null
   */
  public String getEndpointTabName(int tab) {
    return endpointTabNames.get(tab);
  }

  /**
   * takes a snapshot of every parameter's value.
   */
  public void saveParameterToBeThenRestored() {
    savedValues.clear();
    for (Parameter parameter : parameters.values()) {
      savedValues.put(parameter.getRefParameter().getName(), parameter.getCurrentValue());
    }
  }

  /**
   * writes the values of the last snapshot back without events.
   */
  public void restoreSavedParameters() {
    for (Map.Entry<String, String> savedValue : savedValues.entrySet()) {
      if (ip.getParameter(savedValue.getKey()) != null) {
        ip.setParameterValueNoFire(savedValue.getKey(), savedValue.getValue());
      }
    }
  }

  /**
   * every parameter of the IP back to its default value, without events.
   */
  public void initResetConfiguration() {
    resetToDefault(ip);
    buildModel();
  }

  /**
   * every parameter of the IP and of COMMON_BLE back to its default value, without events.
   */
  public void initResetConfigurationWB0x() {
    initResetConfiguration();
    resetToDefault(MxSystem.getMxMcu().getIP("COMMON_BLE"));
  }

  /**
   * writes the default value of every parameter of an IP without events.
   */
  private void resetToDefault(IP resetIp) {
    for (RefParameter refParameter : resetIp.getParameters()) {
      resetIp.setParameterValueNoFire(refParameter.getName(), refParameter.getDefaultValue());
    }
  }

  /**
   * @return a new list of the other IPs that the plugin configures on this family and that have a
   *         mode set
   */
  public List<String> fetchSharedComponentsDependency() {
    Mcu mcu = MxSystem.getMxMcu();
    List<String> sharedIps = Collections.emptyList();
    if (mcu.getFamily().equals(STM32_WPANConstants.STM32WBA)) {
      sharedIps = Arrays.asList("RCC", "RF", "ICACHE", "RAMCFG", "TIM16", "RNG", "HASH", "AES", "PKA", "CRC", "ADC4");
    } else if (mcu.getFamily().equals(STM32_WPANConstants.STM32WB0)) {
      sharedIps = Arrays.asList("COMMON_BLE");
    }
    List<String> dependencies = new ArrayList<>();
    for (String sharedIp : sharedIps) {
      if (mcu.getIP(sharedIp) != null && mcu.getIP(sharedIp).isEnable()) {
        dependencies.add(sharedIp);
      }
    }
    return dependencies;
  }

  /**
   * @param configured
   *          true for CONFIGURED, false for DISABLED
   */
  public void setConfigurationStateIPConfigured(boolean configured) {
    configurationState = configured ? STM32_WPANConstants.CONFIGURED : STM32_WPANConstants.DISABLED;
  }

  /**
   * @return the configuration state
   */
  public String getConfigurationState() {
    return configurationState;
  }

  /**
   * @param configurationState
   *          the configuration state
   */
  public void setConfigurationState(String configurationState) {
    this.configurationState = configurationState;
  }

  /**
   * The panel finds a service tab by its title, so a shown service needs a name of its own.
   * 
   * @return true when the parameter is the long name of a shown service tab and is empty or the
   *         same as another shown service's
   */
  public boolean hasServiceNameNotValidValue(Parameter parameter) {
    String name = parameter.getRefParameter().getName();
    String value = parameter.getCurrentValue();
    boolean shown = false;
    int sameName = 0;
    for (int tab = 1; tab <= getNbDuplicatedTab(); tab++) {
      String longName = getTabReference(tab) + STM32_WPANConstants.LONG_NAME;
      shown |= longName.equals(name);
      if (value.equals(getParameterValue(longName))) {
        sameName++;
      }
    }
    return shown && (value.isEmpty() || sameName > 1);
  }
}
