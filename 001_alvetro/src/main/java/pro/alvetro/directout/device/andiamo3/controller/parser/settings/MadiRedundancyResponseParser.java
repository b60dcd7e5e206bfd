/*
 * Copies the MADI redundancy settings object from the device into three properties of the virtual
 * device. initObjects resolves the ids stored under "madiRedMode", "madiRedPriority" and
 * "madiRedForce". parse maps the fields "mode", "priority" and "force_source" onto those ids and
 * queues each update through EventTimeoutBuffer at low priority. Unknown fields are ignored.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MadiRedundancyResponseParser extends Andiamo3ResponseParser {

  public static final String MODE = "mode";
  public static final String PRIORITY= "priority";
  public static final String FORCE= "force_source";

  /**
   * Filled in initObjects; if a key is missing, the null is unboxed and throws
   * NullPointerException.
   */
  private long modeId;
  private long priorityId;
  private long forceId;

  public MadiRedundancyResponseParser(long virtualDeviceId) {
    super(virtualDeviceId);
  }

  @Override
  protected void initObjects() {
    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
    modeId = propertyMap.get("madiRedMode");
    priorityId = propertyMap.get("madiRedPriority");
    forceId = propertyMap.get("madiRedForce");
  }

  @Override
  protected void parse(JsonNode payload) throws Exception {
    // A payload that is not an object stops with IllegalArgumentException before any update is
    // made.
    if (!payload.isObject()) {
      throw new IllegalArgumentException("Payload should be an object");
    }
    Iterator<String> fieldsIterator = payload.fieldNames();
    while (fieldsIterator.hasNext()) {

      String field = fieldsIterator.next();
      JsonNode jsonNode = payload.get(field);

      switch (field) {
        case MODE -> {
          // All three fields are read with asInt, so a text node such as "2" becomes 2, and
          // non-numeric or unparsable nodes become 0.
          int mode = jsonNode.asInt();
          Property property = EventTimeoutBuffer.getProperty(modeId);
          property.setValue(mode);
          EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        case PRIORITY -> {
          int priority = jsonNode.asInt();
          Property property = EventTimeoutBuffer.getProperty(priorityId);
          property.setValue(priority);
          EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        case FORCE -> {
          int force = jsonNode.asInt();
          Property property = EventTimeoutBuffer.getProperty(forceId);
          property.setValue(force);
          EventTimeoutBuffer.setPropertyLowPriority(property);
        }
      }
    }
  }
}
