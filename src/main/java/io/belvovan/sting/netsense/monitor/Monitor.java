/*
 * Contract for per-protocol counters: feed packets with their application, then reset.
 */
package io.belvovan.sting.netsense.monitor;

import io.belvovan.sting.netsense.Packet;
import io.belvovan.sting.netsense.data.Application;

public interface Monitor {

    void processPacket(Packet packet, Application application);

    void reset();

}
