// Stand-in for the host program's SemaphoreTrue: not the host itself, only what the plug-in calls.
package com.st.microxplorer.util;

/**
 * A named semaphore of the condition parser that is always true.
 */
public class SemaphoreTrue {

  /**
   * the semaphore's name.
   */
  private final String name;

  /**
   * @param name the semaphore's name
   */
  public SemaphoreTrue(String name) {
    this.name = name;
  }

  /**
   * @return true, always
   */
  public boolean isTrue() {
    return true;
  }

  @Override
  public String toString() {
    return name;
  }
}
