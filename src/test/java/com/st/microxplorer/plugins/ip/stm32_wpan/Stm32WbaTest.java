/*
 * Tests for the wireless-stack plug-in on the STM32WBA52 description, driving it through mode
 * switches, typed parameter values, NVIC and DMA events and then checking the peripheral modes,
 * clock choices, interrupt settings, generated init functions and configuration state that result.
 * Most tests begin with start and then read back the plug-in's parameters through value and
 * defaultValue. Parameter changes go through set, and mode changes go through Mode.setMode and
 * Mode.disable. The configuration state is usually read after setting a device name, which makes
 * the plug-in recompute it. Init functions are read from the live map of
 * CodeGenerator.prepareFunctionList, so the plug-in's changes to an fctDefinition show up there.
 */
package com.st.microxplorer.plugins.ip.stm32_wpan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.mcu.DMARequestConfig;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Stm32WbaTest extends PluginTestSupport {

  /**
   * File name of the MCU description, resolved under stubs/mcu, either directly or copied into a
   * temporary folder.
   */
  private static final String WBA = "STM32WBA52CGUx.txt";

  private NvicVector vector(String name) {
    return mcu.getNVICService().getNvicVector(name);
  }

  /**
   * Flattens every context's list of init functions and takes the first one with that name. get()
   * throws if no enabled IP produced it. fctDefinition starts as static HAL code that is
   * generated, so any other value asserted here was set by the plug-in.
   */
  private fctDefinition function(String name) {
    return CodeGenerator.prepareFunctionList().values().stream().flatMap(List::stream)
        .filter(f -> f.getFunctionName().equals(name)).findFirst().get();
  }

  /**
   * Error conditions attached to the "1" choice of a plug-in option; get() throws if the option
   * has no such value.
   */
  private Map<String, String> errorConditionsOfValueOne(String parameter) {
    return wpan.getParameter(parameter).getPossibleValues().stream().filter(v -> v.getValue().equals("1"))
        .findFirst().get().getErrorConditions();
  }

  @Test
  void enablingSetsUpTheSharedPeripheralsClocksAndInterrupts() throws Exception {
    // Loads the MCU without start so that the radio priority and a PLL system clock are in place
    // before the wireless mode is first set.
    mcu = Mcu.load(Path.of("stubs/mcu", WBA));
    vector("RADIO_IRQn").setInterruptPreemptionPriority(2);
    mcu.getIP("RCC").setParameterValueNoFire("SYSCLKSourceVirtual", "RCC_SYSCLKSOURCE_PLLCLK");
    mode("STM32_WPAN", "BLE_Server").setMode();
    wpan = mcu.getIP("STM32_WPAN");

    assertEquals(List.of("HSE-External-Oscillator", "LSE-External-Oscillator"), modesSet("RCC"));
    assertEquals(List.of("RTC_Enabled", "RTC_Calendar", "Alarm A"), modesSet("RTC"));
    assertEquals(List.of("RF_Activate"), modesSet("RF"));
    assertEquals(List.of("External_Mode"), modesSet("CORTEX_M33_NS"));
    assertEquals(List.of("DirectMappedCache"), modesSet("ICACHE"));
    assertEquals(List.of("RAMCFG1_Activate"), modesSet("RAMCFG"));
    assertEquals(List.of("Enable_Timer", "OPM_bit"), modesSet("TIM16"));
    assertEquals(List.of("RNG_Activate"), modesSet("RNG"));
    assertEquals(List.of(), modesSet("HASH"));

    assertEquals("RCC_RTCCLKSOURCE_LSE", value("RCC", "RTCClockSelection"));
    // The PLL choice made before enabling is replaced by HSE.
    assertEquals("RCC_SYSCLKSOURCE_HSE", value("RCC", "SYSCLKSourceVirtual"));
    assertEquals("RCC_RADIOSTCLKSOURCE_LSE", value("RCC", "RSTClockSelectionVirtual"));
    assertEquals("RCC_HCLK_DIV2", value("RCC", "APB2CLKDivider"));
    assertEquals("DIV1", value("RCC", "AHB5CLKDivider"));
    // Compare with the PCLK2 default asserted once the last wireless mode is off.
    assertEquals("RCC_USART1CLKSOURCE_HSI", defaultValue("RCC", "USART1CLockSelectionVirtual"));
    assertEquals(4, vector("RTC_IRQn").getInterruptPreemptionPriority());
    assertEquals(1, vector("TIM16_IRQn").getInterruptPreemptionPriority());
    assertTrue(vector("RCC_IRQn").isInterruptEnabled());
    // The plug-in parameter takes the RADIO_IRQn priority of 2 set before enabling.
    assertEquals("2", value("RADIO_INTR_PRIO_HIGH"));
  }

  @Test
  void lastWirelessModeOffRevertsTheSharedPeripheralsClocksAndInterrupts() throws Exception {
    start(WBA, "BLE_Server");
    // USART1 is made asynchronous first so the test can check its clock default and the UART
    // callback once the wireless mode goes.
    mode("USART1", "Asynchronous").setMode();
    mode("STM32_WPAN", "BLE_Server").disable();

    for (String ip : List.of("ICACHE", "RAMCFG", "TIM16", "RNG", "RTC", "RF")) {
      assertEquals(List.of(), modesSet(ip), ip);
    }
    // Hclk_Mode appears in the Cortex modes once the wireless mode is disabled.
    assertEquals(List.of("External_Mode", "Hclk_Mode"), modesSet("CORTEX_M33_NS"));
    assertEquals(List.of(), modesSet("RCC"));
    assertEquals("RCC_RTCCLKSOURCE_LSI", defaultValue("RCC", "RTCClockSelection"));
    assertEquals("RCC_HCLK_DIV1", defaultValue("RCC", "APB2CLKDivider"));
    assertEquals("RCC_USART1CLKSOURCE_PCLK2", defaultValue("RCC", "USART1CLockSelectionVirtual"));
    assertEquals("RCC_LPUART1CLKSOURCE_PCLK7", defaultValue("RCC", "LPUART1CLockSelectionVirtual"));
    for (String vector : List.of("RCC_IRQn", "RTC_IRQn", "TIM16_IRQn")) {
      assertFalse(vector(vector).isInterruptEnabled(), vector);
      assertEquals(0, vector(vector).getInterruptPreemptionPriority(), vector);
    }
    assertEquals("DISABLE", CodeGenerator.getRegCallBackList().get("UART"));
    assertFalse(plugin.isEnabled());
  }

  @Test
  void lastWirelessModeOffWithTrustZoneTakesTheIpsOutOfTheNonSecureContext(@TempDir Path dir) throws Exception {
    Path description = dir.resolve(WBA);
    // Copies the description with "trustzone" added after DIE492, so the loaded MCU has TrustZone
    // contexts such as CortexM33NS.
    Files.writeString(description, Files.readString(Path.of("stubs/mcu", WBA)).replace("DIE492", "DIE492 trustzone"));
    start(description, "BLE_Server");
    // Context.getIPs returns the context's own list, so the checks after disabling see the
    // removals.
    List<IP> nonSecure = mcu.getContext("CortexM33NS").getIPs();
    assertTrue(nonSecure.containsAll(List.of(mcu.getIP("ICACHE"), mcu.getIP("TIM16"), mcu.getIP("RNG"))));

    mode("STM32_WPAN", "BLE_Server").disable();

    for (String ip : List.of("ICACHE", "RAMCFG", "TIM16", "RNG")) {
      assertFalse(nonSecure.contains(mcu.getIP(ip)), ip);
      assertEquals(List.of(), modesSet(ip), ip);
    }
  }

  @Test
  void modeMixesSetCryptoInitFunctionsAndServices() throws Exception {
    start(WBA, "BLE_Host_Skeleton");
    set("NUMBER_OF_SERVICES", "1");
    set("USE_SNVMA_NVM", "1");
    // After start, ICACHE uses LL, ICACHE and RNG init functions are not static, and TIM16 and CRC
    // are called but not generated.
    assertEquals("LL", function("MX_ICACHE_Init").getDriver());
    assertFalse(function("MX_ICACHE_Init").isStatic);
    assertFalse(function("MX_RNG_Init").isStatic);
    assertFalse(function("MX_TIM16_Init").isGenCode());
    assertTrue(function("MX_TIM16_Init").isNotGenerated);
    assertTrue(function("MX_CRC_Init").isNotGenerated);
    assertEquals(List.of(), modesSet("HASH"));

    // Adding THREAD to the host skeleton turns on HASH, PKA and AES, makes CRC generated, and
    // drops the service count to 0 because no server mode is in the mix.
    mode("STM32_WPAN", "THREAD").setMode();

    assertEquals(List.of("HASH_Activate"), modesSet("HASH"));
    assertEquals(List.of("PKA_Activate"), modesSet("PKA"));
    assertEquals(List.of("AES_Activate"), modesSet("AES"));
    assertFalse(function("MX_CRC_Init").isNotGenerated);
    assertTrue(function("MX_CRC_Init").isGenCode());
    assertEquals("0", value("NUMBER_OF_SERVICES"));
    assertEquals("CONFIGURED", plugin.getConfigurationState());
  }

  @Test
  void serverModeKeepsItsServicesUntilItGoes() throws Exception {
    start(WBA, "BLE_Server");
    set("NUMBER_OF_SERVICES", "1");
    mode("STM32_WPAN", "THREAD").setMode();
    // With BLE_Server still in the mix, the count of 1 survives adding THREAD.
    assertEquals("1", value("NUMBER_OF_SERVICES"));

    mode("STM32_WPAN", "BLE_Server").disable();

    assertEquals("0", value("NUMBER_OF_SERVICES"));
    // HASH stays active after the server goes because THREAD is still set.
    assertEquals(List.of("HASH_Activate"), modesSet("HASH"));
  }

  @Test
  void namesWriteTheirLengthAndRecomputeTheState() throws Exception {
    start(WBA, "BLE_Server");
    assertEquals("CONFIGURED", plugin.getConfigurationState());
    set("CFG_GAP_DEVICE_NAME", "ABC");
    set("AD_TYPE_COMPLETE_LOCAL_NAME", "ABC");
    // "ABC" gives a device-name length of 3 but a local-name length of 4, one more for the same
    // text.
    assertEquals("3", value("CFG_GAP_DEVICE_NAME_LENGTH"));
    assertEquals("4", value("AD_TYPE_COMPLETE_LOCAL_NAME_LENGTH"));
    assertEquals("CONFIGURED", plugin.getConfigurationState());
  }

  @Test
  void intervalsAreWrittenInHexa() throws Exception {
    start(WBA, "BLE_Server");
    set("ADV_INTERVAL_MIN", "100");
    // 100 becomes 160 (100 × 1.6), written as four hex digits, 0x00A0.
    assertEquals("0x00A0", value("ADV_INTERVAL_MIN_HEXA"));
    set("BLE_MODE_PERIPHERAL", "Disabled");
    set("ADV_INTERVAL_MIN", "100");
    // With the peripheral role disabled, the same 160 is written without padding, as 0xA0.
    assertEquals("0xA0", value("ADV_INTERVAL_MIN_HEXA"));
    set("AD_TYPE_SLAVE_CONN_INTERVAL_MIN", "40");
    // 40 becomes 50 (40 / 1.25), written as 0x0032.
    assertEquals("0x0032", value("AD_TYPE_SLAVE_CONN_INTERVAL_MIN_HEXA"));
    set("ADV_LP_INTERVAL_MIN", "1000");
    // 1000 is kept as it is, so it is written as 0x03E8.
    assertEquals("0x03E8", value("ADV_LP_INTERVAL_MIN_HEXA"));
    set("CFG_BLE_CONN_EVENT_LENGTH_MAX", "1000");
    // The connection event length uses eight hex digits, so 1000 becomes 0x000003E8.
    assertEquals("0x000003E8", value("CFG_BLE_CONN_EVENT_LENGTH_MAX_HEXA"));
  }

  @Test
  void intervalTypedInHexaIsAnErrorUntilCorrectedOrTheRadioInterruptChanges() throws Exception {
    start(WBA, "BLE_Server");
    set("ADV_INTERVAL_MAX", "0x20");
    // Hex text typed into the decimal field does not change the hex form, which keeps 0x00A0.
    assertEquals("0x00A0", value("ADV_INTERVAL_MAX_HEXA"));
    set("CFG_GAP_DEVICE_NAME", "A");
    // The device name is changed only so that the plug-in recomputes the state.
    assertEquals("Error", plugin.getConfigurationState());
    set("ADV_INTERVAL_MAX", "32");
    set("CFG_GAP_DEVICE_NAME", "B");
    assertEquals("CONFIGURED", plugin.getConfigurationState());

    set("ADV_INTERVAL_MAX", "0x20");
    set("CFG_GAP_DEVICE_NAME", "A");
    assertEquals("Error", plugin.getConfigurationState());

    set("RADIO_SW_LOW_INTR_NUM", "TAMP_IRQn");

    // Picking another radio low-priority interrupt also recomputes the state, which clears the
    // error left by the hex interval.
    assertEquals("CONFIGURED", plugin.getConfigurationState());
  }

  @Test
  void optionsSwitchTheirPeripherals() throws Exception {
    start(WBA, "BLE_Server");
    set("CFG_SCM_SUPPORTED", "0");
    // Turning SCM off frees TIM16 and disables its interrupt. Turning it back on restores both
    // modes and priority 1.
    assertEquals(List.of(), modesSet("TIM16"));
    assertFalse(vector("TIM16_IRQn").isInterruptEnabled());
    set("CFG_SCM_SUPPORTED", "1");
    assertEquals(List.of("Enable_Timer", "OPM_bit"), modesSet("TIM16"));
    assertEquals(1, vector("TIM16_IRQn").getInterruptPreemptionPriority());

    set("USE_TEMPERATURE_BASED_RADIO_CALIBRATION", "1");
    assertEquals(List.of("IN-TempSens"), modesSet("ADC4"));
    set("USE_TEMPERATURE_BASED_RADIO_CALIBRATION", "0");
    assertEquals(List.of(), modesSet("ADC4"));

    set("USE_SNVMA_NVM", "1");
    assertEquals(List.of("CRC_Activate"), modesSet("CRC"));
    set("USE_SNVMA_NVM", "0");
    assertEquals(List.of(), modesSet("CRC"));

    set("RT_DEBUG_GPIO2", "RTC_DEBUG");
    set("RT_DEBUG_GPIO5", "RTC_DEBUG");
    set("RT_DEBUG_GPIO_NUMBER", "3");
    // Lowering the debug GPIO count to 3 resets GPIO5, which is above the count, to DEBUG_NONE,
    // while GPIO2 keeps its value.
    assertEquals("RTC_DEBUG", value("RT_DEBUG_GPIO2"));
    assertEquals("DEBUG_NONE", value("RT_DEBUG_GPIO5"));
  }

  @Test
  void servicesAreDuplicatedTabsWithTheirCharacteristicsRecords() throws Exception {
    start(WBA, "BLE_Server");
    set("NUMBER_OF_SERVICES", "2");
    // Each service adds a tab after the two fixed tabs.
    assertEquals(List.of("Configuration", "ZIGBEE Applications and Services", "Service1", "Service2"), tabTitles());
    assertEquals("Service2", value("SERVICE2_LONG_NAME"));
    assertEquals("0xFE40", value("SERVICE1_ID_BLE"));
    // Duplicated parameters keep the template's name as their original name.
    assertEquals("SERVICE_LONG_NAME", wpan.getParameter("SERVICE2_LONG_NAME").getOriginalName());

    set("SERVICE1_NUMBER_OF_CHARACTERISTICS", "2");
    // The record count is 1 plus 2 per characteristic. Each characteristic adds one more when it
    // notifies or indicates, and one more for broadcast. With two characteristics and none of
    // these flags set, the total is 5.
    assertEquals("=( 1 + 2*SERVICE1_NUMBER_OF_CHARACTERISTICS + (IF((SERVICE1_CHAR1_PROP_NOTIFY=CHAR_PROP_NOTIFY)"
        + " | (SERVICE1_CHAR1_PROP_INDICATE=CHAR_PROP_INDICATE), 1, 0) + IF((SERVICE1_CHAR1_PROP_BROADCAST="
        + "CHAR_PROP_BROADCAST), 1 ,0) + IF((SERVICE1_CHAR2_PROP_NOTIFY=CHAR_PROP_NOTIFY) | (SERVICE1_CHAR2_PROP_INDICATE"
        + "=CHAR_PROP_INDICATE), 1, 0) + IF((SERVICE1_CHAR2_PROP_BROADCAST=CHAR_PROP_BROADCAST), 1 ,0)))",
        defaultValue("STM32_WPAN", "SERVICE1_MAX_ATTRIBUTES_RECORDS"));
    // the host takes the panel again when the user opens the IP
    ui = plugin.getUI();
    // The panel was rebuilt for the new characteristic, so ui is refreshed before the next edit.
    assertEquals("Characteristic2", value("SERVICE1_CHAR2_LONG_NAME"));
    set("SERVICE1_CHAR2_PROP_INDICATE", "CHAR_PROP_INDICATE");
    assertEquals("CHAR_PROP_INDICATE", value("SERVICE1_CHAR2_PROP_INDICATE"));
    set("SERVICE1_NUMBER_OF_CHARACTERISTICS", "1");
    ui = plugin.getUI();
    assertEquals("Characteristic1", value("SERVICE1_CHAR1_LONG_NAME"));
    // Lowering the count removes the second characteristic's parameters, not just its rows.
    assertNull(wpan.getParameter("SERVICE1_CHAR2_LONG_NAME"));
    set("SERVICE1_NUMBER_OF_CHARACTERISTICS", "0");
    // With no characteristics, every per-characteristic term leaves the formula.
    assertEquals("=( 1 + 2*SERVICE1_NUMBER_OF_CHARACTERISTICS)", defaultValue("STM32_WPAN", "SERVICE1_MAX_ATTRIBUTES_RECORDS"));

    set("NUMBER_OF_SERVICES", "0");
    // Setting the service count to 0 removes the service tabs and the service parameters.
    assertEquals(List.of("Configuration", "ZIGBEE Applications and Services"), tabTitles());
    assertNull(wpan.getParameter("SERVICE1_LONG_NAME"));
  }

  @Test
  void zigbeeWithoutEndpointIsAnError() throws Exception {
    start(WBA, "ZIGBEE_ENDPOINT");
    set("ZIGBEE", "Enabled");
    set("CFG_GAP_DEVICE_NAME", "A");
    // Zigbee with no endpoint leaves the state in Error. One endpoint adds its tab and clears the
    // error.
    assertEquals("Error", plugin.getConfigurationState());
    set("ZGB_NB_ENDPOINTS", "1");
    assertEquals(List.of("Configuration", "ZIGBEE Applications and Services", "Endpoint 1"), tabTitles());
    set("CFG_GAP_DEVICE_NAME", "B");
    assertEquals("CONFIGURED", plugin.getConfigurationState());
  }

  @Test
  void nvicChangeCopiesTheRadioPriority() throws Exception {
    start(WBA, "BLE_Server");
    vector("RADIO_IRQn").setInterruptPreemptionPriority(5);
    // Setting the priority fires no event, so the test fires the NVIC event that the host's nvic
    // command fires after a change.
    MxSystem.getMxSystem().fire(mcu, "EventMcuSetIPParameter", "NVIC", "RADIO_IRQn");
    assertEquals("5", value("RADIO_INTR_PRIO_HIGH"));
  }

  @Test
  void usartDmaRequestsBecomeSemaphoresThatReplaceTheOlderOnes() throws Exception {
    start(WBA, "BLE_Server");
    DMAService dma = (DMAService) mcu.getDmaService("DMA");
    dma.addUserRequest(new UserDMARequest("USART1_TX", "Channel0", List.of(new DMARequestConfig("USART1"))));
    dma.addUserRequest(new UserDMARequest("SPI1_RX", "Channel1", List.of(new DMARequestConfig("SPI1"))));
    // A DMA request becomes a condition named request_channel. Only USART emitters qualify here,
    // so the SPI1 request gives none.
    assertTrue(wpan.parser.checkCondition("USART1_TX_Channel0"));
    assertFalse(wpan.parser.checkCondition("SPI1_RX_Channel1"));

    dma.getUserRequests().clear();
    dma.addUserRequest(new UserDMARequest("LPUART1_RX", "Channel2", new ArrayList<>(List.of(new DMARequestConfig("LPUART1")))));

    // The LPUART1 request's event replaces the USART1 condition, because clearing the list
    // directly fired nothing.
    assertFalse(wpan.parser.checkCondition("USART1_TX_Channel0"));
    assertTrue(wpan.parser.checkCondition("LPUART1_RX_Channel2"));

    // the user removes the last request
    dma.getUserRequests().clear();
    // Clearing fires no event, so the DMA event is fired by hand for the plug-in to drop the last
    // semaphore.
    MxSystem.getMxSystem().fire(mcu, "EventMcuSetIPParameter", "DMA", "LPUART1_RX");
    assertFalse(wpan.parser.checkCondition("LPUART1_RX_Channel2"));
  }

  @Test
  void peripheralsTurnedOffUnderTheirOptionAddErrorConditions() throws Exception {
    start(WBA, "BLE_Server");
    set("USE_SNVMA_NVM", "1");
    set("USE_TEMPERATURE_BASED_RADIO_CALIBRATION", "1");
    // While CRC is active, the SNVMA option carries no error condition.
    assertTrue(errorConditionsOfValueOne("USE_SNVMA_NVM").isEmpty());

    mode("CRC", "CRC_Activate").disable();
    // IN0 keeps ADC4 in use, so only the temperature-sensor channel is missing when IN-TempSens is
    // disabled.
    mode("ADC4", "IN0").setMode();
    mode("ADC4", "IN-TempSens").disable();

    assertEquals(Map.of("!CRC_Used", "Activate CRC"), errorConditionsOfValueOne("USE_SNVMA_NVM"));
    assertEquals(Map.of("!SHANNELTSISSELECTED", "Temperature Sensor Channel has to be configured"),
        errorConditionsOfValueOne("USE_TEMPERATURE_BASED_RADIO_CALIBRATION"));
  }

  @Test
  void usartModesSwitchTheUartCallback() throws Exception {
    start(WBA, "BLE_Server");
    mode("USART2", "Asynchronous").setMode();
    // Only the USART2 mode changes here, and the UART callback follows it on and off.
    assertEquals("ENABLE", CodeGenerator.getRegCallBackList().get("UART"));
    mode("USART2", "Asynchronous").disable();
    assertEquals("DISABLE", CodeGenerator.getRegCallBackList().get("UART"));
  }

  @Test
  void hashClashesWithTheRadioLowPriorityInterrupt() throws Exception {
    start(WBA, "BLE_Server");
    mode("HASH", "HASH_Activate").setMode();
    // Enabling HASH leaves HASH_IRQn as the radio low-priority interrupt, which puts the state in
    // Error.
    assertEquals("HASH_IRQn", wpan.getParameterDisplayValue("RADIO_SW_LOW_INTR_NUM"));
    assertEquals("Error", plugin.getConfigurationState());
  }

  @Test
  void dependenciesAreTheSharedIpsInUseAndRtc() throws Exception {
    start(WBA, "BLE_Server");
    // Only shared IPs in use are listed, in this order, with RTC last. HASH is not listed because
    // its mode is off.
    assertEquals(List.of("RCC", "RF", "ICACHE", "RAMCFG", "TIM16", "RNG", "RTC"), plugin.getDependencyList());
  }
}
