/*
 * Holds the local IPv4 address, listening port and default send-back port of one OSC input. It
 * starts an OSCServer that hands received data to an OSCServerHandler for the owning manager, and
 * stops it again. The string keys are the names under which OSCConfigurator stores these settings.
 */
package pro.alvetro.components.trigger.osc;

import java.net.InetAddress;
import java.util.concurrent.Future;

import pro.alvetro.components.trigger.core.AdapterInterface;

public class OSCAdapter implements AdapterInterface {

  public static final String INTERFACE = "ipAddress";
  public static final String PORT = "port";

  public static final String DEFAULT_SENDBACK_PORT = "defaultSendBackPort";
  public static final String SENDBACK_ADDRESS = "sendBackAddresses";

  private final InetAddress ip;
  private final int port;
  private final int defaultSendBackPort;
  private final OSCManager manager;
  private OSCServer server;

  private Future<?> serverThreadFuture;

  public OSCAdapter(
      InetAddress ip, int port, int defaultSendBackPort, OSCManager manager) {
    this.ip = ip;
    this.port = port;
    this.defaultSendBackPort = defaultSendBackPort;
    this.manager = manager;
  }

  public InetAddress getInterfaceAddress() {
    return ip;
  }

  public int getInterfacePort() {
    return port;
  }

  public int getDefaultSendBackPort() {
    return defaultSendBackPort;
  }

  @Override
  public void startInterface() {
      // Each start builds a fresh server and calls run() directly on the calling thread.
      server = new OSCServer(ip, port, new OSCServerHandler(manager));
      server.run();
  }

  @Override
  public void stopInterface() {
      // Clearing both references after use makes a second stop call a no-op.
      if (server != null) {
        server.shutdownOscServer();
        server = null;
      }
      if (serverThreadFuture != null) {
        serverThreadFuture.cancel(true);
        serverThreadFuture = null;
      }
  }

  @Override
  public String getDescription() {
    return ip.getHostAddress() + ":" + port;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof OSCAdapter)) return false;
    OSCAdapter toCompare = (OSCAdapter) obj;
    // Two adapters are equal when they share address and port, whatever their manager or send-back
    // port.
    return toCompare.ip.equals(ip) && toCompare.port == port;
  }
}
