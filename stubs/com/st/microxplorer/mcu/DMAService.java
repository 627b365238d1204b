// Stand-in for the host program's DMA service: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * The DMA requests of the MCU's DMA IP.
 */
public class DMAService implements IDMAService {

  /**
   * the MCU, source of the events.
   */
  private final Mcu mcu;

  /**
   * the requests, in the order they were added.
   */
  private final List<UserDMARequest> requests = new ArrayList<>();

  DMAService(Mcu mcu) {
    this.mcu = mcu;
  }

  @Override
  public List<UserDMARequest> getUserRequests() {
    return requests;
  }

  /**
   * Adds a request and fires EventMcuSetIPParameter for the DMA IP.
   */
  public void addUserRequest(UserDMARequest request) {
    requests.add(request);
    MxSystem.getMxSystem().fire(mcu, "EventMcuSetIPParameter", "DMA", request.getName());
  }
}
