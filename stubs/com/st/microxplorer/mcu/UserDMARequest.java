// Stand-in for the host program's DMA model: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

import java.util.List;

/**
 * A DMA request, e.g. USART1_TX, with its flow and its configurations.
 */
public class UserDMARequest {

  /**
   * the request's name.
   */
  private final String name;

  /**
   * the flow, e.g. Channel0.
   */
  private final String flowName;

  /**
   * the configurations.
   */
  private final List<DMARequestConfig> configs;

  /**
   * @param name the request's name
   * @param flowName the flow
   * @param configs the configurations
   */
  public UserDMARequest(String name, String flowName, List<DMARequestConfig> configs) {
    this.name = name;
    this.flowName = flowName;
    this.configs = configs;
  }

  /**
   * @return the request's name
   */
  public String getName() {
    return name;
  }

  /**
   * @return the flow
   */
  public String getFlowName() {
    return flowName;
  }

  /**
   * @return the configurations
   */
  public List<DMARequestConfig> getConfigs() {
    return configs;
  }
}
