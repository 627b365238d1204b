// Stand-in for the host program's DMA service: not the host itself, only what the plug-in calls.
package com.st.microxplorer.mcu;

import java.util.List;

/**
 * The DMA requests that the user configured.
 */
public interface IDMAService {

  /**
   * @return the DMA requests
   */
  List<UserDMARequest> getUserRequests();
}
