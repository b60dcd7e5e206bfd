/*
 * Parses a raw MIDI byte array once, at construction. The high nibble of the status byte picks the
 * command, the low nibble the channel, and the data bytes give a numeric value. The getters then
 * expose these fields, and getNormalizedValue scales them into the 0 to 1 range.
 */
package pro.alvetro.components.trigger.midi;

public class MIDIMessageFormatter {

  /**
   * Shared with MIDIMatchingRule and MidiSendBackManager, which scale values with these same
   * maxima.
   */
  public static float CONTROL_CHANGE_MAX_VAL = 127f;
  public static float PITCH_BEND_MAX_VAL = 14843f;
  private final byte[] message;
  private float value;
  private int channel;
  private MidiCommand midiCommand;
  private boolean valid;

  public MIDIMessageFormatter(byte[] message) {
    this.message = message;
    this.valid = true;
    parse();
  }

  /**
   * Reads message[0] always, and message[2] for notes, Control Change and Pitch Bend, so those
   * messages need three bytes.
   */
  private void parse() {
    value = 0;
    // Keeps only the status nibble; 0xB3 becomes 0xB0, Control Change, and the channel below
    // becomes 3.
    byte command = (byte) (message[0] & 0xF0);
    midiCommand = MidiCommand.fromCode(command);
    switch (midiCommand) {
      case NOTE_ON:
      case NOTE_OFF:
      case CONTROL_CHANGE:
        value = Byte.toUnsignedInt(message[2]);
        break;
      case PITCH_BEND:
        // Joins the two 7-bit data bytes; bytes 0x00 and 0x40 give 0 + 64*128 = 8192.
        value = message[1] + message[2] * 128;
        break;
      case INVALID:
        valid = false;
        break;
      default:
        break;
    }

    // Invalid messages keep channel 0.
    if (!valid) {
      return;
    }

    channel = message[0] & 0x0F;
  }

  public float getValue() {
    return value;
  }

  public float getNormalizedValue() {
    if (midiCommand == MidiCommand.CONTROL_CHANGE) {
      return value / CONTROL_CHANGE_MAX_VAL;
    } else if (midiCommand == MidiCommand.PITCH_BEND) {
      // Pitch Bend is divided by its maximum and capped at 1; note velocities fall through and
      // come back unscaled.
      float val = value / PITCH_BEND_MAX_VAL;
      val = Math.min(val, 1f);
      return val;
    } else {
      return value;
    }
  }

  public byte getSecondByte() {
    return message[1];
  }

  public int getChannel() {
    return channel;
  }

  public MidiCommand getCommand() {
    return midiCommand;
  }

  public boolean isValid() {
    return valid;
  }
}
