/*
 * Turns property changes from the MADI SRC unit into log entries: propertyChanged looks up the
 * property key and sends its value, as a string, together with a fixed label to the logging helper
 * that fits that key. Virtual device and DirectOut changes are accepted but produce no log
 * entries.
 */
package pro.alvetro.directout.device.madiSRC.controller;

import pro.alvetro.components.controller.LoggerController;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;

public class MadiSRCLoggerController extends LoggerController {

  /**
   * Property keys not listed in the switch are ignored; because getValue().toString() runs before
   * the switch, a null value throws even for an ignored key.
   */
  @Override
  public void propertyChanged(Property property) {
    String newValue = property.getValue().toString();
    String propertyName = property.getKey();
    switch (propertyName) {
      case "psu1Status":
        logPsuStateChanged(newValue, "PSU1");
        break;
      case "psu2Status":
        logPsuStateChanged(newValue, "PSU2");
        break;
      case "syncSource":
        logClockSource(newValue);
        break;
      case "madi1InputSync":
        logConnectionSync(newValue, "MADI1 Input");
        break;
      case "madi2InputSync":
        logConnectionSync(newValue, "MADI2 Input");
        break;
      case "wckSync":
        logConnectionSync(newValue, "WCK");
        break;
      case "videoSync":
        logConnectionSync(newValue, "Video");
        break;
    }
  }

  /**
   * No-op: changes to a virtual device produce no log entry here.
   */
  @Override
  public void virtualDeviceChanged(VirtualDevice virtualDevice) {

  }

  @Override
  public void directOutChanged(DirectOut directOut) {

  }
}
