/*
 * Updates the device's sync source, multiplier and follow-range properties from a JSON object.
 * initObjects looks the three property ids up in the virtual device's property map under
 * syncSource, syncMul and syncFollowRange. parse then writes each recognised field into the
 * Property fetched by that id and stores it back with setPropertyLowPriority. Fields with other
 * names are skipped.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3ResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncResponseParser extends Andiamo3ResponseParser {
  public static final String SOURCE="source";
  public static final String MULTIPLIER="multiplier";
  public static final String FOLLOW_RANGE="follow_range";
  /**
   * Primitive longs, so a key missing from the property map makes the unboxing in initObjects
   * throw NullPointerException.
   */
  private long sourceId;
  private long multiplierId;
  private long followRangeId;
  public SyncResponseParser(long virtualDeviceId) {
    super(virtualDeviceId);
  }


  protected void initObjects() {
    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
    sourceId = propertyMap.get("syncSource");
    multiplierId = propertyMap.get("syncMul");
    followRangeId = propertyMap.get("syncFollowRange");
  }

  protected void parse(JsonNode payload) throws Exception {
    if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
    Iterator<String> fieldNames = payload.fieldNames();
    while (fieldNames.hasNext()) {
          String field = fieldNames.next();
          JsonNode jsonNode = payload.get(field);
          Property property;
          switch(field){
            case SOURCE:
              // Source and multiplier are kept as raw ints; asInt yields 0 when the node cannot be
              // read as a number.
              int source = jsonNode.asInt();
              property = EventTimeoutBuffer.getProperty(sourceId);
              property.setValue(source);
              EventTimeoutBuffer.setPropertyLowPriority(property);
              break;
            case MULTIPLIER:
              int multiplier = jsonNode.asInt();
              property = EventTimeoutBuffer.getProperty(multiplierId);
              property.setValue(multiplier);
              EventTimeoutBuffer.setPropertyLowPriority(property);
              break;
            case FOLLOW_RANGE:
              // Follow range is stored as a boolean property, unlike the two integer fields above.
              boolean followRange = jsonNode.asBoolean();
              property = EventTimeoutBuffer.getProperty(followRangeId);
              property.setValue(followRange);
              EventTimeoutBuffer.setPropertyLowPriority(property);
              break;
          }
    }
  }
}
