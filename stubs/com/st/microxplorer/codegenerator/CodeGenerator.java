// Stand-in for the host program's code generator: not the host itself, only what the plug-in calls.
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The lists that the code generator works from: register-callback settings and init functions.
 */
public final class CodeGenerator {

  /**
   * register-callback settings by peripheral kind.
   */
  private static Map<String, String> regCallBackList;

  /**
   * init functions by context name.
   */
  private static Map<String, ArrayList<fctDefinition>> functionList;

  static {
    reset();
  }

  private CodeGenerator() {
  }

  /**
   * Starts new lists for a newly loaded MCU.
   */
  public static void reset() {
    regCallBackList = new HashMap<>(Map.of("UART", "DISABLE"));
    functionList = new LinkedHashMap<>();
  }

  /**
   * @return the live map of register-callback settings
   */
  public static Map<String, String> getRegCallBackList() {
    return regCallBackList;
  }

  /**
   * Adds the init function of every IP with a mode set that has none yet, under the context that
   * holds the IP, or under the MCU's name.
   * 
   * @return the live map of init functions by context name
   */
  public static Map<String, ArrayList<fctDefinition>> prepareFunctionList() {
    Mcu mcu = MxSystem.getMxMcu();
    for (IP ip : mcu.getIPs()) {
      String functionName = "MX_" + ip.getInstanceName() + "_Init";
      boolean listed = functionList.values().stream()
          .anyMatch(list -> list.stream().anyMatch(f -> f.getFunctionName().equals(functionName)));
      if (ip.isEnable() && !listed) {
        String contextName = mcu.getName();
        for (Context context : mcu.getContexts()) {
          if (context.getIPs().contains(ip)) {
            contextName = context.getName();
          }
        }
        functionList.computeIfAbsent(contextName, k -> new ArrayList<>()).add(new fctDefinition(functionName));
      }
    }
    return functionList;
  }
}
