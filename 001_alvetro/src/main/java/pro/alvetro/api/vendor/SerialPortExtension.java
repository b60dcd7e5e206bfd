package pro.alvetro.api.vendor;

import org.pf4j.ExtensionPoint;

public interface SerialPortExtension extends ExtensionPoint {
  boolean manage(String portName);
}
