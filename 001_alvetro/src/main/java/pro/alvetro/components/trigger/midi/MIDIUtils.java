package pro.alvetro.components.trigger.midi;

/**
 * Descriptions also decide MIDIMatchingRule equality, so changing a format changes which rules
 * count as equal.
 */
public class MIDIUtils {

  /**
   * Format a description of a MIDI message based on the specified parameters.
   *
   * @param command    the command of the MIDI message
   * @param channel    the channel of the MIDI message
   * @param secondByte the second byte of the MIDI message
   * @param value      the value of the MIDI message
   */
  public static String formatMidiDescription(MidiCommand command, int channel, byte secondByte,
                                              int value) {
    // Commands without a case, INVALID among them, give an empty string.
    String description = "";
    // A null command throws here.
    switch (command) {
      case NOTE_OFF ->
          description = String.format("Note Off  Ch: %d  Key: %s  Vel: %s",
              channel + 1,
              Byte.toUnsignedInt(secondByte),
              value
          );
      case NOTE_ON ->
          description = String.format("Note On  Ch: %d  Key: %s  Vel: %s",
              channel + 1,
              Byte.toUnsignedInt(secondByte),
              value
          );
      case CONTROL_CHANGE ->
          description = String.format("Control Change  Ch: %d  Ctrl: %s  Val: %s",
              channel + 1,
              Byte.toUnsignedInt(secondByte),
              value
          );
      // The program number is the second byte.
      case PROGRAM_CHANGE ->
          description = String.format("Program Change  Ch: %d  Ctrl: %s",
              channel + 1,
              Byte.toUnsignedInt(secondByte)
          );
      // Only the channel is shown for pitch bend, so all bends on one channel describe alike.
      case PITCH_BEND -> description = String.format("Pitch Bend Ch: %d", channel + 1);
      default -> {
      }
    }
    return description;
  }
}
