// Stand-in for the host program's main class: not the host itself, a typed-command loop that
// loads an MCU description and runs the plug-ins that it names.
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Loads the MCU description named by the first argument, then reads commands from standard input,
 * one a line: mode &lt;IP&gt; &lt;MODE&gt; on|off, set &lt;IP&gt; &lt;PARAM&gt; &lt;VALUE...&gt;,
 * get &lt;IP&gt; &lt;PARAM&gt;, nvic &lt;VECTOR&gt; &lt;PRIORITY&gt;, state and ui.
 */
public final class STM32CubeMX {

  /**
   * the window, or null when headless.
   */
  private static JFrame frame;

  /**
   * the enabled plug-in, or null.
   */
  private static IPUIPlugin plugin;

  /**
   * the panel that the enabled plug-in gave, or null.
   */
  private static Component ui;

  private STM32CubeMX() {
  }

  /**
   * @param args the MCU description file
   */
  public static void main(String[] args) {
    try {
      Mcu mcu = Mcu.load(Path.of(args[0]));
      if (!GraphicsEnvironment.isHeadless()) {
        SwingUtilities.invokeAndWait(() -> {
          frame = new JFrame(mcu.getName());
          frame.setSize(900, 600);
          frame.setVisible(true);
        });
      }
      BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
      for (String line = input.readLine(); line != null; line = input.readLine()) {
        String command = line.trim();
        if (!command.isEmpty()) {
          SwingUtilities.invokeAndWait(() -> run(command));
        }
      }
      if (frame != null) {
        SwingUtilities.invokeAndWait(frame::dispose);
      }
    } catch (IOException | InterruptedException | InvocationTargetException e) {
      System.out.println("error: " + e);
    }
  }

  /**
   * Runs a command, prints its answer, then shows the panel of a newly enabled plug-in.
   */
  private static void run(String command) {
    try {
      String answer = execute(command.split("\\s+"), command);
      if (answer != null) {
        System.out.println(answer);
      }
    } catch (RuntimeException e) {
      System.out.println("error: " + e);
    }
    IPUIPlugin enabled = MxSystem.getMxMcu().getIPs().stream().map(IpPluginManagement::getPlugin)
        .filter(p -> p != null && p.isEnabled()).findFirst().orElse(null);
    if (enabled != plugin) {
      plugin = enabled;
      show(plugin == null ? null : plugin.getUI());
    }
  }

  /**
   * Shows a plug-in's panel in the window.
   * 
   * @param panel the panel, or null for none
   */
  private static void show(Component panel) {
    ui = panel;
    if (frame != null) {
      frame.getContentPane().removeAll();
      if (ui != null) {
        frame.getContentPane().add(ui);
      }
      frame.revalidate();
      frame.repaint();
    }
  }

  /**
   * @param words the command's words
   * @param command the whole command
   * @return the answer to print, or null
   */
  private static String execute(String[] words, String command) {
    Mcu mcu = MxSystem.getMxMcu();
    if (words[0].equals("state") || words[0].equals("ui")) {
      if (plugin == null) {
        return "no plug-in is enabled";
      }
      if (words[0].equals("ui")) {
        // as when the user opens the IP again
        show(plugin.getUI());
        return null;
      }
      return String.valueOf(plugin.getConfigurationState());
    }
    if (words[0].equals("nvic") && words.length == 3) {
      NvicVector vector = mcu.getNVICService().getNvicVector(words[1]);
      if (vector == null) {
        return "unknown vector " + words[1];
      }
      vector.setInterruptEnabled(true);
      vector.setInterruptPreemptionPriority(Integer.parseInt(words[2]));
      MxSystem.getMxSystem().fire(mcu, "EventMcuSetIPParameter", "NVIC", words[1]);
      return null;
    }
    IP ip = words.length > 2 ? mcu.getIP(words[1]) : null;
    if (!Arrays.asList("mode", "set", "get").contains(words[0]) || words.length < 3) {
      return "unknown command: " + command;
    }
    if (ip == null) {
      return "unknown IP " + words[1];
    }
    if (words[0].equals("mode")) {
      String name = String.join(" ", Arrays.copyOfRange(words, 2, words.length - 1));
      Mode mode = ip.getAvailableModes().stream().filter(m -> m.getName().equals(name)).findFirst().orElse(null);
      String onOff = words[words.length - 1];
      if (mode == null || !Arrays.asList("on", "off").contains(onOff)) {
        return "unknown mode " + name + " " + onOff + " of " + words[1];
      }
      if (onOff.equals("on")) {
        mode.setMode();
      } else {
        mode.disable();
      }
      return null;
    }
    if (ip.getParameter(words[2]) == null) {
      return "unknown parameter " + words[2] + " of " + words[1];
    }
    if (words[0].equals("get")) {
      return words[2] + "=" + ip.getParameterValue(words[2], null);
    }
    String[] setWords = command.split("\\s+", 4);
    String value = setWords.length > 3 ? setWords[3] : "";
    if (IpPluginManagement.getPlugin(ip) == null) {
      ip.setParameterValue(words[2], value);
    } else if (plugin == null || !setTableValue(ui, words[2], value)) {
      return words[2] + " is not shown in the panel of " + words[1];
    }
    return null;
  }

  /**
   * Types a value into the table row of a parameter, the way a user edits it.
   * 
   * @param ui a plug-in's panel
   * @return false when no table of the panel shows the parameter
   */
  public static boolean setTableValue(Component ui, String parameterName, String value) {
    if (ui instanceof JTable) {
      TableModel model = ((JTable) ui).getModel();
      for (int row = 0; row < model.getRowCount(); row++) {
        if (parameterName.equals(model.getValueAt(row, 0))) {
          model.setValueAt(value, row, 1);
          return true;
        }
      }
    }
    if (ui instanceof Container) {
      for (Component child : ((Container) ui).getComponents()) {
        if (setTableValue(child, parameterName, value)) {
          return true;
        }
      }
    }
    return false;
  }
}
