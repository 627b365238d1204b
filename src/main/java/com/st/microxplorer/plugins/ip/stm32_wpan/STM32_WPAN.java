/*
 * Drives the STM32_WPAN IP plugin: it lazily creates one parameter manager, one parameter view and
 * one main panel, and keeps companion peripherals, clocks, NVIC vectors and code-generation flags
 * in line with the wireless modes that are set. onEnable sets family-specific constants,
 * initialises the manager and registers for four MxSystem events, and onDisable removes those same
 * four and restores defaults, so the two calls must pair up. propertyChange is the hub: edits to
 * this IP's parameters recompute derived parameters (lengths, hex forms, reversed UUID lists,
 * attribute-count formulas, duplicated tabs), while mode changes set or strip RCC, RTC, RF, TIM16,
 * ADC4, CRC, RNG, RAMCFG, HASH, AES and PKA per family. setConfigurationState folds these checks,
 * plus the isIrqUsable flag fed by hexaIntervals and the interrupt checks, into either Error or
 * the base-class state. DMA requests from USART or LPUART emitters are mirrored as parser
 * semaphores tracked in semaphoreMap.
 */
package com.st.microxplorer.plugins.ip.stm32_wpan;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMARequestConfig;
import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANConstants;
import com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANPanel;
import com.st.microxplorer.plugins.ip.stm32_wpan.gui.STM32_WPANParametersView;
import com.st.microxplorer.plugins.ip.stm32_wpan.model.STM32_WPANParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.util.SemaphoreTrue;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * the stm32_wpan core class: manage the behavior, the configuration and the GUI panels
 */
public class STM32_WPAN extends IPUIPlugin implements PropertyChangeListener {

  // Panel for IP Storm mainParamView
  private STM32_WPANPanel mclStm32WpanMainPanel = null;

  // Storm parameter management layer
  private STM32_WPANParamManager mclstm32WpanParamManager = null;

  // parameter list
  private STM32_WPANParametersView mclStm32WpanParametersView = null;

  /**
   * logger for the stm32_wpan class
   */
  static final Logger LOGGER = LogManager.getLogger(STM32_WPAN.class.getName());

  /**
   * Keys are "<request name>_<flow name>" strings registered as true semaphores in ip.parser,
   * mapped to the DMA request that produced them; removeOlderSemaphores empties this map and
   * unregisters every key before addNewSemaphores refills it, so the map and the parser hold the
   * same set of keys after each refresh.
   */
  private HashMap<String,UserDMARequest> semaphoreMap = new HashMap<>();

  /**
   * When false on STM32WBA, setConfigurationState reports Error. The RADIO_SW_LOW_INTR_NUM case,
   * the NVIC vector check and the correction of the last "0x" interval in propertyChange set it
   * back to true.
   */
  private boolean isIrqUsable = true;

  /**
   * Maps each interval parameter whose last entered value began with "0x" to that raw value; while
   * any entry remains, propertyChange keeps isIrqUsable false so setConfigurationState reports
   * Error on STM32WBA.
   */
  private HashMap<String, String> hexaIntervals = new HashMap<>();
  /**
   * Written from the interval value being handled in propertyChange and read only inside that same
   * case, so its value carries nothing from one event to the next.
   */
  private boolean isDecimal = true;
  /**
   * Set true when the STM32_BLE mode branch sees at least one mode, or after desactiverCommonBLE
   * disables the COMMON_BLE modes; while true, both activerCommonBLE and desactiverCommonBLE skip
   * their loops. Only an empty STM32_BLE mode set puts it back to false.
   */
  private boolean isBleModeSet = false;

  /**
   * Only the size of this list is read: the STM32_BLE branch of propertyChange sets the COMMON_BLE
   * modes only when exactly one snapshot is held, that is, on the first non-empty mode set after
   * the list was cleared.
   */
  private java.util.List<String> listeMode= new ArrayList<>();

  /*
   * Get the GUI view of the main parameter tab.
   */
  public Component getUI() {
    
    // The view is built once; on later calls the manager is asked to save its parameters and the
    // existing view is rebuilt in place, so newly added parameters show without creating a second
    // view.
    if (null == mclStm32WpanParametersView) {
      // First call: build the view.
      mclStm32WpanParametersView = new STM32_WPANParametersView(mclstm32WpanParamManager);
    }
    else {
      // Rebuild to ensure that any new parameters are reflected in the views.
      mclstm32WpanParamManager.saveParameterToBeThenRestored();
      // rebuild() reuses the same view object, so the reference handed to the panel below stays
      // valid.
      mclStm32WpanParametersView.rebuild();       
    }
    
    // cleanUpStm32WpanMainPanel always leaves the field null, so every call of getUI hands back a
    // freshly built panel whose tab names and endpoint tab name are recomputed below.
    cleanUpStm32WpanMainPanel();   
    if (null == mclStm32WpanMainPanel) {      
      // The panel receives both the manager and the view, so it must be built after the view above
      // exists; tab renaming for the ZIGBEE or THREAD context happens only right after
      // construction.
      mclStm32WpanMainPanel = new STM32_WPANPanel(this, mclstm32WpanParamManager, mclStm32WpanParametersView);
      //adjust the tab name to reflect the context (i.e replace ZIGBEE with THREAD tab names if it's the case)
      mclStm32WpanMainPanel.updateTabNames();
      //update the endpoint name if required
      getStm32WpanManager().updateEndpointTabName();
    }
    else {
      mclStm32WpanMainPanel.update();
    }
    // The manager is asked to save its parameters again once the new panel exists, so the saved
    // set reflects the state the panel was built from rather than the state before rebuild.
    mclstm32WpanParamManager.saveParameterToBeThenRestored();
    // get the panel related to our class STM32 WPAN
    return mclStm32WpanMainPanel;
  }

  /*
   * (non-Javadoc) Disable our own listener from the MxSystem
   * 
   * @see com.st.microxplorer.plugins.IPUIPlugin#onDisable()
   */
  @Override
  public void onDisable() {

    // These four removals mirror the four registrations in onEnable; without them the listener
    // would keep reacting to parameter and mode events after the plugin is disabled.
    MxSystem.getMxSystem().removePropertyChangeListener("EventMcuSetIPParameter", this);
    MxSystem.getMxSystem().removePropertyChangeListener("EventMcuUpdateIPParameters", this);
    MxSystem.getMxSystem().removePropertyChangeListener("EventGuiEndLoadConfig", this);
    MxSystem.getMxSystem().removePropertyChangeListener("EventMcuChangeMode", this);

    // With a manager present, parameters and duplicated tabs go back to defaults and the panel is
    // discarded; restoreDefault may create a panel through getStm32WpanPanel, which the clean-up
    // then drops. Without a manager, one is only created so later calls find it.
    if (mclstm32WpanParamManager != null) {
      //restore to default
      restoreDefault();
      cleanUpStm32WpanMainPanel();
    } else {
      getStm32WpanManager();
    }
    // The base-class disable runs last, after this plugin's own state has been reset.
    super.onDisable();
  }

  /*
   * Redefined the method called on enable to add our own listener from the MxSystem
   * 
   * @see com.st.microxplorer.plugins.IPUIPlugin#onEnable()
   */
  public void onEnable() {
    // The family string decides which companion set is turned on before the manager is initialised
    // below.
    String mcuFamily = mcu.getFamily();

    //enable OTHER IP services according to our family
    switch (mcuFamily) {
      // On STM32WB0 every available COMMON_BLE mode is set, unless isBleModeSet is already true.
      case "STM32WB0":
        activerCommonBLE();
        break;
      case "STM32WBA":
        // On STM32WBA, activerMode turns on RCC oscillators, RTC, RF, ICACHE and the clock
        // defaults needed by the wireless modes already set.
        activerMode();
        break;
      default:
        //empty, do nothing
        break;
    }

    //init some constants according to the family
    initializeConstantByFamilty();
    // init with Storm.
    getStm32WpanManager().init(null);

    //do IP Parameter updates
    getStm32WpanManager().updateIpParameters();

    // Listeners are added after init and updateIpParameters, so events raised while those two
    // calls run are not seen by this listener unless it was already registered.
    MxSystem.getMxSystem().addPropertyChangeListener("EventMcuSetIPParameter", this);
    MxSystem.getMxSystem().addPropertyChangeListener("EventMcuUpdateIPParameters", this);
    MxSystem.getMxSystem().addPropertyChangeListener("EventGuiEndLoadConfig", this);
    MxSystem.getMxSystem().addPropertyChangeListener("EventMcuChangeMode", this);
    if (mcu.getFamily().equals("STM32WBA")) {
      // Copies the current RADIO_IRQn priority into RADIO_INTR_PRIO_HIGH so the two agree from the
      // start.
      getAndSetRadioIrq();
    }
    // For STM32WBA and STM32WB0 the MAX_ATTRIBUTES_RECORDS formula of each service
    // 1..NUMBER_OF_SERVICES is rebuilt; the bound is parsed again on each pass and must be a
    // decimal integer, and with "0" the loop body never runs.
    if (mcu.getFamily().equals("STM32WBA")|| mcu.getFamily().equals("STM32WB0")) {
      STM32_WPANConstants.setBleTransparentModeUart("BLE_MODE_TRANSPARENT_UART");

      //update the MAX_ATTRIBUTE_RECORD parameter(s)
      for (int serviceNb = 1; serviceNb <= Integer.parseInt(getStm32WpanManager().getParam(
          ip.getParameter("NUMBER_OF_SERVICES")).getCurrentValue()); serviceNb++) {
        // The "SERVICE" + number key selects that service's parameter group from the manager.
        for (Parameter param : getStm32WpanManager().getIpParameters(
            "SERVICE" + serviceNb, false)) {
          // Only the characteristic-count parameter of each service drives the formula; other
          // parameters of the group are skipped.
          String parameterName = param.getRefParameter().getName();
          LOGGER.debug("parameterName: " + parameterName);
          if (parameterName.endsWith("_NUMBER_OF_CHARACTERISTICS")) {
            // Stripping every non-digit turns the name into the service number, e.g.
            // "SERVICE2_NUMBER_OF_CHARACTERISTICS" gives "2" and
            // "SERVICE12_NUMBER_OF_CHARACTERISTICS" gives "12".
            manageMaxAttributesRecords(parameterName.replaceAll("[^0-9]+", ""),
                param.getCurrentValue());                                    
          }                   
       }
        
      }
    }
    if (mcu.getFamily().equals("STM32WB")) {
      // STM32WB uses a different parameter key for the UART transparent-mode flag than STM32WBA
      // and STM32WB0.
      STM32_WPANConstants.setBleTransparentModeUart("BLE_TRANSPARENT_MODE_UART");
    }
  }

  private void initializeConstantByFamilty() {
    // The values set here are static in STM32_WPANConstants, so they are shared by all users of
    // that class and the family of the last call wins. STM32WBA starts endpoint numbering at
    // ENDPOINT0 with an initial count of 0 and also sets the header reference file.
    if (mcu.getFamily().equals("STM32WBA")) {
      STM32_WPANConstants.setBleTransparentModeUart("BLE_MODE_TRANSPARENT_UART");
      STM32_WPANConstants
          .setRefConfigFile("ZIGBEE_APP_ZIGBEE_ENDPOINT_C");
      STM32_WPANConstants.setRefConfigHeadFile(
          "ZIGBEE_APP_ZIGBEE_ENDPOINT_H");
      STM32_WPANConstants.setOriginalEndPointId("ENDPOINT0_ID_ZGB");
      STM32_WPANConstants.setZigbeeEndPoint("ZIGBEE_ENDPOINT");
      STM32_WPANConstants
          .setZigbeeEndPointToDuplicate("ZIGBEE_ENDPOINT_TO_DUPLICATE");
      STM32_WPANConstants.setEndPointRef("ENDPOINT0");
      STM32_WPANConstants.setInitialNbEndPoint(0);

    } else if (mcu.getFamily().equals("STM32WB0")) {
      // STM32WB0 only sets the UART key; the Zigbee endpoint constants keep whatever values they
      // already had.
      STM32_WPANConstants.setBleTransparentModeUart("BLE_MODE_TRANSPARENT_UART");

      }
     else {      
      // Any other family uses ENDPOINT1 with an initial count of 1 and leaves the header reference
      // file unchanged.
      STM32_WPANConstants.setRefConfigFile("ZIGBEE_APP_ZIGBEE_C");
      STM32_WPANConstants.setOriginalEndPointId("ENDPOINT1_ID_ZGB");
      STM32_WPANConstants.setZigbeeEndPoint("MOD_ZGB_ENDPOINT");
      STM32_WPANConstants.setZigbeeEndPointToDuplicate(
          "MOD_ENDPOINT_TO_DUPLICATE");
      STM32_WPANConstants.setEndPointRef("ENDPOINT1");
      STM32_WPANConstants.setInitialNbEndPoint(1);
    }
  }

  public void manageMaxAttributesRecords(String serviceNbr, String nbCharValue) {

    // Builds a formula string beginning with "=" and installs it as the default value of
    // SERVICE<n>_MAX_ATTRIBUTES_RECORDS. For service "1" with "0" characteristics the result is
    // "=( 1 + 2*SERVICE1_NUMBER_OF_CHARACTERISTICS)".
    StringBuilder serviceMaxAttributeRecordsBuilder = new StringBuilder();
    serviceMaxAttributeRecordsBuilder
    .append("=( 1 + 2*SERVICE" + serviceNbr
        + "_NUMBER_OF_CHARACTERISTICS");

    // nbCharValue must be a decimal integer string because it is parsed for the loop bounds below;
    // "0" skips the per-characteristic group altogether.
    if (!nbCharValue.equals("0")) {
      serviceMaxAttributeRecordsBuilder.append(" + (");
      // The separator is empty for the first characteristic and " + " afterwards, so the terms
      // join without a leading operator.
      String plus = "";
      if (mcu.getFamily().equals("STM32WBA")) {
      // On STM32WBA each characteristic i adds IF(notify or indicate, 1, 0) plus IF(broadcast, 1,
      // 0); with one characteristic the group reads " +
      // (IF((SERVICE1_CHAR1_PROP_NOTIFY=CHAR_PROP_NOTIFY) |
      // (SERVICE1_CHAR1_PROP_INDICATE=CHAR_PROP_INDICATE), 1, 0) +
      // IF((SERVICE1_CHAR1_PROP_BROADCAST=CHAR_PROP_BROADCAST), 1 ,0))".
      for (int i = 1; i <= Integer.parseInt(nbCharValue) ; i++) {
        serviceMaxAttributeRecordsBuilder.append(plus + "IF((SERVICE" +  serviceNbr 
                              + "_CHAR" + i 
                              + "_PROP_NOTIFY=CHAR_PROP_NOTIFY)");
        serviceMaxAttributeRecordsBuilder.append(" | (SERVICE" +  serviceNbr 
                              + "_CHAR" + i 
                              + "_PROP_INDICATE=CHAR_PROP_INDICATE), 1, 0)");
        serviceMaxAttributeRecordsBuilder.append(" + IF((SERVICE" +  serviceNbr 
                              + "_CHAR" + i 
                              + "_PROP_BROADCAST=CHAR_PROP_BROADCAST), 1 ,0)");
         plus = " + ";                          
      }
      }
      if (mcu.getFamily().equals("STM32WB0")) {
        // On STM32WB0 the same two IF terms use the BLE_GATT_SRV_CHAR_PROP_* constants, and each
        // characteristic also adds its SERVICE<n>_CHAR<i>_NUMBER_OF_CHAR_DESCRIPTORS parameter.
        for (int i = 1; i <= Integer.parseInt(nbCharValue) ; i++) {
          serviceMaxAttributeRecordsBuilder.append(plus + "IF((SERVICE" +  serviceNbr 
                                + "_CHAR" + i 
                                + "_PROP_NOTIFY=BLE_GATT_SRV_CHAR_PROP_NOTIFY)");
          serviceMaxAttributeRecordsBuilder.append(" | (SERVICE" +  serviceNbr 
                                + "_CHAR" + i 
                                + "_PROP_INDICATE=BLE_GATT_SRV_CHAR_PROP_INDICATE), 1, 0)");
          serviceMaxAttributeRecordsBuilder.append(" + IF((SERVICE" +  serviceNbr 
                                + "_CHAR" + i 
                                + "_PROP_BROADCAST=BLE_GATT_SRV_CHAR_PROP_BROADCAST), 1 ,0)");
           serviceMaxAttributeRecordsBuilder.append(" + SERVICE" + serviceNbr 
                                + "_CHAR" + i + "_NUMBER_OF_CHAR_DESCRIPTORS");  
           plus = " + ";                           
        }
      }
      // Closes the " + (" group opened for the per-characteristic terms.
      serviceMaxAttributeRecordsBuilder.append(")");
    }
      // Closes the outer "=(" in both cases.
      serviceMaxAttributeRecordsBuilder.append(")");
      // The formula becomes only the default value of the RefParameter; the current value of
      // SERVICE<n>_MAX_ATTRIBUTES_RECORDS is not written here.
      RefParameter maxAttributesRecords = ip.getParameter("SERVICE"
          + serviceNbr + "_MAX_ATTRIBUTES_RECORDS", "");
      
      maxAttributesRecords.setDefaultValue(serviceMaxAttributeRecordsBuilder.toString());
      LOGGER.debug("SERVICEx_MAX_ATTRIBUTES_RECORDS RefParameter default value: " + serviceMaxAttributeRecordsBuilder.toString());
  
    LOGGER.debug("End of serviceMaxAttributeRecordsBuilder update");
  }


  /*
   * Respond to Property change events.(non-Javadoc)
   * 
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    //for NVIC we change
    if (evt.getPropertyName().equals("EventMcuSetIPParameter")
        && evt.getOldValue().equals("NVIC")
        && mcu.getFamily().equals("STM32WBA")) {
      // Any NVIC parameter change on STM32WBA copies the RADIO_IRQn priority into
      // RADIO_INTR_PRIO_HIGH again.
      getAndSetRadioIrq();
    }

    if (evt.getPropertyName().equals("EventMcuSetIPParameter")
        && evt.getOldValue().equals("RCC")) {
      // An RCC parameter change re-derives CFG_LSCLK_LSE from the RTC clock selection.
      updateLsclkLse();
    }    
   // react to own IP parameter change events
    if ((evt.getPropertyName().equals("EventMcuSetIPParameter"))
        && evt.getOldValue().equals(ip.getInstanceName())) {
      // Only parameters the view marked as modified are handled; the list is cleared at the end of
      // this block, so each edit is processed once even though two loops walk it.
      for (ParameterProperty param : getStm32WpanParametersView().getModifiedParameters()) {
        String parameterName = param.getCorrespondingParameter().getRefParameter().getName();
        String paramValue = param.getValue().toString();
        LOGGER.debug("parameterName: " + parameterName);
        // Characteristic-count edits are caught before the switch, so
        // SERVICE<n>_NUMBER_OF_CHARACTERISTICS names never reach it.
        if (parameterName.endsWith("_NUMBER_OF_CHARACTERISTICS")) {
          manageMaxAttributesRecords(parameterName.replaceAll("[^0-9]+", ""),
              paramValue);
        } else {
          switch (parameterName) {
            case "CFG_GAP_DEVICE_NAME":
            case "AD_TYPE_COMPLETE_LOCAL_NAME":
            case "AD_TYPE_SHORTENED_LOCAL_NAME":
            case "AD_TYPE_URI_DATA":
              // The length parameter is updated first so the state check and diagram that follow
              // see the new length.
              setParamLength(parameterName);
              setConfigurationState();
              updateDiagram();
              break;
              
            case "CFG_FAST_CONN_ADV_INTERVAL_MIN":
            case "CFG_FAST_CONN_ADV_INTERVAL_MAX":
            case "ADV_INTERVAL_MIN":
            case "ADV_INTERVAL_MAX":
            case "ADV_LP_INTERVAL_MIN":
            case "ADV_LP_INTERVAL_MAX":
            case "CFG_BLE_CONN_EVENT_LENGTH_MAX":
            case "CFG_LP_CONN_ADV_INTERVAL_MIN":
            case "CFG_LP_CONN_ADV_INTERVAL_MAX":
            case "AD_TYPE_SLAVE_CONN_INTERVAL_MIN":
            case "AD_TYPE_SLAVE_CONN_INTERVAL_MAX":
            
            // A value starting with "0x" is taken as hex input: e.g. ADV_INTERVAL_MIN = "0x20"
            // stores {ADV_INTERVAL_MIN: "0x20"} in hexaIntervals and sets isIrqUsable false, so
            // the next state computation on STM32WBA gives Error.
            isDecimal = !paramValue.startsWith("0x");
            if (!isDecimal) {
              hexaIntervals.put(parameterName, paramValue);
              isIrqUsable = false;
            }
            if (isDecimal) {
              // An entry is dropped only when this value is not held by any remembered parameter.
              // Once no prefixed parameter remains, the error is cleared and the hex form is
              // regenerated.
              if (hexaIntervals.containsKey(parameterName) && !hexaIntervals.containsValue(paramValue)) {
                hexaIntervals.remove(parameterName);
                  if (!hexaIntervals.isEmpty()) {
                    isIrqUsable = false;
                  } else {
                    isIrqUsable = true;
                    setParamHexa(parameterName);
                  }
                } else {
                  // A decimal value for a parameter with no remembered entry, or one equal to a
                  // remembered raw string, just refreshes its _HEXA form.
                  setParamHexa(parameterName);
                }
              }
            break;
              
            case "CFG_SCM_SUPPORTED":
              // CFG_SCM_SUPPORTED "0" disables the TIM16 modes; any other value sets Enable_Timer
              // and OPM_bit.
              updateTim16(parameterName);
              break;
            case "USE_TEMPERATURE_BASED_RADIO_CALIBRATION":
              // USE_TEMPERATURE_BASED_RADIO_CALIBRATION drives the ADC4 IN-TempSens mode.
              updateADC4(parameterName);
              break;
            case "USE_SNVMA_NVM":
              // USE_SNVMA_NVM drives the CRC modes.
              updateCRC(parameterName);
              break;
            case "RT_DEBUG_GPIO_NUMBER":
              // Debug GPIOs numbered above the new count are reset before the diagram redraws.
              updateDebug(parameterName);
              updateDiagram();
              break;
            case "LOCAL_NAME":
              // The name is truncated and its quoted-character form is written to
              // LOCAL_NAME_FORMATTED.
              formatLocalName(parameterName);
            break;
              
              /* BLE parameter formatting */
            case "CFG_BLE_IR":
            case "CFG_BLE_ER":
              // Adds "0x" before each byte of the key value and stores it under the _HEX
              // parameter.
              formatParamHexa(parameterName);
              break;
            
            case "BLE_MODE_PERIPHERAL":
            case "CUSTOM_TEMPLATE":
            case "CUSTOM_P2P_SERVER":
            case "BLE_APPLICATION_TYPE":
            // These mode-selecting parameters change which parameters the panel shows, so the
            // panel refreshes.
            getStm32WpanPanel().update();                       
            break;                          
                            
            case "AD_SERVICE_CLASS_UUID_1":
            case "AD_SERVICE_CLASS_UUID_2":
            case "AD_SERVICE_CLASS_UUID_3":
            case "AD_SERVICE_CLASS_UUID_4":
            case "AD_SERVICE_CLASS_UUID_5":
            case "AD_SERVICE_CLASS_UUID_6":
            case "AD_SERVICE_CLASS_UUID_7":
            case "AD_SERVICE_CLASS_UUID_8":
            case "AD_SERVICE_CLASS_UUID_9":
            case "AD_SERVICE_CLASS_UUID_10":
            case "AD_SERVICE_CLASS_UUID_11":
            case "AD_TYPE_128_BIT_SERV_UUID_CMPLT_LIST":        
              // The reversed list is stored under the same name plus "_INV"; the entered value is
              // left unchanged.
              invertValue(parameterName);
              break;                  
                       
            case "NUMBER_OF_SERVICES":
            case "ZGB_NB_ENDPOINTS":
              // The panel adds or removes duplicated tabs from the old count to the new one; the
              // old count is then brought level so the next change is measured from this point.
              getStm32WpanPanel()
                  .manageDuplicatedTabs(getStm32WpanManager().getOldNbDuplicatedTab(),
                      getStm32WpanManager().getNbDuplicatedTab(), mclstm32WpanParamManager);
              //update OldNbDuplicatedTab
              getStm32WpanManager()
                  .setOldNbDuplicatedTab(getStm32WpanManager().getNbDuplicatedTab());
              break;            

            case "RADIO_SW_LOW_INTR_NUM":
              // Any new RADIO_SW_LOW_INTR_NUM value clears the interrupt error; state and diagram
              // are recomputed only when the flag was false.
              if (!isIrqUsable) {
                isIrqUsable = true;
                setConfigurationState();
                updateDiagram();
              }
              break;

            default:
              // do nothing
              break;
          }
        }
      }


      //we check here if a Ref Parameter has been updated to rename, if so, the tab stay on the preceeding name
      //so here we ensure that the Tab name is updated when the Ref Parameter is updated.
      for (ParameterProperty paramProperty : getStm32WpanParametersView()
          .getModifiedParameters()) {

        // Tab names are refreshed from the same modified list, which is why this loop must run
        // before that list is cleared below.
        Parameter param = paramProperty.getCorrespondingParameter();
        String originalRefParameterName = param.getRefParameter().getOriginalName();
        // The endpoint-id parameter name differs per family and comes from
        // initializeConstantByFamilty.
        String originalEndPointId = STM32_WPANConstants.getOriginalEndPointId();
        // On STM32WB, SERVICE0_NUMBER_OF_CHARACTERISTICS triggers a full panel update and
        // SERVICE_LONG_NAME renames using both the new and the previous value; other families only
        // refresh tab names for the characteristic count.
        if (mcu.getFamily().equals("STM32WB")) {

          switch (originalRefParameterName) {
          case "NUMBER_OF_SERVICES":
          case "ZGB_NB_ENDPOINTS":
          case "SERVICE0_NUMBER_OF_CHARACTERISTICS":
            getStm32WpanPanel().update();
            getStm32WpanPanel().updateTabNames();
            //update the endpoint name if required
            getStm32WpanManager().updateEndpointTabName();
            break;
          case "SERVICE_LONG_NAME":
            // Both values are passed so the panel can find the tab that still carries the previous
            // name.
            getStm32WpanPanel().updateTabNames(param.getCurrentValue(),
                param.getPreviousValue());
            break;

          case "SERVICE0_ID_BLE":
            // update tab name if it's the first service
            getStm32WpanPanel().updateTabNames();
            break;
          default:
            // nothing to do
            break;
          }

  
          //update the endpoint tab name if necessary
          if (originalRefParameterName
              .equals(originalEndPointId)) {
            // When the edited parameter is the family's endpoint-id parameter, the endpoint tab
            // label is recomputed before the tab names are refreshed.
            getStm32WpanManager().updateEndpointTabName();
            getStm32WpanPanel().updateTabNames();
          }
        } else {
          switch (originalRefParameterName) {
          case "NUMBER_OF_SERVICES":
          case "ZGB_NB_ENDPOINTS":
            getStm32WpanPanel().update();
            getStm32WpanPanel().updateTabNames();
            //update the endpoint name if required
            getStm32WpanManager().updateEndpointTabName();
            break;
          case "SERVICE0_NUMBER_OF_CHARACTERISTICS":
            getStm32WpanPanel().updateTabNames();
            break;

          case "SERVICE0_ID_BLE":
            // update tab name if it's the first service
            getStm32WpanPanel().updateTabNames();
            break;
          default:
            // nothing to do
            break;
          }

          
          //update the endpoint tab name if necessary
          if (originalRefParameterName
              .equals(originalEndPointId)) {
            // Same endpoint-id handling as in the STM32WB branch.
            getStm32WpanManager().updateEndpointTabName();
            getStm32WpanPanel().updateTabNames();
          }       
          
        }
      }
      // Clears the handled entries so the next event does not process them again.
      getStm32WpanParametersView().removeModifiedParameters(getStm32WpanParametersView().getModifiedParameters());
    }


    LOGGER.debug("evt :" + evt.toString());
    // Semaphores are rebuilt after a project finishes loading, and whenever the mcu reports a DMA
    // parameter update or set.
    if (((evt.getSource().equals(mcu.getProject()))
        && (evt.getPropertyName().equals("EventGuiEndLoadConfig")))
        || ((evt.getSource().equals(mcu)) && (evt.getOldValue().equals("DMA"))
            && ((evt.getPropertyName().equals("EventMcuUpdateIPParameters"))
                || (evt.getPropertyName().equals("EventMcuSetIPParameter"))))) {
      manageSemaphores();
    }

    
   //if the STM32_WPAN mode is deactivated
    if ((evt.getSource().equals(mcu)) && (evt.getOldValue().toString().startsWith("STM32_WPAN"))
        && (evt.getPropertyName().equals("EventMcuUpdateIPParameters")) 
        && (mcu.getFamily().equals("STM32WB"))
        && (!mcu.isModeCurrentlySet("STM32_WPAN_Enabled")) ) {
      onDisable();
    }  
    
    //if a mode is changed
    if (evt.getPropertyName().equals("EventMcuChangeMode")) {
      Mcu lMcu = MxSystem.getMxMcu();
      // The old value is compared with IP names throughout this block; a null old value skips this
      // first branch.
      if(evt.getOldValue()!= null && evt.getOldValue().toString().contains("STM32_WPAN")) 
      {
        // The manager is re-initialised with the new value's string form before the mode lists are
        // read below.
        getStm32WpanManager().init(evt.getNewValue().toString());
        
        // With no STM32_WPAN mode left, the panel's restore action runs.
        if (ip.getAllModesSet().isEmpty()) {
          getStm32WpanPanel().MainPanelActionRestorePerformed();
        }
        if(mcu.getFamily().equals("STM32WBA"))
        {
          java.util.List<Mode> listWPANMode = ip.getAllModesSet();
          NVICService nvicService = mcu.getNVICService();
          List<String> listeModeActiver =new ArrayList<>();
          for (Mode m : listWPANMode)
          {
            listeModeActiver.add(m.toString());
          }
          String valCortex = lMcu.getName();
          // On STM32WBA with no wireless mode left, the companion setup made by activerMode is
          // undone: IPs are removed from the CortexM33NS context when getTrustZoneEnable() is
          // true, otherwise their modes are disabled, and NVIC, clock defaults and the UART
          // callback flag are reset.
          if (listWPANMode.isEmpty())
          {
            List<String> myListClock = Arrays.asList("USART1","USART2","USART3","LPUART1","I2C1","I2C3","I2C2","I2C4","SPI1","SPI3");
            List<String> listeIP = Arrays.asList("HASH","AES","RNG","RAMCFG","TIM16","PKA","ICACHE");
            if(lMcu.getTrustZoneEnable())
            {
              Context targetContext = lMcu.getContext("CortexM33NS");
              for (int i=0;i<listeIP.size();i++)
              {
                // RAMCFG is removed from the context only when its single set mode is
                // RAMCFG1_Activate; when it has other modes too, only that mode is disabled and
                // fired so the others remain.
                if(!lMcu.getIP(listeIP.get(i)).getAllModesSet().isEmpty())
                {
                  if (listeIP.get(i).equals("RAMCFG"))
                  {
                    if (lMcu.getIP("RAMCFG").getAllModesSet().size() == 1) 
                    {
                    for (Mode d : lMcu.getIP("RAMCFG").getAllModesSet()) 
                    {
                      if(d.toString().equals("RAMCFG1_Activate:true"))
                      {
                        targetContext.removeIP(lMcu.getIP(listeIP.get(i)), true);
                      }
                    }
                  } else
                  {
                    for (Mode d : lMcu.getIP("RAMCFG").getAllModesSet()) 
                    {
                      if(d.toString().equals("RAMCFG1_Activate:true"))
                      {
                        d.disableNoFire();
                        d.firePropertyChange(true, null);
                      }
                    } 
                    
                  }
                  }
                  if(!listeIP.get(i).equals("RAMCFG"))
                  {
                    targetContext.removeIP(lMcu.getIP(listeIP.get(i)), true);
                  }
                }
              }
              // ADC4 follows the same rule with the IN-TempSens mode: sole mode means removal from
              // the context, otherwise only that mode is disabled.
              if(!lMcu.getIP("ADC4").getAllModesSet().isEmpty()) 
              {
                if (lMcu.getIP("ADC4").getAllModesSet().size() == 1) 
                {                
                for (Mode d : lMcu.getIP("ADC4").getAllModesSet()) {
                  if(d.toString().equals("IN-TempSens:true"))
                  {
                    targetContext.removeIP(lMcu.getIP("ADC4"), true);
                  }
                 }                             
                } else
                {
                  for (Mode d : lMcu.getIP("ADC4").getAllModesSet())
                  {
                    if (d.toString().equals("IN-TempSens:true")) {
                      d.disableNoFire();
                      d.firePropertyChange(true, null);
                    }
                  }
                  
                }
              }
              if(!lMcu.getIP("CRC").getAllModesSet().isEmpty()) 
              {
                for (Mode d : lMcu.getIP("CRC").getAllModesSet())
                {                
                  targetContext.removeIP(lMcu.getIP("CRC"), true);
                }
                
              }
            }
            // Without getTrustZoneEnable(), ADC4 loses only IN-TempSens while CRC loses every set
            // mode without firing.
            if(!lMcu.getTrustZoneEnable())
            {
              if(!lMcu.getIP("ADC4").getAllModesSet().isEmpty()) 
              {
                for (Mode d : lMcu.getIP("ADC4").getAllModesSet())
                {
                  if (d.toString().equals("IN-TempSens:true")) {
                    d.disableNoFire();
                    d.firePropertyChange(true, null);
                  }             
                }
                
              }
              if(!lMcu.getIP("CRC").getAllModesSet().isEmpty()) 
              {
                for (Mode d : lMcu.getIP("CRC").getAllModesSet())
                {
                  d.disableNoFire();
                }
               
              }
            }
            // This loop runs in both cases: modes are disabled without firing (for RAMCFG only
            // RAMCFG1_Activate), and TIM16_IRQn is disabled with priority 0 even when TIM16 has no
            // mode set.
            for (int i=0;i<listeIP.size();i++)
            {
              if(!lMcu.getIP(listeIP.get(i)).getAllModesSet().isEmpty()) 
              {
                for (Mode d : lMcu.getIP(listeIP.get(i)).getAllModesSet())
                {
                  if (listeIP.get(i).equals("RAMCFG"))
                  {
                    if(d.toString().equals("RAMCFG1_Activate:true"))
                    {
                      d.disableNoFire();
                    }
                    
                  }else
                  {
                    d.disableNoFire();
                  }
                  
                }
               
              }
              if (listeIP.get(i).equals("TIM16"))
              {
                NvicVector nvicVector = nvicService.getNvicVector("TIM16_IRQn");
                nvicVector.setInterruptEnabled(false);
                nvicVector.setInterruptPreemptionPriority(0);
              }

            }
            // The external oscillators are disabled, then RCC defaults go back to HSI, LSI and
            // divider choices; only default values change here, unlike activerMode which also
            // writes current values.
            if(!lMcu.getIP("RCC").getAllModesSet().isEmpty()) 
            {
              for (Mode d : lMcu.getIP("RCC").getAvailableModes())
              {
                if(d.toString().equals("HSE-External-Oscillator:true")||d.toString().equals("LSE-External-Oscillator:true"))
                {
                  d.disableNoFire();
                }
                              
              }
              RCCService rccService = mcu.getRCCService();
              RefParameter valCortexClock =rccService.getRefParameter("CortexCLockSelectionVirtual");
              valCortexClock.setDefaultValue("RCC_SYSTICKCLKSOURCE_HCLK_DIV8");
              RefParameter valRTCClock =rccService.getRefParameter("RTCClockSelection");
              valRTCClock.setDefaultValue("RCC_RTCCLKSOURCE_LSI");
              RefParameter valPLL =rccService.getRefParameter("PLLSourceVirtual");
              valPLL.setDefaultValue("RCC_PLLSOURCE_HSI");
              RefParameter valSYS =rccService.getRefParameter("SYSCLKSourceVirtual");
              valSYS.setDefaultValue("RCC_SYSCLKSOURCE_HSI");
              RefParameter valRST =rccService.getRefParameter("RSTClockSelectionVirtual");
              valRST.setDefaultValue("RCC_RADIOSTCLKSOURCE_HSE_DIV1000");
              RefParameter valAPB2 =rccService.getRefParameter("APB2CLKDivider");
              valAPB2.setDefaultValue("RCC_HCLK_DIV1");
              
              // Peripheral clock defaults: USART1 and SPI1 take PCLK2, LPUART1, SPI3 and I2C3 take
              // PCLK7, USART2 and the rest take PCLK1; USART1, USART2 and LPUART1 use the
              // "CLockSelectionVirtual" key, the others "CLockSelection". Absent IPs are skipped.
              for (int i=0;i<myListClock.size();i++)
              {
                if(lMcu.getIP(myListClock.get(i))!= null)
                {
                  switch (myListClock.get(i)) {
                    case "USART1":
                      rccService.getRefParameter(myListClock.get(i)+"CLockSelectionVirtual").setDefaultValue("RCC_" +myListClock.get(i)+ "CLKSOURCE_PCLK2");
                      break;
                    case "SPI1":
                      rccService.getRefParameter(myListClock.get(i)+"CLockSelection").setDefaultValue("RCC_" +myListClock.get(i)+ "CLKSOURCE_PCLK2");
                      break;
                    case "LPUART1":
                      rccService.getRefParameter(myListClock.get(i)+"CLockSelectionVirtual").setDefaultValue("RCC_" +myListClock.get(i)+  "CLKSOURCE_PCLK7");
                      break;
                    case "SPI3":
                    case "I2C3":
                      rccService.getRefParameter(myListClock.get(i)+"CLockSelection").setDefaultValue("RCC_" +myListClock.get(i)+ "CLKSOURCE_PCLK7");
                      break;
                    case "USART2":
                      rccService.getRefParameter(myListClock.get(i)+"CLockSelectionVirtual").setDefaultValue("RCC_" +myListClock.get(i)+ "CLKSOURCE_PCLK1");
                      break;
                    default:
                      rccService.getRefParameter(myListClock.get(i)+"CLockSelection").setDefaultValue("RCC_" +myListClock.get(i)+ "CLKSOURCE_PCLK1");	
                      break;
                  }
                }                                     
              }
              // Fired once after all defaults are written so clock status is re-read for code
              // generation.
              MxSystem.MxFirePropertyChange("EventGuiUpdateClockStatusForCodegen", "old", "new");                            
            }
            // RTC_Enabled and RTC_Calendar are disabled with a fired change; Alarm A is disabled
            // without one.
            if(!lMcu.getIP("RTC").getAllModesSet().isEmpty()) 
            {
              for (Mode d : lMcu.getIP("RTC").getAvailableModes())
              {
                if(d.toString().equals("RTC_Enabled:true")||d.toString().equals("RTC_Calendar:true"))
                {
                  d.disableNoFire();
                  d.firePropertyChange(true, null);
                  
                }
                if (d.toString().equals("Alarm A:true"))
                {
                  d.disableNoFire();
                  
                }
                                                            
              }
              
            }
            if(!lMcu.getIP("RF").getAllModesSet().isEmpty()) 
            {
              for (Mode d : lMcu.getIP("RF").getAvailableModes())
              {
                if(d.toString().equals("RF_Activate:true"))
                {
                  d.disableNoFire();                   
                }                                         
              }                             
            }
            // STM32WBA50KGUx exposes CORTEX_M33 while other parts use CORTEX_M33_NS; Hclk_Mode is
            // set on whichever applies.
            if(valCortex.equals("STM32WBA50KGUx"))
            {
              if(!lMcu.getIP("CORTEX_M33").getAllModesSet().isEmpty()) 
              {
                for (Mode d : lMcu.getIP("CORTEX_M33").getAvailableModes())
                {
                  if(d.toString().equals("Hclk_Mode:true"))
                  {
                    d.setModeNoFire();
                   }                               
                }                              
              }
            }else
            {
              if(!lMcu.getIP("CORTEX_M33_NS").getAllModesSet().isEmpty())
              {
                for (Mode d : lMcu.getIP("CORTEX_M33_NS").getAvailableModes()) 
                {
                  if(d.toString().equals("Hclk_Mode:true"))
                  {
                    d.setModeNoFire();                   
                  }                   
                }               
              }
            }
            //NVIC
            NvicVector nvicVectorRCC = nvicService.getNvicVector("RCC_IRQn");
            // RCC_IRQn and RTC_IRQn go back to disabled with priority 0.
            NvicVector nvicVectorRTC = nvicService.getNvicVector("RTC_IRQn");
            nvicVectorRCC.setInterruptEnabled(false);
            nvicVectorRCC.setInterruptPreemptionPriority(0);
            nvicVectorRTC.setInterruptEnabled(false);
            nvicVectorRTC.setInterruptPreemptionPriority(0);
            
            // Map.replace(key, old, new) changes the value only when it equals the old one, so
            // UART moves from ENABLE to DISABLE and any other value stays; replacing a value does
            // not alter the map's structure during iteration.
            Map<String, String> projectFunctions = CodeGenerator.getRegCallBackList();
            for (Map.Entry<String, String> entry : projectFunctions.entrySet()) {
              //if UART was ENABLE before, we put it in DISABLE
              if (entry.getKey().equals("UART")&& entry.getValue().equals("ENABLE"))
              {
                projectFunctions.replace("UART", "ENABLE", "DISABLE");
              }                          
            }

          }else if(listWPANMode.size() == 1)
          {
            //SHARED OTHER IP                   
                      activerMode();
                      // With exactly one wireless mode, activerMode first re-applies the shared
                      // setup. Because && binds tighter than ||, BLE_Simplest enters here whatever
                      // ADC4 holds, while the other modes need ADC4 in use; the inner checks then
                      // guard an empty ADC4.
                      if(listeModeActiver.contains("BLE_Simplest:true")|| 
                          (listeModeActiver.contains("mac_802_15_4_Skeleton:true")||listeModeActiver.contains("THREAD_Skeleton:true")||listeModeActiver.contains("THREAD:true")||listeModeActiver.contains("ZIGBEE_Skeleton:true")||listeModeActiver.contains("ZIGBEE_ENDPOINT:true"))
                          && !lMcu.getIP("ADC4").getAllModesSet().isEmpty())
                      {
                          if(lMcu.getTrustZoneEnable())
                          {
                            Context targetContext = lMcu.getContext("CortexM33NS");    
                            if(!lMcu.getIP("ADC4").getAllModesSet().isEmpty()) 
                            {
                              if (lMcu.getIP("ADC4").getAllModesSet().size() == 1) 
                              {                              
                              for (Mode d : lMcu.getIP("ADC4").getAllModesSet()) {
                                if(d.toString().equals("IN-TempSens:true"))
                                {
                                  targetContext.removeIP(lMcu.getIP("ADC4"), true);
                                }
                               }                             
                              } else
                              {
                                for (Mode d : lMcu.getIP("ADC4").getAllModesSet())
                                {
                                  if (d.toString().equals("IN-TempSens:true")) {
                                    d.disableNoFire();
                                    d.firePropertyChange(true, null);
                                  }
                                }
                                
                              }
                            }
                          }else
                          {
                            if(!lMcu.getIP("ADC4").getAllModesSet().isEmpty()) 
                            {
                              for (Mode d : lMcu.getIP("ADC4").getAllModesSet())
                              {
                                if (d.toString().equals("IN-TempSens:true")) {
                                  d.disableNoFire();
                                  d.firePropertyChange(true, null);
                                }             
                              }
                              
                            }
                          }
                      }
                      // BLE_Simplest also strips CRC, the TIM16/RNG/RAMCFG trio, HASH and AES,
                      // clears RTC Alarm A and disables RCC_IRQn. The RTC mode list is read first,
                      // before any change below.
                      if(listeModeActiver.contains("BLE_Simplest:true")) 
                      {
                        List<Mode> modeRTC = lMcu.getIP("RTC").getAllModesSet();                                   
                        if(!lMcu.getIP("CRC").getAllModesSet().isEmpty()) 
                        {
                          if(lMcu.getTrustZoneEnable())
                          {
                            Context targetContext = lMcu.getContext("CortexM33NS");
                            targetContext.removeIP(lMcu.getIP("CRC"), true);
                          }else
                          {
                            for (Mode d : lMcu.getIP("CRC").getAllModesSet())
                            {
                              d.disableNoFire();
                              d.firePropertyChange(true, null);
                            }          
                          }
                        }
                        
                        // The trio is stripped only when all three IPs have modes; if one is
                        // empty, none of them is touched.
                        if(!lMcu.getIP("TIM16").getAllModesSet().isEmpty()&& 
                            !lMcu.getIP("RNG").getAllModesSet().isEmpty()&&
                            !lMcu.getIP("RAMCFG").getAllModesSet().isEmpty()) 
                          {
                            List<String> listeIP = Arrays.asList("RNG","RAMCFG","TIM16");
                            
                            if(lMcu.getTrustZoneEnable())
                            {
                              Context targetContext = lMcu.getContext("CortexM33NS");
                                for (int i=0;i<listeIP.size();i++)
                                {                                  
                                  if (listeIP.get(i).equals("RAMCFG"))
                                  {
                                    if (lMcu.getIP("RAMCFG").getAllModesSet().size() == 1) 
                                    {
                                    for (Mode d : lMcu.getIP("RAMCFG").getAllModesSet()) 
                                    {
                                      if(d.toString().equals("RAMCFG1_Activate:true"))
                                      {
                                        targetContext.removeIP(lMcu.getIP(listeIP.get(i)), true);
                                      }
                                    }
                                  } else
                                  {
                                    for (Mode d : lMcu.getIP("RAMCFG").getAllModesSet()) 
                                    {
                                      if(d.toString().equals("RAMCFG1_Activate:true"))
                                      {
                                        d.disableNoFire();
                                        d.firePropertyChange(true, null);
                                      }
                                    } 
                                    
                                  }
                                    
                                  }else
                                  {
                                    targetContext.removeIP(lMcu.getIP(listeIP.get(i)), true);
                                  }
                                }                  
                              }else
                              {
                                for (int i=0;i<listeIP.size();i++)
                                {                  
                                  for (Mode d : lMcu.getIP(listeIP.get(i)).getAllModesSet())
                                  {
                                    if (listeIP.get(i).equals("RAMCFG"))
                                    {
                                      if(d.toString().equals("RAMCFG1_Activate:true"))
                                      {
                                        d.disableNoFire();
                                      }
                                      
                                    }else
                                    {
                                      d.disableNoFire();
                                      if (listeIP.get(i).equals("TIM16"))
                                      {
                                        d.firePropertyChange(true, null);
                                      }
                                    }
                                    
                                  }
               
                                  }
                              }
                            // TIM16_IRQn is disabled with priority 0 only inside the trio block.
                            NvicVector nvicVector = nvicService.getNvicVector("TIM16_IRQn");
                            nvicVector.setInterruptEnabled(false);
                            nvicVector.setInterruptPreemptionPriority(0);
                          }
                          // HASH and AES are stripped only when both are in use.
                          if(!lMcu.getIP("HASH").getAllModesSet().isEmpty() && !lMcu.getIP("AES").getAllModesSet().isEmpty()) 
                          {
                            List<String> listeIP = Arrays.asList("HASH","AES");
                            if(lMcu.getTrustZoneEnable())
                            {
                              Context targetContext = lMcu.getContext("CortexM33NS");
                              for (int i=0;i<listeIP.size();i++)
                              {
                                targetContext.removeIP(lMcu.getIP(listeIP.get(i)), true);
                              }                    
                            }else
                            {
                             
                              for (int i=0;i<listeIP.size();i++)
                              {
                                for (Mode d : lMcu.getIP(listeIP.get(i)).getAllModesSet())
                                {
                                  d.disableNoFire();
                                }
                               
                              }
                            }
                          }
                          for (Mode d : modeRTC)
                          {
                            if (d.toString().equals("Alarm A:true")) {
                              d.disableNoFire();                                
                            }
                          }
                          
                          NvicVector nvicVectorRCC = nvicService.getNvicVector("RCC_IRQn");
                          nvicVectorRCC.setInterruptEnabled(false);
                          
                      }
                      
                      // These BLE modes strip HASH, PKA and AES when all three are in use; only
                      // AES fires a change when its modes are disabled.
                      if(listeModeActiver.contains("BLE_Skeleton:true")||
                          listeModeActiver.contains("BLE_Host_Skeleton:true") || 
                          listeModeActiver.contains("BLE_Server:true") ||
                          listeModeActiver.contains("BLE_Client:true")||
                          listeModeActiver.contains("BLE_Router:true")||
                          listeModeActiver.contains("BLE_Transparent_Mode:true")) 
                      {
                        if(!lMcu.getIP("HASH").getAllModesSet().isEmpty()&&
                            !lMcu.getIP("PKA").getAllModesSet().isEmpty() && 
                            !lMcu.getIP("AES").getAllModesSet().isEmpty()) 
                        {
                          List<String> listeIP = Arrays.asList("HASH","PKA","AES");
                          if(lMcu.getTrustZoneEnable())
                          {
                            Context targetContext = lMcu.getContext("CortexM33NS");
                            for (int i=0;i<listeIP.size();i++)
                            {
                              targetContext.removeIP(lMcu.getIP(listeIP.get(i)), true);
                            }
                          }else
                          {
                            for (int i=0;i<listeIP.size();i++) 
                            {
                              for (Mode d : lMcu.getIP(listeIP.get(i)).getAllModesSet())
                              {
                                d.disableNoFire();
                                if (listeIP.get(i).equals("AES")) {
                                  d.firePropertyChange(true, null);
                                }
                              }                               
                            }                 
                          }                     
                          
                        }                        
                      }
                      
                    }else if((listeModeActiver.contains("BLE_Host_Skeleton:true")||
                        listeModeActiver.contains("BLE_Server:true") ||
                        listeModeActiver.contains("BLE_Client:true")||
                        listeModeActiver.contains("BLE_Router:true"))&&
                        (listeModeActiver.contains("THREAD_Skeleton:true") ||
                            listeModeActiver.contains("THREAD:true"))&&
                        lMcu.getIP("HASH").getAllModesSet().isEmpty()&& 
                        lMcu.getIP("PKA").getAllModesSet().isEmpty()&&
                        lMcu.getIP("AES").getAllModesSet().isEmpty())
                    {
                      // Two or more modes combining a BLE host-type mode with a THREAD mode, while
                      // none of HASH, PKA or AES is in use: the three are added to the CortexM33NS
                      // context when getTrustZoneEnable() is true, then every available mode is
                      // set, with AES firing.
                      List<String> listeIP = Arrays.asList("HASH","PKA","AES");
                      if(lMcu.getTrustZoneEnable())
                      {
                        Context targetContext = lMcu.getContext("CortexM33NS");
                        for (int i=0;i<listeIP.size();i++)
                        {
                          targetContext.addIP(lMcu.getIP(listeIP.get(i)), true);
                        }
                      }
                      for (int i=0;i<listeIP.size();i++) 
                      {
                        for (Mode d : lMcu.getIP(listeIP.get(i)).getAvailableModes())
                        {
                          d.setModeNoFire();
                          if (listeIP.get(i).equals("AES")) {
                            d.firePropertyChange(true, null);
                          }

                        }
                        
                      }                    
                    }                    
                     // Runs on STM32WBA after any STM32_WPAN mode change, including the no-mode
                     // case: without BLE_Router or BLE_Server, NUMBER_OF_SERVICES is forced to
                     // "0".
                     if(!listeModeActiver.contains("BLE_Router:true") && !listeModeActiver.contains("BLE_Server:true"))
                        {
                         ip.setParameterValue("NUMBER_OF_SERVICES", "0");
                        }
                    }
             
        }
            // STM32_BLE mode changes keep the COMMON_BLE modes and NUMBER_OF_SERVICES in step with
            // the BLE modes set.
            if(evt.getOldValue() != null && evt.getOldValue().toString().contains("STM32_BLE"))
            {
              IP COMMONBLE = MxSystem.getMxMcu().getIP("COMMON_BLE");
              List<String> listeModeBLE =new ArrayList<>();
              List<Mode> ModeCOMMONBLE = COMMONBLE.getAvailableModes();
              List<Mode> ModeSet = ip.getAllModesSet();               
              for (Mode m : ip.getAllModesSet())
              {
                listeModeBLE.add(m.toString());
                
              }
              // The whole mode list's string form is the snapshot; only the count of snapshots
              // matters below.
              String modeSetSnapshot = ip.getAllModesSet().toString();
              
              // An empty mode set resets the flag and the snapshot list; otherwise one snapshot is
              // appended for this event.
              if(ModeSet.isEmpty())
              {
                isBleModeSet = false;
                listeMode.clear();                
                
              }else
              {
                isBleModeSet = true;  
                listeMode.add(modeSetSnapshot);                  
              }
              // Example: the first non-empty mode set after a clear leaves one snapshot, so every
              // COMMON_BLE mode is set; the next change makes two snapshots and leaves COMMON_BLE
              // alone.
              if(isBleModeSet&&listeMode.size()==1)
              {
                for (Mode m : ModeCOMMONBLE)
                {
                  m.setMode();
                }
              } 
                                          
              // BLE_Server_Lite also keeps the service count here, unlike the STM32WBA check
              // above.
              if (!listeModeBLE.contains("BLE_Router:true") && !listeModeBLE.contains("BLE_Server:true")&& !listeModeBLE.contains("BLE_Server_Lite:true"))
              {
               ip.setParameterValue("NUMBER_OF_SERVICES", "0");
              }                              
              // The manager is re-initialised after NUMBER_OF_SERVICES may have been reset.
              getStm32WpanManager().init(evt.getNewValue().toString());              
            }
            if(evt.getOldValue() != null && evt.getOldValue().equals("COMMON_BLE") )
            {
              // When this event arrives while isBleModeSet is true, for example right after the
              // STM32_BLE branch set it, desactiverCommonBLE does nothing.
              desactiverCommonBLE();
            }
            
            if(evt.getOldValue() != null && evt.getOldValue().equals("CRC") )
            {
              // USE_SNVMA_NVM must have a value, since equals is called on it.
              String snvma = ip.getParameterValue("USE_SNVMA_NVM", null);
              java.util.List<Mode> listWPANMode = ip.getAllModesSet();
              // With CRC emptied while USE_SNVMA_NVM is "1", an error condition is added to the
              // "1" choice once for each set wireless mode other than BLE_Simplest.
              if(lMcu.getIP("CRC").getAllModesSet().isEmpty() && snvma.equals("1"))
              {
                for (Mode l : listWPANMode)
                {
                  if (!l.toString().equals("BLE_Simplest:true"))
                  {
                    RefParameter refParam =ip.getParameter("USE_SNVMA_NVM");
                    java.util.List<RefParameter.ParamValue> possibleValues = refParam.getPossibleValues();
                    for (RefParameter.ParamValue valeur : possibleValues) {
                      if (valeur.getValue().equals("1"))
                      {
                        valeur.addErrorCondition("!CRC_Used","Activate CRC");
                      }         
                    }
                  }                 
                }               
              }
            }
            
            if(evt.getOldValue() != null && evt.getOldValue().equals("ADC4") )
            {
              // USE_TEMPERATURE_BASED_RADIO_CALIBRATION must have a value, since equals is called
              // on it.
              String calibration = ip.getParameterValue("USE_TEMPERATURE_BASED_RADIO_CALIBRATION", null);                    
                RefParameter refParam =ip.getParameter("USE_TEMPERATURE_BASED_RADIO_CALIBRATION");
                java.util.List<RefParameter.ParamValue> possibleValues = refParam.getPossibleValues();
                List<Mode> listADC = lMcu.getIP("ADC4").getAllModesSet(); 
                List<String> listeModeADC =new ArrayList<>();
                if(!listADC.isEmpty())
                {
                  for (Mode m : listADC)
                  {
                    listeModeADC.add(m.toString());
                  }
                }
                // With calibration "1", an error condition is added to the "1" choice when ADC4
                // has no mode or lacks IN-TempSens.
                if(calibration.equals("1") )
                {
                  if(listADC.isEmpty())
                  {
                    for (RefParameter.ParamValue valeur : possibleValues) {
                      if (valeur.getValue().equals("1"))
                      {
                        valeur.addErrorCondition("!SHANNELTSISSELECTED","Temperature Sensor Channel has to be configured");
                        
                      }        
                    }
                  }else
                  {
                    if(!listeModeADC.contains("IN-TempSens:true"))
                    {
                      for (RefParameter.ParamValue valeur : possibleValues)
                      {
                        if (valeur.getValue().equals("1"))
                        {
                          valeur.addErrorCondition("!SHANNELTSISSELECTED","Temperature Sensor Channel has to be configured");
                        }         
                      }                       
                    }   
                  }               
                }                             
            }
            
            if(evt.getOldValue() != null && evt.getOldValue().equals("TIM16")) 
            {       
              // TIM16_IRQn is re-derived from CFG_SCM_SUPPORTED: "1" gives enabled with priority
              // 1, anything else disabled with priority 0.
              String valSupported = ip.getParameterValue("CFG_SCM_SUPPORTED", null);                              
              NVICService nvicService = mcu.getNVICService();
              NvicVector nvicVector = nvicService.getNvicVector("TIM16_IRQn");
              if(valSupported.equals("1"))
              {
                nvicVector.setInterruptEnabled(true);
                nvicVector.setInterruptPreemptionPriority(1);
              }else
              {
                nvicVector.setInterruptEnabled(false);
                nvicVector.setInterruptPreemptionPriority(0);
              }
            }

        // Any USART1, USART2, USART3 or LPUART1 change re-derives the UART callback flag.
        if(evt.getOldValue() != null && evt.getOldValue().equals("USART1")|| 
        (evt.getOldValue() != null && evt.getOldValue().equals("USART2"))|| 
            (evt.getOldValue() != null && evt.getOldValue().equals("USART3"))||
            (evt.getOldValue() != null && evt.getOldValue().equals("LPUART1")))
          {
            Map<String, String> projectFunctions = CodeGenerator.getRegCallBackList();
            // All UARTs count as idle when USART1 and LPUART1 are empty, USART2 is empty or the
            // part is STM32WBA50KGUx, and USART3 is empty or the die is not DIE4B0; then UART goes
            // ENABLE to DISABLE, otherwise DISABLE to ENABLE.
            String valCortex = lMcu.getName();
            //if no UART is active
            if(lMcu.getIP("USART1").getAllModesSet().isEmpty()&&
                (valCortex.equals("STM32WBA50KGUx")||lMcu.getIP("USART2").getAllModesSet().isEmpty())&&
                lMcu.getIP("LPUART1").getAllModesSet().isEmpty()&&
                (!mcu.getDie().equals("DIE4B0")||lMcu.getIP("USART3").getAllModesSet().isEmpty())){
              projectFunctions.replace("UART", "ENABLE", "DISABLE");
            }else
              projectFunctions.replace("UART", "DISABLE", "ENABLE");
          }               
        if (mcu.getFamily().equals("STM32WBA")) {
          // On STM32WBA, code-generation flags and state are refreshed after every mode change,
          // then the changed IP's NVIC vectors are checked against the radio low interrupt.
          updateFunctionCall();
          setConfigurationState();  
          NVICService nvicService = mcu.getNVICService();
          ArrayList<NvicVector> changedIpVectors = nvicService.getVector((String) evt.getOldValue());    
          String radioSwLowIntrNum = ip.getParameterValue("RADIO_SW_LOW_INTR_NUM", null);
          
          if (!changedIpVectors.isEmpty()) {
            for (NvicVector s : changedIpVectors) {
              // HASH_IRQn in use by an enabled HASH is shown as the radio low interrupt and
              // flagged as an error.
              if (s.toString().equals("HASH_IRQn") && MxSystem.getMxMcu().getIP("HASH").isEnable()) {
                ip.setParameterDisplayValue("RADIO_SW_LOW_INTR_NUM", "HASH_IRQn");
                isIrqUsable = false;
                setConfigurationState();                              
              }
              // A vector of the changed IP equal to the chosen radio low interrupt also sets the
              // error.
              if (s.toString().equals(radioSwLowIntrNum)) {
                System.out.println(s);
                isIrqUsable = false;
                setConfigurationState();
              }
            }
          } else {
            // When the changed IP has no vectors and its name is part of the chosen interrupt
            // name, e.g. "HASH" in "HASH_IRQn", the error is cleared.
            if (radioSwLowIntrNum.contains((String) evt.getOldValue())) {
              isIrqUsable = true;
              setConfigurationState();
            }
          }
          
        }
        // The diagram is redrawn after every mode-change event, whichever branches ran.
        updateDiagram();
      }
    }
    
    

    /**
     * Sets every COMMON_BLE mode while isBleModeSet is false, and adds one snapshot of the wireless
     * mode set per mode.
     */
    public void activerCommonBLE() {
        IP COMMONBLE = MxSystem.getMxMcu().getIP("COMMON_BLE");
        List<Mode> ModeCOMMONBLE = COMMONBLE.getAvailableModes();
        
          // The snapshot is taken once, so the same string is appended for each COMMON_BLE mode.
          String modeSetSnapshot = ip.getAllModesSet().toString();
          if(!isBleModeSet)
          {
            for (Mode m : ModeCOMMONBLE)
            {
              m.setMode();
              // With more than one COMMON_BLE mode, listeMode ends with more than one entry, so
              // the STM32_BLE branch of propertyChange will not set these modes again until an
              // empty mode set clears the list.
              listeMode.add(modeSetSnapshot);
              
            }
          }
             
      
    }
    
    /**
     * Disables every COMMON_BLE mode while isBleModeSet is false, then sets isBleModeSet so later
     * calls do nothing until the STM32_BLE branch resets it.
     */
    public void desactiverCommonBLE() {
    
        IP COMMONBLE = MxSystem.getMxMcu().getIP("COMMON_BLE");
        List<Mode> ModeCOMMONBLE = COMMONBLE.getAvailableModes();
        if(!isBleModeSet)
        {
          for (Mode m : ModeCOMMONBLE)
          {
            m.disable();
            // The flag is set inside the loop, so if COMMON_BLE has no available modes it stays
            // false.
            isBleModeSet = true;
          }
        }
        
      
    }
      
    public void updateDebug(String paraName) {
      // RT_DEBUG_GPIO_NUMBER must be a decimal integer; GPIO slots 1 to 18 are scanned.
      String numDebug =  ip.getParameterValue(paraName, null);
        int num = Integer.parseInt(numDebug);
        java.util.List<Mode> listWPANMode = ip.getAllModesSet();
        for (int i = 1; i <= 18 ; i++)
        {
          // Example: with a count of 3, RT_DEBUG_GPIO4 to RT_DEBUG_GPIO18 are reset to DEBUG_NONE
          // when they hold anything else.
          if (i > num) 
          {
            String valDebug = ip.getParameterValue("RT_DEBUG_GPIO"+i, null);
            if(!valDebug.equals("DEBUG_NONE"))
            {
              ip.setParameterValueNoFire("RT_DEBUG_GPIO"+i, "DEBUG_NONE");
              // The reset is written without firing, so a change is fired on the first set
              // wireless mode; this relies on at least one mode being set.
              for (int j = 0; j < 1 ; j++)
              {                
                Mode mode = listWPANMode.get(j);
                mode.firePropertyChange(true, null);
              }
            }
            
          }
        }
  }
    
    public void activerMode() {      
        java.util.List<Mode> listWPANMode = ip.getAllModesSet();  
        Mcu lMcu = MxSystem.getMxMcu();
        List<String> ListIps = Arrays.asList("USART1","USART2","USART3","LPUART1");
        List<String> myListClock = Arrays.asList("USART1","USART2","USART3","LPUART1","I2C1","I2C3","I2C2","I2C4","SPI1","SPI3");
        String valCortex = lMcu.getName();
        String valSupported = ip.getParameterValue("CFG_SCM_SUPPORTED", null);
        NVICService nvicService = mcu.getNVICService();
        NvicVector nvicVectorRCC = nvicService.getNvicVector("RCC_IRQn");
        NvicVector nvicVectorRTC = nvicService.getNvicVector("RTC_IRQn");
        NvicVector nvicVectorTIM16 = nvicService.getNvicVector("TIM16_IRQn");
        // The external oscillators are set only when RCC has no mode set yet, so an existing RCC
        // setup is left alone.
        if(lMcu.getIP("RCC").getModesSet().isEmpty())
        {
          for (Mode m : lMcu.getIP("RCC").getAvailableModes())
          {
            if(m.toString().equals("HSE-External-Oscillator:true")||m.toString().equals("LSE-External-Oscillator:true"))
            {
              m.setModeNoFire();
            }
          }
                    
        }
        // RTC_Enabled and RTC_Calendar are set and fired; RF_Activate is set without firing.
        for (Mode m : lMcu.getIP("RTC").getAvailableModes())
        {
          if(m.toString().equals("RTC_Enabled:true")||m.toString().equals("RTC_Calendar:true"))
          {
           m.setModeNoFire();
           m.firePropertyChange(true, null);
          }
        }
        for (Mode m : lMcu.getIP("RF").getAvailableModes()) {
          if (m.toString().equals("RF_Activate:true")) {
            m.setModeNoFire();
          }
        }
        // STM32WBA50KGUx uses CORTEX_M33, other parts CORTEX_M33_NS, for External_Mode.
        if(valCortex.equals("STM32WBA50KGUx"))
        {
          for (Mode m : lMcu.getIP("CORTEX_M33").getAvailableModes())
          {
            if(m.toString().equals("External_Mode:true"))
            {
              m.setModeNoFire();
            }
          }
        }else
        {
          for (Mode m : lMcu.getIP("CORTEX_M33_NS").getAvailableModes()) 
          {
            if(m.toString().equals("External_Mode:true"))
            {
              m.setModeNoFire();
            }
          }
          
        }
        // ICACHE is added to the CortexM33NS context before its DirectMappedCache mode is set.
        if(lMcu.getTrustZoneEnable())
        {
            Context targetContext = lMcu.getContext("CortexM33NS");
            targetContext.addIP(lMcu.getIP("ICACHE"), true);
        }
        for (Mode m : lMcu.getIP("ICACHE").getAvailableModes()) {
          if(m.toString().equals("DirectMappedCache:true"))
          {
            m.setModeNoFire();
          }
        }                     

          // Everything up to updateFunctionCall runs once per wireless mode; with no mode set,
          // nothing past ICACHE is applied, and with two modes the clock and NVIC writes repeat
          // with the same values.
          for (Mode l : listWPANMode)
          {
            if (!l.toString().equals("BLE_Simplest:true"))
            {
            // Modes other than BLE_Simplest need RAMCFG1_Activate, TIM16 Enable_Timer (fired) and
            // OPM_bit, RTC Alarm A, and every RNG mode (fired).
            List<String> listeIP = Arrays.asList("RAMCFG","TIM16","RTC","RNG");
            for (int i=0;i<listeIP.size();i++)
            {
              if(lMcu.getTrustZoneEnable())
              {
                Context targetContext = lMcu.getContext("CortexM33NS");
                targetContext.addIP(lMcu.getIP(listeIP.get(i)), true);
              }
              if(lMcu.getIP(listeIP.get(i)).getAllModesSet().isEmpty() || !lMcu.getIP(listeIP.get(i)).getAllModesSet().isEmpty())
              {
                for (Mode m : lMcu.getIP(listeIP.get(i)).getAvailableModes())
                {
                  if (listeIP.get(i).equals("RAMCFG")) 
                  {
                    if(m.toString().equals("RAMCFG1_Activate:true"))
                    {
                      m.setModeNoFire();
                    }
                    
                  } else
                  {
                    if (listeIP.get(i).equals("TIM16")) {
                      if (m.toString().equals("Enable_Timer:true")) {
                        m.setModeNoFire();
                        m.firePropertyChange(true, null);
                      }
                      if(m.toString().equals("OPM_bit:true"))
                      {
                        m.setModeNoFire();
                      }
                    } else if (listeIP.get(i).equals("RTC")) {
                      for (Mode s : lMcu.getIP("RTC").getAvailableModes()) {
                        if (s.toString().equals("Alarm A:true"))
                        {
                          s.setModeNoFire();
                        }
                      }
                    }else
                    {                      
                    m.setModeNoFire();
                    m.firePropertyChange(true, null);
                    }
                  }
                }
                               
              }
            }
            }                      
            // THREAD modes set every available HASH, AES and PKA mode, but only for an IP with no
            // mode set yet.
            if(l.toString().equals("THREAD_Skeleton:true")||l.toString().equals("THREAD:true"))
            {
              List<String> listeIP = Arrays.asList("HASH","AES","PKA");
              for (int i=0;i<listeIP.size();i++)
              {
                if(lMcu.getTrustZoneEnable())
                {
                  Context targetContext = lMcu.getContext("CortexM33NS");
                  targetContext.addIP(lMcu.getIP(listeIP.get(i)), true);
                }
                if(lMcu.getIP(listeIP.get(i)).getAllModesSet().isEmpty())
                {
                  for (Mode m : lMcu.getIP(listeIP.get(i)).getAvailableModes())
                  {
                    m.setModeNoFire();
                  }
                  
                }
              }
            }
            // Priorities are raised only while RCC_IRQn, RTC_IRQn and TIM16_IRQn are all still at
            // 0 and CFG_SCM_SUPPORTED is "1": RTC becomes 4, TIM16 and RCC 1; priorities the user
            // has already changed are kept.
            if(nvicVectorRCC.getInterruptPreemptionPriority() == 0 && nvicVectorRTC.getInterruptPreemptionPriority() == 0 
                &&nvicVectorTIM16.getInterruptPreemptionPriority() == 0&&valSupported.equals("1")) {
              nvicVectorRTC.setInterruptEnabled(true);
              nvicVectorRTC.setInterruptPreemptionPriority(4);
              nvicVectorTIM16.setInterruptEnabled(true);
              nvicVectorTIM16.setInterruptPreemptionPriority(1);
              nvicVectorRCC.setInterruptEnabled(true);
              nvicVectorRCC.setInterruptPreemptionPriority(1);
            }
            RCCService rccService = mcu.getRCCService();
            // The system clock source is read before it is switched to HSE below, so AHB5 is set
            // to DIV1 only when PLL was the source on entry.
            String val = rccService.getParameterValue("SYSCLKSourceVirtual", null);
            if(val.equals("RCC_SYSCLKSOURCE_PLLCLK"))
            {
              RefParameter valAHB5 =rccService.getRefParameter("AHB5CLKDivider");
              valAHB5.setDefaultValue("DIV1");
              rccService.setParameterValueNoFire("AHB5CLKDivider", "DIV1");  
            }
            // Each clock gets both a new default and a current value written without firing; the
            // single clock-status event after the loop below picks them all up.
            RefParameter valCortexCLock =rccService.getRefParameter("CortexCLockSelectionVirtual");
            valCortexCLock.setDefaultValue("RCC_SYSTICKCLKSOURCE_LSE");
            rccService.setParameterValueNoFire("CortexCLockSelectionVirtual", "RCC_SYSTICKCLKSOURCE_LSE");  
            RefParameter valRTCClock =rccService.getRefParameter("RTCClockSelection");
            valRTCClock.setDefaultValue("RCC_RTCCLKSOURCE_LSE");
            rccService.setParameterValueNoFire("RTCClockSelection", "RCC_RTCCLKSOURCE_LSE");
            RefParameter valPLL =rccService.getRefParameter("PLLSourceVirtual");
            valPLL.setDefaultValue("RCC_PLLSOURCE_HSE");
            rccService.setParameterValueNoFire("PLLSourceVirtual", "RCC_PLLSOURCE_HSE");
            RefParameter valSYS =rccService.getRefParameter("SYSCLKSourceVirtual");
            valSYS.setDefaultValue("RCC_SYSCLKSOURCE_HSE");
            rccService.setParameterValueNoFire("SYSCLKSourceVirtual", "RCC_SYSCLKSOURCE_HSE");
            RefParameter valRST =rccService.getRefParameter("RSTClockSelectionVirtual");
            valRST.setDefaultValue("RCC_RADIOSTCLKSOURCE_LSE");
            rccService.setParameterValueNoFire("RSTClockSelectionVirtual", "RCC_RADIOSTCLKSOURCE_LSE");
            RefParameter valAPB2 =rccService.getRefParameter("APB2CLKDivider");
            valAPB2.setDefaultValue("RCC_HCLK_DIV2");
            rccService.setParameterValueNoFire("APB2CLKDivider", "RCC_HCLK_DIV2");
            // Peripheral clocks default to HSI; USART1, USART2 and LPUART1 use the
            // "CLockSelectionVirtual" key, the rest "CLockSelection".
            for (int i=0;i<myListClock.size();i++)
            {
              if(lMcu.getIP(myListClock.get(i))!= null)
              {
                switch (myListClock.get(i)) {
                  case "USART1":
                  case "USART2":
                  case "LPUART1":
                    rccService.getRefParameter(myListClock.get(i)+"CLockSelectionVirtual").setDefaultValue("RCC_"+myListClock.get(i)+ "CLKSOURCE_HSI");
                    break;
                  default:
                    rccService.getRefParameter(myListClock.get(i)+"CLockSelection").setDefaultValue("RCC_" +myListClock.get(i)+ "CLKSOURCE_HSI");
                    break;
                } 
              }     
            }
            MxSystem.MxFirePropertyChange("EventGuiUpdateClockStatusForCodegen", "old", "new");
            
            Map<String, String> projectFunctions = CodeGenerator.getRegCallBackList();
            ListIps.forEach(ip -> {
              // UART becomes ENABLE when any of the four UARTs has a mode; this relies on the
              // callback map holding a "UART" entry.
              if(lMcu.getIP(ip)!= null && !lMcu.getIP(ip).getAllModesSet().isEmpty() && projectFunctions.get("UART").equals("DISABLE")){
                projectFunctions.replace("UART", "DISABLE", "ENABLE");
              }
            });
            
            // Code-generation flags are recomputed last, once the peripherals above are set.
            updateFunctionCall();
          }
    }
    
    private void updateTim16(String paraName) {
      String numTim =  ip.getParameterValue(paraName, null);  
      Mcu lMcu = MxSystem.getMxMcu();
      // "0" disables every set TIM16 mode with a fired change; any other value sets Enable_Timer
      // and OPM_bit.
      if(numTim.equals("0"))
      {
        for (Mode m : lMcu.getIP("TIM16").getAllModesSet())
        {          
          m.disableNoFire();
          m.firePropertyChange(true, null);
        }
        
      }else
      {
        for (Mode m : lMcu.getIP("TIM16").getAvailableModes())
        {
          if(m.toString().equals("Enable_Timer:true")||m.toString().equals("OPM_bit:true"))                         
          {
            m.setModeNoFire();
            m.firePropertyChange(true, null);
          }
          
        }
       
      }
    }
  
    private void updateFunctionCall() {
      java.util.List<Mode> listWPANMode = ip.getAllModesSet();
      List<fctDefinition> myList = new ArrayList<>();      
      List<String> listeModeActiver =new ArrayList<>();
      Mcu lMcu = MxSystem.getMxMcu();
      for (Mode m : listWPANMode)
      {
        listeModeActiver.add(m.toString());
      } 
      // With getTrustZoneEnable() true only the CortexM33NS function list is taken; otherwise the
      // lists of every context are merged.
      Map<String, ArrayList<fctDefinition>> projectFunctions = CodeGenerator.prepareFunctionList();
      if(!projectFunctions.isEmpty()) {
        for (Map.Entry<String, ArrayList<fctDefinition>> entry : projectFunctions.entrySet()) {        
          if(lMcu.getTrustZoneEnable())
          {
            if(entry.getKey().equals("CortexM33NS"))
            {
              myList.addAll(entry.getValue());
              
            }
          }else
          {
            myList.addAll(entry.getValue());
            
          }
        }
      }  
      for(fctDefinition fct : myList) {
        // With exactly one wireless mode: ICACHE init uses LL and is non-static; modes other than
        // BLE_Simplest make RAMCFG and RNG non-static and TIM16 LL and not generated.
        if(listeModeActiver.size() == 1) {          
          if(fct.getFunctionName().equals("MX_ICACHE_Init")) { 
            fct.setDriver("LL");
            if(fct.isStatic) {
              fct.setIsStatic(false);
            }
          }     
          
          if(!listeModeActiver.contains("BLE_Simplest:true")) {
            if(fct.getFunctionName().equals("MX_RAMCFG_Init")||fct.getFunctionName().equals("MX_RNG_Init")) {
              if(fct.isStatic) {
                fct.setIsStatic(false);
              }
            }
            if(fct.getFunctionName().equals("MX_TIM16_Init")) {
              fct.setDriver("LL");
              fct.setGenCode(false);
              if(!fct.isNotGenerated) {
                fct.setIsNotGenerated(true);
              }
            }
          }
          
          // A single BLE mode marks ADC4 init as not generated and non-static, and CRC init as
          // generated code but not generated as a call, non-static.
          if(listeModeActiver.contains("BLE_Host_Skeleton:true")||listeModeActiver.contains("BLE_Skeleton:true") || 
              listeModeActiver.contains("BLE_Server:true") ||
              listeModeActiver.contains("BLE_Client:true")||
              listeModeActiver.contains("BLE_Router:true")||
              listeModeActiver.contains("BLE_Transparent_Mode:true")) {
            if(fct.getFunctionName().equals("MX_ADC4_Init")) {
              if(!fct.isNotGenerated) {
                fct.setIsNotGenerated(true);
              }
              if(fct.isStatic) {
                fct.setIsStatic(false);
              }
            }
            if(fct.getFunctionName().equals("MX_CRC_Init")) {
              fct.setGenCode(true);
              if(!fct.isNotGenerated) {
                fct.setIsNotGenerated(true);
              }
              if(fct.isStatic) {
                fct.setIsStatic(false);
              }
            }
          }
  
          // A single THREAD, ZIGBEE or mac_802_15_4 mode turns CRC code generation off and makes
          // it static.
          if(listeModeActiver.contains("THREAD_Skeleton:true") ||
              listeModeActiver.contains("THREAD:true") ||
              listeModeActiver.contains("ZIGBEE_ENDPOINT:true")||
              listeModeActiver.contains("ZIGBEE_Skeleton:true")||
              listeModeActiver.contains("mac_802_15_4_Skeleton:true")) {
            if(fct.getFunctionName().equals("MX_CRC_Init")) {
              fct.setGenCode(false);
              if(!fct.isStatic) {
                fct.setIsStatic(true);
              }
            }
          }
          
  
        } else {
          // With two or more modes mixing BLE and a THREAD, ZIGBEE or mac_802_15_4 mode, ADC4 is
          // not generated and non-static, and CRC becomes non-static and generated. Example:
          // BLE_Server plus THREAD also sets CRC genCode true in the THREAD check below.
          if((listeModeActiver.contains("BLE_Host_Skeleton:true")
              ||listeModeActiver.contains("BLE_Skeleton:true") || 
              listeModeActiver.contains("BLE_Server:true") ||
              listeModeActiver.contains("BLE_Client:true")||
              listeModeActiver.contains("BLE_Router:true")||
              listeModeActiver.contains("BLE_Transparent_Mode:true"))&&
              (listeModeActiver.contains("THREAD_Skeleton:true") ||
              listeModeActiver.contains("THREAD:true") ||
              listeModeActiver.contains("ZIGBEE_ENDPOINT:true")||
              listeModeActiver.contains("ZIGBEE_Skeleton:true")||
              listeModeActiver.contains("mac_802_15_4_Skeleton:true"))){
            if(fct.getFunctionName().equals("MX_ADC4_Init")) {
              if(!fct.isNotGenerated) {
                fct.setIsNotGenerated(true);
              }
              if(fct.isStatic) {
                fct.setIsStatic(false);
              }
          }
            
        if (fct.getFunctionName().equals("MX_CRC_Init")) {
          if (fct.isStatic) {
            fct.setIsStatic(false);
          }
          if (fct.isNotGenerated) {
            fct.setIsNotGenerated(false);
          }
        }
          }
          // The checks below run after the mixed-mode block, so they can switch CRC code
          // generation back on for the combinations they list.
          if(listeModeActiver.contains("mac_802_15_4_Skeleton:true")&&(listeModeActiver.contains("BLE_Host_Skeleton:true")
              ||listeModeActiver.contains("BLE_Skeleton:true") || 
              listeModeActiver.contains("BLE_Server:true") ||
              listeModeActiver.contains("BLE_Client:true")||
              listeModeActiver.contains("BLE_Router:true")||
              listeModeActiver.contains("BLE_Transparent_Mode:true")))  {
            if(fct.getFunctionName().equals("MX_CRC_Init")) {        
              fct.setGenCode(true);
            }
            if(fct.getFunctionName().equals("MX_ADC4_Init")) {
              if(!fct.isNotGenerated) {
                fct.setIsNotGenerated(true);
              }
              if(fct.isStatic) {
                fct.setIsStatic(false);
              }
            }
          }
          // THREAD with a BLE host-type mode turns CRC code generation on; BLE_Skeleton and
          // BLE_Transparent_Mode are not in this list.
          if((listeModeActiver.contains("THREAD_Skeleton:true") || listeModeActiver.contains("THREAD:true"))
              &&(listeModeActiver.contains("BLE_Host_Skeleton:true") || 
                  listeModeActiver.contains("BLE_Server:true") || 
                  listeModeActiver.contains("BLE_Client:true") || 
                  listeModeActiver.contains("BLE_Router:true"))) {
            if(fct.getFunctionName().equals("MX_CRC_Init")) {        
              fct.setGenCode(true);
            }          
          }
          // Same rule for ZIGBEE modes combined with a BLE host-type mode.
          if((listeModeActiver.contains("ZIGBEE_ENDPOINT:true") || listeModeActiver.contains("ZIGBEE_Skeleton:true"))
              &&(listeModeActiver.contains("BLE_Host_Skeleton:true") || 
                  listeModeActiver.contains("BLE_Server:true") || 
                  listeModeActiver.contains("BLE_Client:true") || 
                  listeModeActiver.contains("BLE_Router:true"))) {
            if(fct.getFunctionName().equals("MX_CRC_Init")) {
              fct.setGenCode(true);
            }
          }
          
        }
      }
    }
    
    private void updateADC4(String paraName) {
      String calibration =  ip.getParameterValue(paraName, null);
      Mcu lMcu = MxSystem.getMxMcu();
      // "1" adds ADC4 to the CortexM33NS context when getTrustZoneEnable() is true and sets
      // IN-TempSens with a fired change.
      if(calibration.equals("1"))
      {
        if(lMcu.getTrustZoneEnable())
          {
            Context targetContext = lMcu.getContext("CortexM33NS");
            targetContext.addIP(lMcu.getIP("ADC4"), true);
          }
        for (Mode m : lMcu.getIP("ADC4").getAvailableModes())
          {
            if(m.toString().equals("IN-TempSens:true"))
            {
              m.setModeNoFire();
              m.firePropertyChange(true, null);
            }             
          }       
      }else        
      {
        // Otherwise, when IN-TempSens is ADC4's only mode, ADC4 is removed from the context (or
        // the mode disabled); with other modes set, only IN-TempSens is disabled.
        if(!lMcu.getIP("ADC4").getAllModesSet().isEmpty()) 
        {
          if (lMcu.getIP("ADC4").getAllModesSet().size() == 1) 
          {              
          for (Mode m : lMcu.getIP("ADC4").getAllModesSet()) 
          {
            if(m.toString().equals("IN-TempSens:true"))
            {
              if(lMcu.getTrustZoneEnable())
              {
                Context targetContext = lMcu.getContext("CortexM33NS");
                targetContext.removeIP(lMcu.getIP("ADC4"), true);
              }else
              {
                m.disableNoFire();
                m.firePropertyChange(true, null);
              }
            }
           }             
          } else
          {
            for (Mode m : lMcu.getIP("ADC4").getAllModesSet()) 
            {
              if(m.toString().equals("IN-TempSens:true"))
              {
                m.disableNoFire();
                m.firePropertyChange(true, null);
              }
             }
          }
        }
      }
    }
    
    private void updateCRC(String paraName) {
      String snvma =  ip.getParameterValue(paraName, null);
      Mcu lMcu = MxSystem.getMxMcu();
      // "1" adds CRC and sets every available CRC mode, but only when CRC has no mode yet.
      if(snvma.equals("1"))
      {
        if (lMcu.getIP("CRC").getAllModesSet().isEmpty()) 
        {
          if(lMcu.getTrustZoneEnable())
          {
            Context targetContext = lMcu.getContext("CortexM33NS");
            targetContext.addIP(lMcu.getIP("CRC"), true);
          }
          for (Mode m : lMcu.getIP("CRC").getAvailableModes())
          {            
              m.setModeNoFire();
              m.firePropertyChange(true, null);
          }
               
        }
      }else        
      {
        // Any other value removes CRC from the context when getTrustZoneEnable() is true,
        // otherwise disables every available CRC mode with a fired change.
        if(!lMcu.getIP("CRC").getAllModesSet().isEmpty()) 
        {  
          if(lMcu.getTrustZoneEnable())
          {
            Context targetContext = lMcu.getContext("CortexM33NS");
            targetContext.removeIP(lMcu.getIP("CRC"), true);
          }else
          {
            for (Mode m : lMcu.getIP("CRC").getAvailableModes()) 
            {
                m.disableNoFire();
                m.firePropertyChange(true, null);              
             }
          }
         
        }
      }
    }
    

  /**
   * re-writes the service parameters.
   * 
   * @param paraName- parameter name to be inverted .
   */
    public void invertValue(String paraName){
      // Splitting on a space or a comma and reversing in place works because Arrays.asList is
      // backed by the array. Example: "0x12,0x34 0x56" stores "[0x56, 0x34, 0x12]" in the _INV
      // parameter, in List.toString form.
      String[] array = ip.getParameterValue(paraName, null).split("[ ,]");
      Collections.reverse(Arrays.asList(array));
      //invert the value and set the inverted parameter
      ip.setParameterValueNoFire(paraName.concat("_INV"), Arrays.asList(array).toString()); 
    }
    

  /**
   * get NVIC (Nested Vectored Interrupt Controller) interrupt priority for RADIO_IRQn to set the value to the RadioHighInt parameter.
   */    
    public void getAndSetRadioIrq(){
      NVICService nvicService = mcu.getNVICService();
        // Integer division by 10000 keeps only the digits above the lowest four, e.g. 30000 gives
        // 3 and 12345 gives 1.
        int radioIrqPriority = nvicService.getNvicVector("RADIO_IRQn").getPriorities()/ 10000;
        //set the irq of Ble in NVIC
        ip.setParameterValueNoFire("RADIO_INTR_PRIO_HIGH", String.valueOf(radioIrqPriority));     
    }
    
    
    /**
    * re-write parameter with hexa format value.
    * 
    * @param paraName- parameter name to be formatted .
    */
    public void setParamHexa(String paraName) {      
        int paramValueInt = 0; 
        long paramValue = 0;
        String paramValueHexa="0x";
        String custom = "";
       
        // The custom flag comes from CUSTOM_TEMPLATE on STM32WB and BLE_MODE_PERIPHERAL on
        // STM32WBA and STM32WB0; other families keep "", which picks the four-digit format below.
        if (mcu.getFamily().equals("STM32WB")) {
          custom = ip.getParameterValue("CUSTOM_TEMPLATE", null);  
        }
        if (mcu.getFamily().equals("STM32WBA")||mcu.getFamily().equals("STM32WB0")) {
          custom = ip.getParameterValue("BLE_MODE_PERIPHERAL", null);              
        }
           
        switch (paraName) {
          case "AD_TYPE_SLAVE_CONN_INTERVAL_MIN":
          case "AD_TYPE_SLAVE_CONN_INTERVAL_MAX":           
            //value multiplied by 1.25
            paramValueInt = (int)(Integer.parseInt(ip.getParameterValue(paraName, null))*1.25);             
            paramValueHexa = paramValueHexa.concat(String.format("%1$04X", paramValueInt));           
            break;
          case "CFG_FAST_CONN_ADV_INTERVAL_MIN":
          case "CFG_FAST_CONN_ADV_INTERVAL_MAX":
          case "ADV_INTERVAL_MIN":
          case "ADV_INTERVAL_MAX":
          case "CFG_LP_CONN_ADV_INTERVAL_MIN":
          case "CFG_LP_CONN_ADV_INTERVAL_MAX":
              //value divided by 0.625, two digits when the custom mode is disabled
              paramValueInt = (int)(Integer.parseInt(ip.getParameterValue(paraName, null))/0.625); 
              if(custom.equals("Disabled"))
              {
                paramValueHexa = paramValueHexa.concat(String.format("%1$02X", paramValueInt));
              }else
              {
                paramValueHexa = paramValueHexa.concat(String.format("%1$04X", paramValueInt));
              }
            break;           
          case "ADV_LP_INTERVAL_MIN":
          case "ADV_LP_INTERVAL_MAX":
            // Copied as is: "32" becomes "0x0020".
            paramValueInt = Integer.parseInt(ip.getParameterValue(paraName, null));                
            paramValueHexa = paramValueHexa.concat(String.format("%1$04X", paramValueInt));
            break;
          case "CFG_BLE_CONN_EVENT_LENGTH_MAX":          
            // Parsed as long and padded to eight digits: "65535" becomes "0x0000FFFF".
            paramValue = Long.parseLong(ip.getParameterValue(paraName, null));             
            paramValueHexa = paramValueHexa.concat(String.format("%1$08X", paramValue ));
            break;
          default:
            break;
        }
        // The _HEXA parameter must already have a value; it is written only when the text differs,
        // and any other parameter name leaves just "0x".
        if (! ip.getParameterValue(paraName.concat("_HEXA"), null).equals(paramValueHexa) )
        {
          ip.setParameterValueNoFire(paraName.concat("_HEXA"), paramValueHexa);
        }       
    }

    
    
    /**
     * setParamLength(paraName) stores the length of the parameter value in the matching "_LENGTH" parameter.
     * 
     * @param paraName- parameter name to be formatted .
     */
    public void setParamLength(String paraName) {
        String paraNameLengthStr="";
        int paraNameLength = ip.getParameterValue(paraName, null).length();

        // The local-name cases fall through after adding one. Example: "ABC" stores "4" in
        // AD_TYPE_COMPLETE_LOCAL_NAME_LENGTH but "3" in CFG_GAP_DEVICE_NAME_LENGTH.
        switch (paraName) {
          //add 1 to the name length
          case "AD_TYPE_COMPLETE_LOCAL_NAME":
          case "AD_TYPE_SHORTENED_LOCAL_NAME": 
            paraNameLength++;
          case "CFG_GAP_DEVICE_NAME":
          case "AD_TYPE_URI_DATA":
            paraNameLengthStr= String.valueOf(paraNameLength);
            ip.setParameterValueNoFire(paraName.concat("_LENGTH"), paraNameLengthStr);
            break;

          default:
            break;
      }
    }
    
    /**
    * formatParamHexa(paraName) format the parameter value with "0x" separator.
    * 
    * @param paraName- IP parameter name to be formatted .
    */
    public void formatParamHexa(String paraName) {
      String refParamValue= ip.getParameterValue(paraName, null);
      // Each pair of uppercase hex digits gets a "0x" prefix: "A1B2" becomes "0xA10xB2"; lowercase
      // digits are not matched and stay as entered.
      String refParamValueHex= refParamValue.replaceAll("([0-9A-F]{2})", "0x$1").trim();
      String refParamValueHexName= paraName+"_HEX";
      // update the hex value
      ip.setParameterValueNoFire(refParamValueHexName,refParamValueHex);
    }
    
    /**
    * formatLocalName(paraName) format the input parameter value. <br>
    * - length max is 7 (5 if heart rate service is enabled)
    * - convert the local name into a list of quoted characters
    * 
    * @param paraName- IP parameter name to be formatted .
    */ 
  private void formatLocalName(String paraName) {
    String paramNameValue = ip.getParameterValue(paraName, null);
    
    // The limit is 7 characters, or 5 when BT_SIG_HEART_RATE_SENSOR is "Enabled"; the null-safe
    // comparison allows that parameter to be unset.
    int paramNameValueLenght = 7;
    String heartRateActive = ip.getParameterValue("BT_SIG_HEART_RATE_SENSOR", null);
    if ("Enabled".equals(heartRateActive)) {
      paramNameValueLenght = 5;
    }

    // number of characters per group
    String val = "1";
    if (paramNameValue.length() > paramNameValueLenght) {
      paramNameValue = paramNameValue.substring(0, paramNameValueLenght);
    }

    // Each character becomes ",'c'", so "STM" gives ",'S','T','M'" with a leading comma; the
    // truncated name is also written back to LOCAL_NAME without firing.
    String result =
        paramNameValue.replaceAll("(.{" + val + "})", ",'$1'").trim();    
    ip.setParameterValueNoFire("LOCAL_NAME", paramNameValue);
    // update the formatted value
    ip.setParameterValueNoFire("LOCAL_NAME_FORMATTED", result);
     LOGGER.debug(ip.getParameterValue("LOCAL_NAME_FORMATTED", null));
  }
    

  /*
   * (non-Javadoc)
   * 
   * @see com.st.microxplorer.mcu.IIPController#getDependencyList() get a list of shared IP shared
   * by this IP and the current.
   */
  public java.util.List<String> getDependencyList() {
    // The manager's list must be mutable because "RTC" is appended to it before returning.
    java.util.List<String> dependencyList = mclstm32WpanParamManager.fetchSharedComponentsDependency();
    dependencyList.add("RTC");
    return dependencyList;
  }

  /**
   * Manage DMA semaphores: make the parallel between USARTx usage and related DMA channels usage. if
   * the USARTx is checked the semaphores referring to USARTx are TRUEs and the other involved IP's
   * become not usable.
   */
  private void manageSemaphores() {
    // Semaphores management
    IDMAService dmaService = mcu.getDmaService("DMA");
    // Semaphores are replaced on every refresh, so those of removed requests go too.
    if (dmaService != null) {
      // With no "DMA" service, existing semaphores stay as they are.
      List<UserDMARequest> listDmaRequest = dmaService.getUserRequests();
      // remove older semaphores to avoid a duplicated key
      removeOlderSemaphores();
      // add and update hashmap with new semaphores
      addNewSemaphores(listDmaRequest);
    }
  }

  /**
   * This method allow to delete and remove older semaphores.
   */
  private void removeOlderSemaphores() {
    // Each key is unregistered from the parser before its entry is dropped; removing through the
    // iterator avoids a ConcurrentModificationException.
    Iterator<Map.Entry<String, UserDMARequest>> it = semaphoreMap.entrySet().iterator();
    while (it.hasNext()) {
      ip.parser.removeSemaphore(it.next().getKey());
      it.remove();
    }
  }

  /**
   * This method allow to add new semaphore according to DMA usage by USART IPs.
   * 
   * @param listDmaRequest list of DMA request from DMAService.
   */
  private void addNewSemaphores(List<UserDMARequest> listDmaRequest) {
    for (UserDMARequest dmaRequest : listDmaRequest) {
      for (DMARequestConfig dmarequestconfig : dmaRequest.getConfigs()) {
        if (dmarequestconfig.getEmitterName().startsWith("LPUART")
            || dmarequestconfig.getEmitterName().startsWith("USART")) {
          // One semaphore per request and flow, named e.g. "REQ_FLOW" for request REQ and flow
          // FLOW; a request with several USART or LPUART configs is added only once because the
          // parser condition is already true on later passes.
          String sem = dmaRequest.getName() + "_" + dmaRequest.getFlowName();
          if (!ip.parser.checkCondition(sem)) {
            ip.parser.addSemaphore(sem, new SemaphoreTrue(sem));
            // add the DMA request to the hashmap
            semaphoreMap.put(sem, dmaRequest);
          }
        }
      }
    }
  }

  /**
   * Debug purpose only.
   * 
   * @param args
   *          input arguments
   */
  public static void main(String[] args) {
    
    // Registers this plugin for parameter views matching "BLE_HOST.*", then starts the main
    // application with the given arguments.
    Class ipPluginClass = STM32_WPAN.class;
    String ipMatch = "BLE_HOST.*";
    IpPluginManagement.registerViewForDebug(ipPluginClass, ipMatch);
    STM32CubeMX.main(args);
  }


  /*
   * (non-Javadoc)
   * 
   * @see com.st.microxplorer.plugins.IPUIPlugin#setConfigurationState()
   */
  @Override
  public void setConfigurationState() {
    // set to nominal state
    getStm32WpanManager().setConfigurationStateIPConfigured(true);    
    // These parameters must have values wherever equals or contains is called on them below; only
    // THREAD is checked for null.
    String BLE_Value  = ip.getParameterValue("BLE", null);
    String ZigbeeEnable = ip.getParameterValue("ZIGBEE", null);
    String ZGB_NB_ENDPOINTS_Value = ip.getParameterValue("ZGB_NB_ENDPOINTS", null);
    String THREAD_Value =ip.getParameterValue("THREAD", null);      
    String state =getStm32WpanManager().getConfigurationState();
    String BLE_TRANSPARENT_MODE_UART_Value = ip.getParameterValue(STM32_WPANConstants.BLE_TRANSPARENT_MODE_UART, null);
    String CFG_UART_GUI_Value = ip.getParameterValue("CFG_UART_GUI", null);
    String THREAD_APPLICATION_Value = ip.getParameterValue("THREAD_APPLICATION", null);
    String CFG_CLI_UART_Value = ip.getParameterValue("CFG_CLI_UART", null);
    Mcu lMcu = MxSystem.getMxMcu();
    String valCortex = lMcu.getName();
    java.util.List<Mode> listWPANMode = ip.getAllModesSet(); 
    List<String> listeModeActiv =new ArrayList<>();
    for (Mode m : listWPANMode)
    {
      listeModeActiv.add(m.toString());
    }
    // On STM32WBA the set modes of each companion IP are collected as strings first, then each
    // rule below can only move the state to Error, never back.
    if(mcu.getFamily().equals("STM32WBA")) {              
      String valSupported = ip.getParameterValue("CFG_SCM_SUPPORTED", null);
      String valSNVMA = ip.getParameterValue("USE_SNVMA_NVM", null);                   
      String valCallibration = ip.getParameterValue("USE_TEMPERATURE_BASED_RADIO_CALIBRATION", null);       
      List<String> listeModeADC = new ArrayList<>(); 
      List<String> listeModeRCC =new ArrayList<>(); 
      List<String> listeModeRAMCFG =new ArrayList<>(); 
      List<String> listeModeRF =new ArrayList<>();     
      List<String> listeModeRTC=new ArrayList<>(); 
      List<String> listeModeCORTEX =new ArrayList<>(); 
      List<String> listeModeTIM16 =new ArrayList<>();
      if(!lMcu.getIP("ADC4").getAllModesSet().isEmpty())
      {
        for (Mode m : lMcu.getIP("ADC4").getAllModesSet())
        {
          listeModeADC.add(m.toString());
        }
      }
      if(!lMcu.getIP("RCC").getAllModesSet().isEmpty())
      {
        for (Mode m : lMcu.getIP("RCC").getAllModesSet())
        {
          listeModeRCC.add(m.toString());
        }
      }
      if(!lMcu.getIP("RAMCFG").getAllModesSet().isEmpty())
      {
        for (Mode m : lMcu.getIP("RAMCFG").getAllModesSet())
        {
          listeModeRAMCFG.add(m.toString());
        }
      }
      
      if(!lMcu.getIP("RF").getAllModesSet().isEmpty())
      {
        for (Mode m : lMcu.getIP("RF").getAllModesSet())
        {
          listeModeRF.add(m.toString());
        }
      }
      
      if(!lMcu.getIP("RTC").getAllModesSet().isEmpty())
      {
        for (Mode m : lMcu.getIP("RTC").getAllModesSet())
        {
          listeModeRTC.add(m.toString());
        }
      }
      if(valCortex.equals("STM32WBA50KGUx"))
      {
        if(!lMcu.getIP("CORTEX_M33").getAllModesSet().isEmpty())
        {
          for (Mode m : lMcu.getIP("CORTEX_M33").getAllModesSet())
          {
            listeModeCORTEX.add(m.toString());
          }
        }
      }else
      {
        if(!lMcu.getIP("CORTEX_M33_NS").getAllModesSet().isEmpty()) 
        {
          for (Mode m : lMcu.getIP("CORTEX_M33_NS").getAllModesSet())
          {
            listeModeCORTEX.add(m.toString());
          }
        }
      }
      if(!lMcu.getIP("TIM16").getAllModesSet().isEmpty())
      {
        for (Mode m : lMcu.getIP("TIM16").getAllModesSet())
        {
          listeModeTIM16.add(m.toString());
        }
      }
      // Companion checks apply only when at least one wireless mode is set.
      if(!listWPANMode.isEmpty())
      {
        // Modes other than BLE_Simplest need TIM16 with OPM_bit when CFG_SCM_SUPPORTED is "1",
        // RAMCFG1_Activate, CRC when USE_SNVMA_NVM is "1", ADC4 IN-TempSens when calibration is
        // "1", ICACHE, RNG, and RTC with Enabled, Calendar and Alarm A.
        if(!listeModeActiv.contains("BLE_Simplest:true")) 
        {
          //TIM16
          if((lMcu.getIP("TIM16").getAllModesSet().isEmpty()&&valSupported.equals("1"))||(!lMcu.getIP("TIM16").getAllModesSet().isEmpty()&& !listeModeTIM16.contains("OPM_bit:true")&& valSupported.equals("1"))) {              
              state = "Error" ;
          }
          //RAMCFG
          if(lMcu.getIP("RAMCFG").getAllModesSet().isEmpty() || 
              (!lMcu.getIP("RAMCFG").getAllModesSet().isEmpty() && !listeModeRAMCFG.contains("RAMCFG1_Activate:true"))) {               
            state = "Error" ;
          }
          //CRC
          if(lMcu.getIP("CRC").getAllModesSet().isEmpty() && valSNVMA.equals("1")) {               
            state = "Error" ;                
            }
          //ADC4
          if((!lMcu.getIP("ADC4").getAllModesSet().isEmpty()&& !listeModeADC.contains("IN-TempSens:true") && valCallibration.equals("1"))
             || (lMcu.getIP("ADC4").getAllModesSet().isEmpty() && valCallibration.equals("1"))) {               
            state = "Error" ;          
            }                                
          //ICACHE
          if(lMcu.getIP("ICACHE").getAllModesSet().isEmpty())
          {
            state = "Error" ; 
          }
          //RNG
          if(lMcu.getIP("RNG").getAllModesSet().isEmpty()) {               
            state = "Error" ;                
            }
          //RTC
          if(lMcu.getIP("RTC").getAllModesSet().isEmpty()||
              (!listeModeRTC.contains("RTC_Enabled:true")) || 
              (!listeModeRTC.contains("RTC_Calendar:true"))|| !listeModeRTC.contains("Alarm A:true")) {               
            state = "Error" ;                
            }
          
        }
        // BLE_Server and BLE_Router also need a non-zero AD_DATA_LENGTH.
        if(listeModeActiv.contains("BLE_Server:true")||listeModeActiv.contains("BLE_Router:true")) 
        {
          String val = ip.getParameterValue("AD_DATA_LENGTH", null);
          if (val.equals("0")) {
            state = "Error" ;
          }         
        }   
        // Every wireless mode needs the HSE oscillator, RF_Activate, RTC Enabled and Calendar, and
        // Cortex External_Mode.
        if((!lMcu.getIP("RCC").getAllModesSet().isEmpty()&&!listeModeRCC.contains("HSE-External-Oscillator:true"))||
            (lMcu.getIP("RCC").getAllModesSet().isEmpty())) 
        {
          state = "Error" ;
        }
        if((!lMcu.getIP("RF").getAllModesSet().isEmpty()&&!listeModeRF.contains("RF_Activate:true"))||
            (lMcu.getIP("RF").getAllModesSet().isEmpty())) 
        {
          state = "Error" ;
        }
        if((lMcu.getIP("RTC").getAllModesSet().isEmpty())||! listeModeRTC.contains("RTC_Enabled:true") || !listeModeRTC.contains("RTC_Calendar:true")) 
        {
          state = "Error" ;
        }
        if(!listeModeCORTEX.contains("External_Mode:true"))
        {
          state = "Error" ;
        }
        // THREAD modes also need AES, HASH and PKA all in use.
        if(listeModeActiv.contains("THREAD_Skeleton:true")||listeModeActiv.contains("THREAD:true"))
        {
          if(lMcu.getIP("AES").getAllModesSet().isEmpty() || 
              lMcu.getIP("HASH").getAllModesSet().isEmpty()||
              lMcu.getIP("PKA").getAllModesSet().isEmpty())
          {
            state = "Error" ;
          }
        } 
      }
    }
    // Zigbee enabled on STM32WBA with zero endpoints is an error.
    if(mcu.getFamily().equals("STM32WBA") && ZigbeeEnable.contains("Enabled") && ZGB_NB_ENDPOINTS_Value.equals("0")) {
      state = "Error" ;
    }
    // On STM32WB, BLE transparent mode or the THREAD TD application needs a UART choice containing
    // "hw_"; otherwise, when no error is set yet, the base-class state replaces it.
    if(BLE_Value.contains("Enabled") && BLE_TRANSPARENT_MODE_UART_Value.contains("Enabled") && mcu.getFamily().equals("STM32WB") && !CFG_UART_GUI_Value.contains("hw_")) {
      state = "Error" ;
    } else if(THREAD_Value != null && THREAD_Value.contains("Enabled") && THREAD_APPLICATION_Value.contains("TD") && mcu.getFamily().equals("STM32WB") && !CFG_CLI_UART_Value.contains("hw_")) {
      state = "Error" ;
    }else {
      state = applyBaseStateIfNotInError(state);
    }

      if(mcu.getFamily().equals("STM32WBA"))
      {        
        // On STM32WBA the interrupt flag can still force Error after the base state was applied.
        if(!isIrqUsable) {          
          state = "Error" ;          
        } else {
          state = applyBaseStateIfNotInError(state);
        }       
      }
      
      // The first parameter with an invalid service name forces Error in the manager and ends the
      // scan.
      for (Parameter p: getStm32WpanManager().getIpParameters())
      {
        if(getStm32WpanManager().hasServiceNameNotValidValue(p))
        {
          getStm32WpanManager().setConfigurationState("Error");
          state = getStm32WpanManager().getConfigurationState();
          break;
        }
      }
      getStm32WpanParametersView().rebuild();
      // The view is rebuilt on every call, and the resulting state is stored in the inherited
      // mState.
      mState = state;
    }
      
    private void updateLsclkLse() {
      IP clock = MxSystem.getMxMcu().getIP("RCC");
      String RTCClockSelection = clock.getParameterValue(STM32_WPANConstants.RTCClockSelection, null);
      String CFG_LSCLK_LSE = ip.getParameterValue("CFG_LSCLK_LSE", null);
      // LSE as RTC clock sets CFG_LSCLK_LSE to "1", refreshing the panel instead when it already
      // is "1"; HSI64M_DIV2048 or any other source sets "0", and the panel refreshes only for
      // HSI64M_DIV2048 when it was already "0".
      if (RTCClockSelection.equals("RCC_RTC_WDG_BLEWKUP_CLKSOURCE_LSE")) {
        if (CFG_LSCLK_LSE.equals("1")) {
          getStm32WpanPanel().update();
        } else {
          ip.setParameterValueNoFire("CFG_LSCLK_LSE", "1");
        }
      } else if (RTCClockSelection.equals("RCC_RTC_WDG_BLEWKUP_CLKSOURCE_HSI64M_DIV2048")) {
        if (CFG_LSCLK_LSE.equals("0")) {
          getStm32WpanPanel().update();
        }
        ip.setParameterValueNoFire("CFG_LSCLK_LSE", "0");
      }else
      {
        ip.setParameterValueNoFire("CFG_LSCLK_LSE", "0");
      }
    }
      
    public String applyBaseStateIfNotInError(String state) {
      // Without an error, the base-class state is computed, copied into the manager and returned.
      if(!state.equals("Error")) {
        super.setConfigurationState();
        // The base state is copied into the manager and read back, so the returned text is
        // whatever the manager holds.
        getStm32WpanManager().setConfigurationState(super.getConfigurationState());
        state =getStm32WpanManager().getConfigurationState();
      }
      return state;
    }

    /**
     * allow to do the restore to default and update phase.
     */
    public void restoreDefault() {
      
      //restore the default tab number
      getStm32WpanManager()
          .setOldNbDuplicatedTab(getStm32WpanManager().getNbDuplicatedTab());
      // The tab count returns to the initial number and the duplicated parameters and tabs follow;
      // the old count is then set to the initial number so later endpoint duplication starts from
      // there.
      getStm32WpanManager().setNbDuplicatedTab(getStm32WpanManager().getInitialNumber());
      getStm32WpanManager().updateDuplicationParameters(getStm32WpanManager());      
      getStm32WpanPanel()
          .manageDuplicatedTabs(getStm32WpanManager().getOldNbDuplicatedTab(),
              getStm32WpanManager().getNbDuplicatedTab(), mclstm32WpanParamManager);
      //use the initial number of endpoint when duplicating the endpoint
      getStm32WpanManager()
          .setOldNbDuplicatedTab(getStm32WpanManager().getInitialNumber());      
      // Used endpoint IDs are cleared so new endpoints can take them again.
      getStm32WpanManager().clearUsedEndpointIDs(); 
      
      String family = mcu.getFamily();
      if(family.equals("STM32WBA")) {            
        // STM32WBA also resets its configuration and re-syncs the radio priority; STM32WB0 uses
        // its own reset.
        getStm32WpanManager().initResetConfiguration();  
        getAndSetRadioIrq();   
      }
      if(family.equals("STM32WB0")) {             
          getStm32WpanManager().initResetConfigurationWB0x();      
      }
    }

    /**
     * get the manager.
     * 
     * @return the stm32wpan parameter manager
     */
    public STM32_WPANParamManager getStm32WpanManager() {
      // Created on first use with this plugin and its IP; every other getter relies on this one.
      if (null == mclstm32WpanParamManager) {
        setStm32WpanManager(new STM32_WPANParamManager(this, ip));
      }
      return mclstm32WpanParamManager;
    }

    /**
     * set the stm32wpan manager.
     * 
     * @param stm32WpanParamManager
     *          the new stm32wpan parameter manager
     */
    public void setStm32WpanManager(STM32_WPANParamManager stm32WpanParamManager) {
      this.mclstm32WpanParamManager = stm32WpanParamManager;
    }

    /**
     * get the stm32wpan panel.
     * 
     * @return the stm32wpan main panel
     */
    public STM32_WPANPanel getStm32WpanPanel() {
      if (null == mclStm32WpanMainPanel) {
        // Building the panel first creates the manager and the view when they are missing.
        setStm32WpanPanel(new STM32_WPANPanel(this, getStm32WpanManager(),
            getStm32WpanParametersView()));
      }
      return mclStm32WpanMainPanel;
    }

    /**
     * set the stm32wpan panel.
     * 
     * @param panel
     *          the new stm32wpan main panel
     */
    public void setStm32WpanPanel(STM32_WPANPanel panel) {
      this.mclStm32WpanMainPanel = panel;
    }

    /**
     * get the stm32wpan parameter view.
     * 
     * @return the stm32wpan parameters view
     */
    public STM32_WPANParametersView getStm32WpanParametersView() {
      if (null == mclStm32WpanParametersView) {
        // The view is created on demand from the manager.
        setStm32WpanParametersView(new STM32_WPANParametersView(getStm32WpanManager()));
      }
      return mclStm32WpanParametersView;
    }

    /**
     * set the stm32wpan parameter view.
     * 
     * @param paramView
     *          the new stm32wpan parameters view
     */
    public void setStm32WpanParametersView(STM32_WPANParametersView paramView) {
      this.mclStm32WpanParametersView = paramView;
    }


    /**
     * clean up stm32wpan main panel.
     */
    public void cleanUpStm32WpanMainPanel() {
      if (mclStm32WpanMainPanel != null) {
        // The field is cleared even when there was no panel, so the next getter builds a new one.
        mclStm32WpanMainPanel.cleanUp();
      }
      mclStm32WpanMainPanel = null;
    }

}
