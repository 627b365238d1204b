// Stand-in for the host program's MCU model: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An MCU loaded from a description file of stubs/mcu/, one line a declaration:
 * 
 * <pre>
 * mcu &lt;family&gt; &lt;part name&gt; &lt;die&gt; [trustzone]
 * ip &lt;IP&gt; [&lt;plug-in class&gt;]
 * mode &lt;MODE&gt;
 * tab &lt;title&gt;
 * param &lt;NAME&gt;=&lt;default value&gt;
 * values &lt;NAME&gt; &lt;value&gt; ...
 * nvic &lt;VECTOR&gt; &lt;IP&gt;
 * </pre>
 * 
 * mode, tab, param and values belong to the last ip line; tab names the tab of the param lines
 * after it. Other lines are comments.
 */
public class Mcu {

  /**
   * the family, e.g. STM32WBA.
   */
  private String family;

  /**
   * the part name, e.g. STM32WBA52CGUx.
   */
  private String name;

  /**
   * the die.
   */
  private String die;

  /**
   * true when TrustZone is on.
   */
  private boolean trustZone;

  /**
   * the IPs by instance name, in the description's order.
   */
  private final Map<String, IP> ips = new LinkedHashMap<>();

  /**
   * the contexts by name.
   */
  private final Map<String, Context> contexts = new LinkedHashMap<>();

  /**
   * the interrupt vectors.
   */
  private final NVICService nvicService = new NVICService();

  /**
   * the DMA service, when the description declares a DMA IP.
   */
  private DMAService dmaService;

  /**
   * the project that the MCU belongs to.
   */
  private final Object project = new Object();

  /**
   * Loads a description and starts a fresh host on it.
   * 
   * @param description the description file
   * @return the MCU
   */
  public static Mcu load(Path description) throws IOException {
    Mcu mcu = new Mcu();
    IP ip = null;
    String tab = null;
    for (String line : Files.readAllLines(description)) {
      String[] words = line.trim().split("\\s+", 2);
      String rest = words.length > 1 ? words[1] : "";
      String[] args = rest.split("\\s+");
      switch (words[0]) {
        case "mcu":
          mcu.family = args[0];
          mcu.name = args[1];
          mcu.die = args[2];
          mcu.trustZone = args.length > 3 && args[3].equals("trustzone");
          break;
        case "ip":
          ip = new IP(mcu, args[0], args.length > 1 ? args[1] : null);
          mcu.ips.put(args[0], ip);
          tab = null;
          if (args[0].equals("DMA")) {
            mcu.dmaService = new DMAService(mcu);
          }
          break;
        case "mode":
          ip.getAvailableModes().add(new Mode(ip, rest));
          break;
        case "tab":
          tab = rest;
          break;
        case "param":
          int equals = rest.indexOf('=');
          ip.addParameter(new RefParameter(rest.substring(0, equals), rest.substring(equals + 1), tab));
          break;
        case "values":
          for (int i = 1; i < args.length; i++) {
            ip.getParameter(args[0]).getPossibleValues().add(new RefParameter.ParamValue(args[i]));
          }
          break;
        case "nvic":
          mcu.nvicService.addVector(new NvicVector(args[0], args[1]));
          break;
        default:
          break;
      }
    }
    MxSystem.start(mcu);
    CodeGenerator.reset();
    IpPluginManagement.reset();
    return mcu;
  }

  /**
   * @return the family
   */
  public String getFamily() {
    return family;
  }

  /**
   * @return the part name
   */
  public String getName() {
    return name;
  }

  /**
   * @return the die
   */
  public String getDie() {
    return die;
  }

  /**
   * @return true when TrustZone is on
   */
  public boolean getTrustZoneEnable() {
    return trustZone;
  }

  /**
   * @param instanceName the IP's instance name
   * @return the IP, or null when the part lacks it
   */
  public IP getIP(String instanceName) {
    return ips.get(instanceName);
  }

  /**
   * @return all IPs
   */
  public Collection<IP> getIPs() {
    return ips.values();
  }

  /**
   * @param contextName the context's name, e.g. CortexM33NS
   * @return the context, created empty on first use
   */
  public Context getContext(String contextName) {
    return contexts.computeIfAbsent(contextName, Context::new);
  }

  /**
   * @return the contexts in use
   */
  public Collection<Context> getContexts() {
    return contexts.values();
  }

  /**
   * @return the interrupt vectors
   */
  public NVICService getNVICService() {
    return nvicService;
  }

  /**
   * @return the RCC IP's parameters
   */
  public RCCService getRCCService() {
    return new RCCService(getIP("RCC"));
  }

  /**
   * @param dmaName the DMA IP's name
   * @return its service, or null when the description declares no such IP
   */
  public IDMAService getDmaService(String dmaName) {
    return "DMA".equals(dmaName) ? dmaService : null;
  }

  /**
   * @return the project that the MCU belongs to
   */
  public Object getProject() {
    return project;
  }

  /**
   * @param modeName a mode's name
   * @return true when an IP has a mode of that name set
   */
  public boolean isModeCurrentlySet(String modeName) {
    return ips.values().stream().flatMap(ip -> ip.getAllModesSet().stream())
        .anyMatch(mode -> mode.getName().equals(modeName));
  }
}
