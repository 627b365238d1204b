// Stand-in for the host program's DMA model: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

/**
 * A configuration of a DMA request and the IP that emits it.
 */
public class DMARequestConfig {

  /**
   * the emitting IP's name.
   */
  private final String emitterName;

  /**
   * @param emitterName the emitting IP's name
   */
  public DMARequestConfig(String emitterName) {
    this.emitterName = emitterName;
  }

  /**
   * @return the emitting IP's name
   */
  public String getEmitterName() {
    return emitterName;
  }
}
