/*
 * Checks the wireless plug-in on an STM32WB0 description. Each test sets BLE_Server through start,
 * then drives modes or parameters and asserts on the values of STM32_BLE, COMMON_BLE or RCC. Each
 * start sets the shared fields of PluginTestSupport anew.
 */
package com.st.microxplorer.plugins.ip.stm32_wpan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class Stm32Wb0Test extends PluginTestSupport {

  private static final String WB0 = "STM32WB05KZVx.txt";

  @Test
  void enablingSwitchesCommonBleOnAndNoServerModeResetsTheServices() throws Exception {
    start(WB0, "BLE_Server");
    assertEquals(List.of("COMMON_BLE_Activate"), modesSet("COMMON_BLE"));
    assertEquals(List.of("COMMON_BLE", "RTC"), plugin.getDependencyList());
    set("NUMBER_OF_SERVICES", "1");
    // Adding a second mode while BLE_Server is set leaves the service count as typed.
    mode("STM32_BLE", "BLE_Router").setMode();
    assertEquals("1", value("NUMBER_OF_SERVICES"));

    // Both modes go off without events, then one event is fired for BLE_Server alone, so the
    // plug-in handles it with no server mode set and the count drops to "0".
    mode("STM32_BLE", "BLE_Router").disableNoFire();
    mode("STM32_BLE", "BLE_Server").disableNoFire();
    mode("STM32_BLE", "BLE_Server").firePropertyChange(true, null);

    assertEquals("0", value("NUMBER_OF_SERVICES"));
  }

  @Test
  void lastModeOffResetsTheBleAndCommonBleParameters() throws Exception {
    start(WB0, "BLE_Server");
    set("CFG_GAP_DEVICE_NAME", "Changed");
    mcu.getIP("COMMON_BLE").setParameterValue("BLE_STACK_VARIANT", "FULL");
    // the snapshot now holds the new name, so only the reset to defaults brings the old one back
    plugin.getUI();

    mode("STM32_BLE", "BLE_Server").disable();

    // The values are the description's defaults, in the plug-in's IP and in COMMON_BLE.
    assertEquals("STM32WB0", value("CFG_GAP_DEVICE_NAME"));
    assertEquals("BASIC", value("COMMON_BLE", "BLE_STACK_VARIANT"));
  }

  @Test
  void characteristicsRecordsCountTheirDescriptors() throws Exception {
    start(WB0, "BLE_Server");
    set("NUMBER_OF_SERVICES", "1");
    set("SERVICE1_NUMBER_OF_CHARACTERISTICS", "1");
    // Once characteristic 1 exists, the default of the service's record count is a formula over
    // the SERVICE1_CHAR1 parameters.
    assertEquals("=( 1 + 2*SERVICE1_NUMBER_OF_CHARACTERISTICS + (IF((SERVICE1_CHAR1_PROP_NOTIFY="
        + "BLE_GATT_SRV_CHAR_PROP_NOTIFY) | (SERVICE1_CHAR1_PROP_INDICATE=BLE_GATT_SRV_CHAR_PROP_INDICATE), 1, 0)"
        + " + IF((SERVICE1_CHAR1_PROP_BROADCAST=BLE_GATT_SRV_CHAR_PROP_BROADCAST), 1 ,0)"
        + " + SERVICE1_CHAR1_NUMBER_OF_CHAR_DESCRIPTORS))", defaultValue("STM32_BLE", "SERVICE1_MAX_ATTRIBUTES_RECORDS"));
  }

  @Test
  void rtcClockSourceSetsTheLseFlag() throws Exception {
    start(WB0, "BLE_Server");
    // Selecting LSE sets the flag to "1"; another clock source sets it back to "0".
    mcu.getIP("RCC").setParameterValue("RTCClockSelection", "RCC_RTC_WDG_BLEWKUP_CLKSOURCE_LSE");
    assertEquals("1", value("CFG_LSCLK_LSE"));
    mcu.getIP("RCC").setParameterValue("RTCClockSelection", "RCC_RTC_WDG_BLEWKUP_CLKSOURCE_HSI64M_DIV2048");
    assertEquals("0", value("CFG_LSCLK_LSE"));
  }
}
