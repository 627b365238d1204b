package com.st.microxplorer.plugins.ip.stm32_wpan;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;

/**
 * Runs the plug-in as the host joins it: a description loaded, the wireless IP's modes set (the
 * host then enables the plug-in), its panel taken with getUI() and parameters typed into the panel.
 */
abstract class PluginTestSupport {

  Mcu mcu;
  IP wpan;
  STM32_WPAN plugin;
  Component ui;

  void start(String description, String... modes) throws IOException {
    start(Path.of("stubs/mcu", description), modes);
  }

  void start(Path description, String... modes) throws IOException {
    mcu = Mcu.load(description);
    wpan = mcu.getIPs().stream().filter(ip -> ip.getPluginClassName() != null).findFirst().get();
    for (String mode : modes) {
      mode(wpan.getInstanceName(), mode).setMode();
    }
    plugin = (STM32_WPAN) IpPluginManagement.getPlugin(wpan);
    ui = plugin.getUI();
  }

  Mode mode(String ip, String name) {
    return mcu.getIP(ip).getAvailableModes().stream().filter(m -> m.getName().equals(name)).findFirst().get();
  }

  /** types a value into the panel's row of a parameter of the plug-in's IP */
  void set(String parameter, String value) {
    assertTrue(STM32CubeMX.setTableValue(ui, parameter, value), parameter + " is not in the panel");
  }

  String value(String parameter) {
    return wpan.getParameterValue(parameter, null);
  }

  String value(String ip, String parameter) {
    return mcu.getIP(ip).getParameterValue(parameter, null);
  }

  String defaultValue(String ip, String parameter) {
    return mcu.getIP(ip).getParameter(parameter).getDefaultValue();
  }

  List<String> modesSet(String ip) {
    return mcu.getIP(ip).getAllModesSet().stream().map(Mode::getName).collect(Collectors.toList());
  }

  List<String> tabTitles() {
    JTabbedPane tabs = (JTabbedPane) ((Container) ui).getComponent(0);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < tabs.getTabCount(); i++) {
      titles.add(tabs.getTitleAt(i));
    }
    return titles;
  }
}
