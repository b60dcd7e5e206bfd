/*
 * Mute groups keyed by a numeric code, each holding one hardware payload for MP and MC and another
 * for MX. A static block indexes every constant by its code, so fromCode resolves 0-9 and returns
 * null for any other code. A group that a model lacks holds Integer.MIN_VALUE, which is also
 * exposed as INVALID.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.settings;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.gui.prodigy.ProdigyType;

public enum MuteGroup {
  MADI1(0, 0, 6, "Madi 1"),
  MADI2(1, 1, 7, "Madi 2"),
  NET1 (2, 2, 0, "Net 1"),
  NET2(3, 3, 1, "Net 2"),
  ALL_SLOTS(4, 4, Integer.MIN_VALUE, "Slots"),
  ALL_DSP(5, 0, 0, "DSP"),

  // MX
  NET3(6, Integer.MIN_VALUE, 2, "Net 3"),
  NET4(7, Integer.MIN_VALUE, 3, "Net 4"),
  NET5(8, Integer.MIN_VALUE, 4, "Net 5"),
  NET6(9, Integer.MIN_VALUE, 5, "Net 6");

  public static final int INVALID = Integer.MIN_VALUE;

  private final int code;
  private final int payload;
  private final int payloadMX; // hw channel payload
  private final String description;
  private static final Map<Integer, MuteGroup> codes = new HashMap<>();
  static {
    for (MuteGroup value: MuteGroup.values()) {
      codes.put(value.getCode(), value);
    }
  }

  private MuteGroup(int code, int payload, int payloadMX, String description) {
    this.code = code;
    this.payload = payload;
    this.payloadMX = payloadMX;
    this.description = description;
  }

  public int getCode() {
    return code;
  }

  public int getPayload(String type) {
    ProdigyType type1 = ProdigyType.from(type);
    return getPayload(type1);
  }
  public int getPayload(ProdigyType type) {
    // MP and MC share payload, while MX reads payloadMX; any other type falls through to 0. A null
    // type throws NullPointerException from the switch.
    switch(type) {
      case MP:
      case MC:
        return payload;
      case MX:
        return payloadMX;
    }
    return 0;
  }

  public String getDescription() {
    return description;
  }

  public static MuteGroup fromCode(int code) {
    return codes.get(code);
  }

  /**
   * True for both MADI groups, all six network groups and ALL_SLOTS, so ALL_DSP is the only group
   * that returns false.
   */
  public boolean isHWGroup() {
    return Objects.equals(this, MuteGroup.MADI1) ||
           Objects.equals(this, MuteGroup.MADI2) ||
           Objects.equals(this, MuteGroup.NET1)  ||
           Objects.equals(this, MuteGroup.NET2)  ||
           Objects.equals(this, MuteGroup.NET3)  ||
           Objects.equals(this, MuteGroup.NET4)  ||
           Objects.equals(this, MuteGroup.NET5)  ||
           Objects.equals(this, MuteGroup.NET6)  ||
           Objects.equals(this, MuteGroup.ALL_SLOTS);
  }
}
