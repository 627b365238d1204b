// Stand-in for the host program's condition parser: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.SemaphoreTrue;

import java.util.HashMap;
import java.util.Map;

/**
 * The semaphores that an IP's conditions are checked against.
 */
public class Parser {

  /**
   * the semaphores by name.
   */
  private final Map<String, SemaphoreTrue> semaphores = new HashMap<>();

  /**
   * Holds a semaphore under a name.
   */
  public void addSemaphore(String name, SemaphoreTrue semaphore) {
    semaphores.put(name, semaphore);
  }

  /**
   * Drops the semaphore of a name.
   */
  public void removeSemaphore(String name) {
    semaphores.remove(name);
  }

  /**
   * @return true while a semaphore of that name is held and true
   */
  public boolean checkCondition(String name) {
    return semaphores.containsKey(name) && semaphores.get(name).isTrue();
  }
}
