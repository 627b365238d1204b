// Stand-in for the host program's MxSystem: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The host's event bus and the holder of the loaded MCU.
 */
public final class MxSystem {

  /**
   * the single instance.
   */
  private static final MxSystem MX_SYSTEM = new MxSystem();

  /**
   * listeners by event name; replaced when a description is loaded.
   */
  private PropertyChangeSupport support = new PropertyChangeSupport(this);

  /**
   * the loaded MCU.
   */
  private Mcu mcu;

  private MxSystem() {
  }

  /**
   * @return the single instance
   */
  public static MxSystem getMxSystem() {
    return MX_SYSTEM;
  }

  /**
   * @return the loaded MCU
   */
  public static Mcu getMxMcu() {
    return MX_SYSTEM.mcu;
  }

  /**
   * Starts a fresh host for a newly loaded MCU: no listener is kept.
   * 
   * @param mcu the loaded MCU
   */
  public static void start(Mcu mcu) {
    MX_SYSTEM.support = new PropertyChangeSupport(MX_SYSTEM);
    MX_SYSTEM.mcu = mcu;
  }

  /**
   * @param eventName the event listened to
   * @param listener the listener
   */
  public void addPropertyChangeListener(String eventName, PropertyChangeListener listener) {
    support.addPropertyChangeListener(eventName, listener);
  }

  /**
   * @param eventName the event listened to
   * @param listener the listener
   */
  public void removePropertyChangeListener(String eventName, PropertyChangeListener listener) {
    support.removePropertyChangeListener(eventName, listener);
  }

  /**
   * Fires an event with the MxSystem as source.
   */
  public static void MxFirePropertyChange(String eventName, Object oldValue, Object newValue) {
    MX_SYSTEM.fire(MX_SYSTEM, eventName, oldValue, newValue);
  }

  /**
   * Fires an event on behalf of another part of the host.
   * 
   * @param source the part of the host that the event comes from
   */
  public void fire(Object source, String eventName, Object oldValue, Object newValue) {
    support.firePropertyChange(new PropertyChangeEvent(source, eventName, oldValue, newValue));
  }
}
