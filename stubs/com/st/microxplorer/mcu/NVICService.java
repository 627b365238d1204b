// Stand-in for the host program's NVIC service: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The interrupt vectors of the MCU.
 */
public class NVICService {

  /**
   * the vectors by name.
   */
  private final Map<String, NvicVector> vectors = new LinkedHashMap<>();

  void addVector(NvicVector vector) {
    vectors.put(vector.toString(), vector);
  }

  /**
   * @return the vector, or null
   */
  public NvicVector getNvicVector(String name) {
    return vectors.get(name);
  }

  /**
   * @return the vectors of an IP, empty for none
   */
  public ArrayList<NvicVector> getVector(String ipName) {
    ArrayList<NvicVector> ipVectors = new ArrayList<>();
    vectors.values().stream().filter(v -> v.getIpName().equals(ipName)).forEach(ipVectors::add);
    return ipVectors;
  }
}
