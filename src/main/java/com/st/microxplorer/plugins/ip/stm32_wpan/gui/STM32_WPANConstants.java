/*
 * Defines the string keys and default values that the STM32_WPAN GUI works with for BLE, Thread,
 * Zigbee, UART and radio parameters, plus two lists that group some of those keys. Most fields are
 * compile-time constants. The non-final ones (the Zigbee endpoint names, the config file
 * references, the endpoint count, the BLE transparent UART key and the RTC clock key) are shared
 * static state for the whole process. A call to one of the static setters changes what every later
 * getter or direct read returns, until the next setter call.
 */
package com.st.microxplorer.plugins.ip.stm32_wpan.gui;

import java.util.Arrays;
import java.util.List;

/**
 * Holds only static members; the private constructor below stops any instance from being made.
 */
public final class STM32_WPANConstants {
	public static final String PLUGIN = "STM32_WPAN";
	
	public static final String LOCAL_NAME_FORMATTED = "LOCAL_NAME_FORMATTED";
    public static final String BT_SIG_HEART_RATE_SENSOR = "BT_SIG_HEART_RATE_SENSOR"; 
	
	public static final String UART_CLI = "UART_CLI";
	public static final String THREAD = "THREAD";
	public static final String BLE = "BLE";
	public static final String ZIGBEE = "ZIGBEE";
	/**
	 * The value is "STM32_WPAN_Enabled", not the field name, so lookups under this key must use
	 * that exact string.
	 */
	public static final String STM32_WPAN_MODE = "STM32_WPAN_Enabled";
	/**
	 * STM32WBA and STM32WB0 hold the same strings as McuFamilyWBA and McuFamilyWB0, so a
	 * comparison against either field of a pair gives the same result.
	 */
	public static final String STM32WBA = "STM32WBA";
	public static final String STM32WB0 = "STM32WB0";
	public static final String RADIO_SW_LOW_INTR_NUM = "RADIO_SW_LOW_INTR_NUM";
	public static final String BLE_APPLICATION_TYPE = "BLE_APPLICATION_TYPE";
	
	/**
	 * Not final: setBleTransparentModeUart replaces this value, and it is also public, so any
	 * class can assign it directly.
	 */
	public static String BLE_TRANSPARENT_MODE_UART = "BLE_TRANSPARENT_MODE_UART";
	/**
	 * Not final and public, with no setter in this class, so only a direct assignment can change
	 * it.
	 */
	public static String RTCClockSelection = "RTCClockSelection";
	public static final String CFG_UART_GUI = "CFG_UART_GUI";
	public static final String UART_CFG_CONFIGURED = "hw_";
	public static final String THREAD_APPLICATION = "THREAD_APPLICATION";
	public static final String CFG_CLI_UART = "CFG_CLI_UART";
	
	public static final String ENABLED = "Enabled";
	public static final String DISABLED = "Disabled";
	public static final String CONFIGURED = "CONFIGURED";
	
	/**
	 * The value "TD" differs from the field name; go by the value when matching parameter keys.
	 */
	public static final String THREAD_PARAM = "TD";
    
	public static final String CFG_FAST_CONN_ADV_INTERVAL_MIN = "CFG_FAST_CONN_ADV_INTERVAL_MIN";
	public static final String CFG_FAST_CONN_ADV_INTERVAL_MAX = "CFG_FAST_CONN_ADV_INTERVAL_MAX";
	public static final String ADV_INTERVAL_MIN = "ADV_INTERVAL_MIN";
	public static final String ADV_INTERVAL_MAX = "ADV_INTERVAL_MAX";
	public static final String ADV_LP_INTERVAL_MIN = "ADV_LP_INTERVAL_MIN";
	public static final String ADV_LP_INTERVAL_MAX = "ADV_LP_INTERVAL_MAX";
	public static final String CFG_BLE_CONN_EVENT_LENGTH_MAX = "CFG_BLE_CONN_EVENT_LENGTH_MAX";
	public static final String CFG_LP_CONN_ADV_INTERVAL_MIN = "CFG_LP_CONN_ADV_INTERVAL_MIN";
	public static final String CFG_LP_CONN_ADV_INTERVAL_MAX = "CFG_LP_CONN_ADV_INTERVAL_MAX";
	public static final String AD_TYPE_SLAVE_CONN_INTERVAL_MIN = "AD_TYPE_SLAVE_CONN_INTERVAL_MIN";
	public static final String AD_TYPE_SLAVE_CONN_INTERVAL_MAX = "AD_TYPE_SLAVE_CONN_INTERVAL_MAX";
	public static final String CFG_GAP_DEVICE_NAME = "CFG_GAP_DEVICE_NAME";
	public static final String AD_TYPE_COMPLETE_LOCAL_NAME = "AD_TYPE_COMPLETE_LOCAL_NAME";
	public static final String AD_TYPE_SHORTENED_LOCAL_NAME = "AD_TYPE_SHORTENED_LOCAL_NAME";
	public static final String AD_TYPE_URI_DATA = "AD_TYPE_URI_DATA"; 
	
	
	public static final String LOCAL_NAME = "LOCAL_NAME"; 
	public static final String CUSTOM_TEMPLATE = "CUSTOM_TEMPLATE";
	public static final String BLE_MODE_PERIPHERAL = "BLE_MODE_PERIPHERAL";
	public static final String CUSTOM_P2P_SERVER = "CUSTOM_P2P_SERVER";
	public static final String NAME = "NAME";
	public static final String PLEASE = "Please";
	public static final String ERROR = "Error";
	public static final String CFG_BLE_IR = "CFG_BLE_IR";
	public static final String CFG_BLE_ER = "CFG_BLE_ER";
	public static final String AD_SERVICE_CLASS_UUID_1 = "AD_SERVICE_CLASS_UUID_1";
	public static final String AD_SERVICE_CLASS_UUID_2 = "AD_SERVICE_CLASS_UUID_2";
	public static final String AD_SERVICE_CLASS_UUID_3 = "AD_SERVICE_CLASS_UUID_3";
	public static final String AD_SERVICE_CLASS_UUID_4 = "AD_SERVICE_CLASS_UUID_4";
	public static final String AD_SERVICE_CLASS_UUID_5 = "AD_SERVICE_CLASS_UUID_5";
	public static final String AD_SERVICE_CLASS_UUID_6 = "AD_SERVICE_CLASS_UUID_6";
	public static final String AD_SERVICE_CLASS_UUID_7 = "AD_SERVICE_CLASS_UUID_7";
	public static final String AD_SERVICE_CLASS_UUID_8 = "AD_SERVICE_CLASS_UUID_8";
	public static final String AD_SERVICE_CLASS_UUID_9 = "AD_SERVICE_CLASS_UUID_9";
	public static final String AD_SERVICE_CLASS_UUID_10 = "AD_SERVICE_CLASS_UUID_10";
	public static final String AD_SERVICE_CLASS_UUID_11 = "AD_SERVICE_CLASS_UUID_11";
	public static final String AD_TYPE_128_BIT_SERV_UUID_CMPLT_LIST = "AD_TYPE_128_BIT_SERV_UUID_CMPLT_LIST";
	
	public static final String BLE_GATT = "BLE GATT";
	/**
	 * The value starts with an underscore, so appending it to a key such as "SERVICE" gives
	 * "SERVICE_LONG_NAME".
	 */
	public static final String LONG_NAME = "_LONG_NAME";
	
	//Endpoint parameters
	public static String ORIGINAL_ENDPOINT_ID = "ENDPOINT1_ID_ZGB";
	public static final String ORIGINAL_ENDPOINT_ID_DEFAULTVALUE = "0";
	public static final String ORIGINAL_NUMBER_OF_SERVICE_DEFAULTVALUE = "0";
	/**
	 * Mutable, starting at 1, and changed only through setInitialNbEndPoint or a direct
	 * assignment; there is no getter, so callers read the field itself.
	 */
	public static int INITIAL_NB_ENDPOINTS = 1;
	public static final String ENDPOINT = "ENDPOINT";
	public static final String ENDPOINT_TABNAME = "Endpoint";
	public static String ENDPOINT_REF = "ENDPOINT1";
	public static final String NB_ENDPOINTS = "ZGB_NB_ENDPOINTS";
	public static String ZIGBEE_ENDPOINT = "MOD_ZGB_ENDPOINT";
	public static final String LATEST_TAB = "User Constants";
	
	public static String REF_CONFIG_FILE = "ZIGBEE_APP_ZIGBEE_C";
	public static String REF_CONFIG_HEAD_FILE = "ZIGBEE_APP_ZIGBEE_ENDPOINT_H";
	public static String MOD_ENDPOINT_TO_DUPLICATE = "MOD_ENDPOINT_TO_DUPLICATE";
	public static final String ZGB_ENDPOINT_ID = "_ID_ZGB";
	
	public static final String PANEL_SHEET_ZGB_CONFIGURATION = "Configuration";
	public static final String PANEL_SHEET_ZGB_APPLICATIONS = "ZIGBEE Applications and Services";
	
	public static final String NUMBER_OF_SERVICES = "NUMBER_OF_SERVICES";
	public static final String SERVICE_NUMBER_OF_CHARACTERISTICS = "SERVICE0_NUMBER_OF_CHARACTERISTICS";
	public static final String SERVICE_LONG_NAME = "SERVICE_LONG_NAME";
	public static final String MOD_SERVICE_TO_DUPLICATE = "MOD_SERVICE_TO_DUPLICATE";
	public static final String MOD_CHARACTERISTICS_TO_DUPLICATE = "MOD_CHARACTERISTICS_TO_DUPLICATE";
	/**
	 * Services and characteristics start at 0, while INITIAL_NB_ENDPOINTS starts at 1.
	 */
	public static final int INITIAL_NB_SERVICES = 0;
    public static final int INITIAL_NB_CHARACTERISTICS = 0;
	public static final String BLE_SERVICE_ID = "_ID_BLE";
	public static final String BLE_SERVICE = "SERVICE";
	public static final String BLE_SERVICE_CHAR = "CHAR";
	/**
	 * Equals BLE_SERVICE_REF plus BLE_SERVICE_ID ("SERVICE0" + "_ID_BLE"), and all three are
	 * final, so unlike the endpoint id this equality always holds.
	 */
	public static final String ORIGINAL_SERVICE_ID = "SERVICE0_ID_BLE";
	public static final String BLE_SERVICE_REF = "SERVICE0";
	public static final String BLE_SERVICE_GROUP_REF = "CHAR0";
	public static final String BLE_SERVICE_GROUP_BASE_REF = "Characteristic";
	/**
	 * Equals BLE_SERVICE_GROUP_BASE_REF with "0" appended, in the same way that
	 * BLE_SERVICE_GROUP_REF is BLE_SERVICE_CHAR with "0" appended.
	 */
	public static final String BLE_SERVICE_GROUP_BASE_NAME = "Characteristic0";
	public static final String BLE_SERVICE_MODE = "BLE_Server";
	public static final String BLE_ROUTER_MODE = "BLE_Router";
	public static final String BLE_SERVICE_LITE = "BLE_Server_Lite";
	public static final String BLE_REF_CONFIG_FILE = "BLE_SERVICE";
	public static final String BLE_REF_CONFIG = "STM32_BLE_Init";
	public static final String WPAN_REF_CONFIG = "STM32_WPAN_Init";
	public static final String SERVICE_CHAR_VALUE_OFFSET = "SERVICE_CHAR_VALUE_OFFSET";
	
	public static final String TIMER = "CFG_SCM_TIMER";
	public static final String SUPPORTED = "CFG_SCM_SUPPORTED";
	public static final String McuFamilyWB0 = "STM32WB0";
    public static final String McuFamilyWBA = "STM32WBA";
	    
	public static final String NBDebug = "RT_DEBUG_GPIO_NUMBER";
	public static final String CALIBRATION = "USE_TEMPERATURE_BASED_RADIO_CALIBRATION";
	
	//BLE specific constant
	public static final String SNVMA = "USE_SNVMA_NVM";
    public static final String DATALENGTH = "AD_DATA_LENGTH";
    
    /**
     * Arrays.asList returns a fixed-size list: set() replaces an entry, but add or remove throws
     * UnsupportedOperationException. The field being final only fixes the reference, not the
     * contents. All the keys listed here are final constants, so the entries match the fields.
     */
    protected static final List<String> SPECIFIC_MODIFIED_PARAMETERS = Arrays.asList(CFG_FAST_CONN_ADV_INTERVAL_MIN,
	    CFG_FAST_CONN_ADV_INTERVAL_MAX, ADV_INTERVAL_MIN, ADV_INTERVAL_MAX, ADV_LP_INTERVAL_MIN, 
			ADV_LP_INTERVAL_MAX, CFG_BLE_CONN_EVENT_LENGTH_MAX, RADIO_SW_LOW_INTR_NUM, CFG_LP_CONN_ADV_INTERVAL_MIN, 
			CFG_LP_CONN_ADV_INTERVAL_MAX, AD_TYPE_SLAVE_CONN_INTERVAL_MIN, AD_TYPE_SLAVE_CONN_INTERVAL_MAX, TIMER,
			SUPPORTED, CALIBRATION, SNVMA, CFG_GAP_DEVICE_NAME, AD_TYPE_COMPLETE_LOCAL_NAME, AD_TYPE_SHORTENED_LOCAL_NAME,
			AD_TYPE_URI_DATA, LOCAL_NAME, CUSTOM_TEMPLATE, BLE_MODE_PERIPHERAL, CUSTOM_P2P_SERVER, NBDebug, NB_ENDPOINTS,
			NUMBER_OF_SERVICES, CFG_BLE_IR, CFG_BLE_ER, AD_SERVICE_CLASS_UUID_1, AD_SERVICE_CLASS_UUID_2, 
			AD_SERVICE_CLASS_UUID_3, AD_SERVICE_CLASS_UUID_4, AD_SERVICE_CLASS_UUID_5, AD_SERVICE_CLASS_UUID_6,
			AD_SERVICE_CLASS_UUID_7, AD_SERVICE_CLASS_UUID_8, AD_SERVICE_CLASS_UUID_9, AD_SERVICE_CLASS_UUID_10, 
			AD_SERVICE_CLASS_UUID_11, AD_TYPE_128_BIT_SERV_UUID_CMPLT_LIST, BLE_APPLICATION_TYPE);
	/**
	 * The list stores the value that ORIGINAL_ENDPOINT_ID had when the class was initialised
	 * ("ENDPOINT1_ID_ZGB"). A later setOriginalEndPointId call reassigns the field but does not
	 * change this list entry.
	 */
	protected static final List<String> SPECIFIC_PARAMETERS_DYNAMICALLY_CREATED = Arrays.asList(SERVICE_NUMBER_OF_CHARACTERISTICS,
			 SERVICE_LONG_NAME, ORIGINAL_ENDPOINT_ID);

	//No instance of this class is required
	private STM32_WPANConstants(){ 
		// Throwing here, as well as making the constructor private, means that even a reflective
		// call cannot produce an instance.
		throw new IllegalStateException("STM32_WPANConstants class"); 
	}
	
	/**
	 * Stores the argument as given, with no check for null or empty; later reads of
	 * BLE_TRANSPARENT_MODE_UART then return this value instead of its initial key string.
	 */
	public static void setBleTransparentModeUart(String tabName) {
		BLE_TRANSPARENT_MODE_UART = tabName;
	}
	
	/**
	 * This setter and the ones below are plain static assignments with no synchronization or
	 * validation, so the last call wins and every caller sees the new value.
	 */
	public static void setRefConfigFile(String refConfigFile) {
		REF_CONFIG_FILE = refConfigFile;
	}
	
	public static void setRefConfigHeadFile(String refConfigFile) {
		REF_CONFIG_HEAD_FILE = refConfigFile;
	}
	
	public static void setOriginalEndPointId(String originalEndPointId) {
		ORIGINAL_ENDPOINT_ID = originalEndPointId;
	}
	
	public static void setZigbeeEndPoint(String zigbeeEndPoint) {
		ZIGBEE_ENDPOINT = zigbeeEndPoint;
	}
	
	public static void setZigbeeEndPointToDuplicate(String zigbeeEndPointToDuplicate) {
		MOD_ENDPOINT_TO_DUPLICATE = zigbeeEndPointToDuplicate;
	}
	
	public static void setEndPointRef(String endPointRef) {
		ENDPOINT_REF = endPointRef;
	}
	
	/**
	 * Returns the current value, which may differ from the initial "ENDPOINT1_ID_ZGB" after
	 * setOriginalEndPointId has been called.
	 */
	public static String getOriginalEndPointId() {
		return ORIGINAL_ENDPOINT_ID;
	}
	
	public static String getZigbeeEndPoint() {
		return ZIGBEE_ENDPOINT;
	}
	
	public static String getZigbeeEndPointToDuplicate() {
		return MOD_ENDPOINT_TO_DUPLICATE;
	}
	
	public static String getEndPointRef() {
		return ENDPOINT_REF;
	}
	
	/**
	 * Only affects code that reads INITIAL_NB_ENDPOINTS after this call; values already copied
	 * elsewhere keep the old count.
	 */
	public static void setInitialNbEndPoint(int initialNbEndPoint) {
		INITIAL_NB_ENDPOINTS = initialNbEndPoint;
	}
}
