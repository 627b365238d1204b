// Stand-in for the host program's NVIC model: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

/**
 * An interrupt vector that belongs to an IP.
 */
public class NvicVector {

  /**
   * the vector's name, e.g. RADIO_IRQn.
   */
  private final String name;

  /**
   * the IP that the vector belongs to.
   */
  private final String ipName;

  /**
   * true while the interrupt is enabled.
   */
  private boolean interruptEnabled;

  /**
   * the preemption priority.
   */
  private int preemptionPriority;

  /**
   * the sub-priority.
   */
  private int subPriority;

  NvicVector(String name, String ipName) {
    this.name = name;
    this.ipName = ipName;
  }

  /**
   * @return the IP that the vector belongs to
   */
  public String getIpName() {
    return ipName;
  }

  /**
   * @return true while the interrupt is enabled
   */
  public boolean isInterruptEnabled() {
    return interruptEnabled;
  }

  /**
   * @param interruptEnabled true to enable the interrupt
   */
  public void setInterruptEnabled(boolean interruptEnabled) {
    this.interruptEnabled = interruptEnabled;
  }

  /**
   * @return the preemption priority
   */
  public int getInterruptPreemptionPriority() {
    return preemptionPriority;
  }

  /**
   * @param preemptionPriority the preemption priority
   */
  public void setInterruptPreemptionPriority(int preemptionPriority) {
    this.preemptionPriority = preemptionPriority;
  }

  /**
   * @return the preemption priority times 10000 plus the sub-priority
   */
  public int getPriorities() {
    return preemptionPriority * 10000 + subPriority;
  }

  @Override
  public String toString() {
    return name;
  }
}
