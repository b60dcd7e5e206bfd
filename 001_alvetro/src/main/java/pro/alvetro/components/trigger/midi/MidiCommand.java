/*
 * Pairs each supported MIDI status code (channel bits cleared) with a display name. fromCode maps
 * a masked status byte back to its constant, and any other byte, including one with channel bits
 * still set, yields INVALID.
 */
package pro.alvetro.components.trigger.midi;

import java.util.Arrays;
import java.util.List;

public enum MidiCommand {
  INVALID((byte) 0x00, "Invalid"),
  NOTE_OFF((byte) 0x80, "Note Off"),
  NOTE_ON((byte) 0x90, "Note On"),
  CONTROL_CHANGE((byte) 0xB0, "Control Change"),
  PROGRAM_CHANGE((byte) 0xC0, "Program Change"),
  PITCH_BEND((byte) 0xE0, "Pitch Bend");

  private final byte code;
  private final String name;

  /**
   * Lists the selectable commands, leaving out INVALID.
   */
  public static List<MidiCommand> getAll() {
    return Arrays.asList(
        NOTE_OFF, NOTE_ON,
        CONTROL_CHANGE, PROGRAM_CHANGE, PITCH_BEND);
  }

  /**
   * Needs an exact code; callers must mask the channel first, as MIDIMessageFormatter does.
   */
  public static MidiCommand fromCode(byte code) {
    return switch (code) {
      case (byte) 0x80 -> NOTE_OFF;
      case (byte) 0x90 -> NOTE_ON;
      case (byte) 0xB0 -> CONTROL_CHANGE;
      case (byte) 0xC0 -> PROGRAM_CHANGE;
      case (byte) 0xE0 -> PITCH_BEND;
      default -> INVALID;
    };
  }

  MidiCommand(byte code, String name) {
    this.code = code;
    this.name = name;
  }

  public byte getCode() {
    return code;
  }

  public String getName() {
    return name;
  }
}
