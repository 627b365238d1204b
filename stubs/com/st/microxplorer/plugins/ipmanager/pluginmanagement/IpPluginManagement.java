// Stand-in for the host program's plug-in management: not the host itself, only what the plug-in calls.
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates, enables and disables the plug-ins of the IPs.
 */
public final class IpPluginManagement {

  /**
   * plug-in classes registered for debug, by IP name pattern.
   */
  private static final Map<String, Class<?>> DEBUG_VIEWS = new LinkedHashMap<>();

  /**
   * the plug-in created for each IP.
   */
  private static Map<IP, IPUIPlugin> plugins = new HashMap<>();

  private IpPluginManagement() {
  }

  /**
   * Makes the host use a plug-in class for the IPs whose instance name matches.
   */
  public static void registerViewForDebug(Class<?> pluginClass, String ipNameRegex) {
    DEBUG_VIEWS.put(ipNameRegex, pluginClass);
  }

  /**
   * Forgets the plug-ins of the previous MCU.
   */
  public static void reset() {
    plugins = new HashMap<>();
  }

  /**
   * @return the plug-in created for the IP, or null
   */
  public static IPUIPlugin getPlugin(IP ip) {
    return plugins.get(ip);
  }

  /**
   * The host's plug-in rule, applied after an IP's mode changed: an IP that has just got its first
   * mode gets its plug-in enabled and its state worked out, one that has lost its last mode gets it
   * disabled.
   * 
   * @param wasEnabled true when the IP had a mode set before the change
   */
  public static void modesChanged(IP ip, boolean wasEnabled) {
    IPUIPlugin plugin = plugins.get(ip);
    if (!wasEnabled && ip.isEnable()) {
      if (plugin == null) {
        plugin = createPlugin(ip);
      }
      if (plugin != null) {
        plugin.onEnable();
        plugin.enabled = true;
        plugin.setConfigurationState();
      }
    } else if (wasEnabled && !ip.isEnable() && plugin != null && plugin.enabled) {
      plugin.onDisable();
      plugin.enabled = false;
    }
  }

  /**
   * @return the new plug-in of the IP, or null when it has no plug-in class
   */
  private static IPUIPlugin createPlugin(IP ip) {
    String className = ip.getPluginClassName();
    Class<?> pluginClass = null;
    for (Map.Entry<String, Class<?>> debugView : DEBUG_VIEWS.entrySet()) {
      if (ip.getInstanceName().matches(debugView.getKey())) {
        pluginClass = debugView.getValue();
      }
    }
    try {
      if (pluginClass == null && className != null) {
        pluginClass = Class.forName(className);
      }
      if (pluginClass == null) {
        return null;
      }
      IPUIPlugin plugin = (IPUIPlugin) pluginClass.getDeclaredConstructor().newInstance();
      plugin.mcu = ip.getMcu();
      plugin.ip = ip;
      plugins.put(ip, plugin);
      return plugin;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create the plug-in of " + ip.getInstanceName(), e);
    }
  }
}
