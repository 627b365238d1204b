/*
 * Checks the plug-in on an STM32WB55 description with STM32_WPAN_Enabled set. It covers values
 * typed into the panel and the parameters derived from them, the titles of the duplicated tabs,
 * the configuration state and the reset when the mode goes off. tabTitles lists the description's
 * tabs "Configuration" and ZIGBEE_TAB first, then the service or endpoint tabs.
 */
package com.st.microxplorer.plugins.ip.stm32_wpan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class Stm32WbTest extends PluginTestSupport {

  private static final String WB = "STM32WB55RGVx.txt";

  private static final String ZIGBEE_TAB = "ZIGBEE Applications and Services";

  @Test
  void localNameIsCutAndFormatted() throws Exception {
    start(WB, "STM32_WPAN_Enabled");
    set("LOCAL_NAME", "ABCDEFGHIJ");
    // Ten characters are cut to seven, and to five once the heart rate sensor is enabled.
    assertEquals("ABCDEFG", value("LOCAL_NAME"));
    assertEquals(",'A','B','C','D','E','F','G'", value("LOCAL_NAME_FORMATTED"));
    set("BT_SIG_HEART_RATE_SENSOR", "Enabled");
    set("LOCAL_NAME", "ABCDEFGHIJ");
    assertEquals(",'A','B','C','D','E'", value("LOCAL_NAME_FORMATTED"));
  }

  @Test
  void keysAndUuidsAreFormatted() throws Exception {
    start(WB, "STM32_WPAN_Enabled");
    set("CFG_BLE_IR", "A1 B2 c3");
    // "A1" and "B2" get the 0x prefix while "c3" is left as typed.
    assertEquals("0xA1 0xB2 c3", value("CFG_BLE_IR_HEX"));
    set("AD_SERVICE_CLASS_UUID_1", "01,02 03");
    // Split on comma and space, the three bytes come back in reverse order.
    assertEquals("[03, 02, 01]", value("AD_SERVICE_CLASS_UUID_1_INV"));
  }

  @Test
  void servicesAreTitledByTheirNamesWhichMustDiffer() throws Exception {
    start(WB, "STM32_WPAN_Enabled");
    set("NUMBER_OF_SERVICES", "2");
    set("SERVICE1_NUMBER_OF_CHARACTERISTICS", "2");
    // The copy's default "Characteristic0" ends in 0, so the manager's duplicate turns it into
    // "Characteristic2" for characteristic 2.
    assertEquals("Characteristic2", value("SERVICE1_CHAR2_LONG_NAME"));
    assertEquals("CHAR_PROP_NONE", value("SERVICE1_CHAR1_PROP_NOTIFY"));
    // Service 2 still has no characteristics, so it has no copies.
    assertNull(value("SERVICE2_CHAR1_LONG_NAME"));

    set("SERVICE1_LONG_NAME", "Heart");
    assertEquals(List.of("Configuration", ZIGBEE_TAB, "Heart", "Service2"), tabTitles());

    set("SERVICE2_LONG_NAME", "Heart");
    set("CFG_GAP_DEVICE_NAME", "A");
    // hasServiceNameNotValidValue flags two shown services with the same name, and an empty name.
    assertEquals("Error", plugin.getConfigurationState());
    set("SERVICE2_LONG_NAME", "Rate");
    set("CFG_GAP_DEVICE_NAME", "B");
    assertEquals("CONFIGURED", plugin.getConfigurationState());
    set("SERVICE2_LONG_NAME", "");
    set("CFG_GAP_DEVICE_NAME", "C");
    assertEquals("Error", plugin.getConfigurationState());
  }

  @Test
  void endpointsAreTitledByTheirDistinctIds() throws Exception {
    start(WB, "STM32_WPAN_Enabled");
    set("ZIGBEE", "Enabled");
    set("ZGB_NB_ENDPOINTS", "3");
    // getNewEndpointId gives IDs 1, 2 and 3, and each tab is titled "Endpoint" plus its ID.
    assertEquals(List.of("Configuration", ZIGBEE_TAB, "Endpoint 1", "Endpoint 2", "Endpoint 3"), tabTitles());

    set("ENDPOINT2_ID_ZGB", "12");
    assertEquals(List.of("Configuration", ZIGBEE_TAB, "Endpoint 1", "Endpoint 12", "Endpoint 3"), tabTitles());

    set("THREAD", "Enabled");
    set("ZGB_NB_ENDPOINTS", "2");
    // With THREAD enabled, ZIGBEE in the description's tab title becomes THREAD, and lowering the
    // count removes ENDPOINT3's copies.
    assertEquals(List.of("Configuration", "THREAD Applications and Services", "Endpoint 1", "Endpoint 12"), tabTitles());
    assertNull(value("ENDPOINT3_ID_ZGB"));

    // ID 3 was given out before, so the new third endpoint gets the next free one
    set("ZGB_NB_ENDPOINTS", "3");
    // The held IDs are 1 and 12 and the used ones are 1, 2 and 3, so the search stops at 4.
    assertEquals("4", value("ENDPOINT3_ID_ZGB"));
  }

  @Test
  void transparentUartAndThreadCliNeedAHardwareUart() throws Exception {
    start(WB, "STM32_WPAN_Enabled");
    set("BLE_TRANSPARENT_MODE_UART", "Enabled");
    set("CFG_GAP_DEVICE_NAME", "A");
    // Transparent UART mode gives Error until CFG_UART_GUI is hw_uart1.
    assertEquals("Error", plugin.getConfigurationState());
    set("CFG_UART_GUI", "hw_uart1");
    set("CFG_GAP_DEVICE_NAME", "B");
    assertEquals("CONFIGURED", plugin.getConfigurationState());

    set("THREAD", "Enabled");
    set("BLE", "Disabled");
    set("THREAD_APPLICATION", "TD_CLI");
    set("CFG_GAP_DEVICE_NAME", "C");
    // The Thread CLI gives Error even though CFG_UART_GUI is still hw_uart1.
    assertEquals("Error", plugin.getConfigurationState());
  }

  @Test
  void modeOffRestoresTheSnapshotAndTheInitialTabs() throws Exception {
    start(WB, "STM32_WPAN_Enabled");
    set("CFG_GAP_DEVICE_NAME", "Changed");
    set("NUMBER_OF_SERVICES", "2");
    set("ZIGBEE", "Enabled");
    set("ZGB_NB_ENDPOINTS", "3");

    // Turning off the only mode disables the plug-in, restores the default name, sets the initial
    // counts of 0 services and 1 endpoint, drops the copies and leaves RTC as the only dependency.
    mode("STM32_WPAN", "STM32_WPAN_Enabled").disable();

    assertFalse(plugin.isEnabled());
    assertEquals("STM32WB", value("CFG_GAP_DEVICE_NAME"));
    assertEquals("0", value("NUMBER_OF_SERVICES"));
    assertEquals("1", value("ZGB_NB_ENDPOINTS"));
    assertNull(value("SERVICE1_LONG_NAME"));
    assertNull(value("ENDPOINT2_ID_ZGB"));
    assertEquals(List.of("RTC"), plugin.getDependencyList());
  }
}
