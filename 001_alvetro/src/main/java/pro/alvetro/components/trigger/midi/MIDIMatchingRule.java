/*
 * A rule that decides whether an incoming MIDI message fires a trigger. It checks up to four
 * criteria: command, channel, second byte and raw value. Each criterion stays ignored until its
 * match* method is called. match parses the message with MIDIMessageFormatter and accepts it only
 * when every active criterion equals the parsed field. On acceptance it updates continuousValue,
 * which computeValue later reports. getDescription renders the rule through MIDIUtils, and equals
 * compares those descriptions.
 */
package pro.alvetro.components.trigger.midi;

import javax.sound.midi.MidiMessage;

import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.TriggerType;

public class MIDIMatchingRule extends MatchingRule<MidiMessage> {

  public static final String COMMAND = "midiCommand";
  public static final String CHANNEL = "midiChannel";
  public static final String SECOND_BYTE = "midiSecondByte";
  public static final String VALUE = "midiValue";
  public static final String IGNORE_COMMAND = "midiCommandIgnored";
  public static final String IGNORE_CHANNEL = "midiChannelIgnored";
  public static final String IGNORE_SECOND_BYTE = "midiSecondByteIgnored";
  public static final String IGNORE_VALUE = "midiValueIgnored";

  /**
   * Compared against MidiCommand codes, which have the channel bits cleared (for example 0xB0), so
   * the channel lives separately in the next field.
   */
  private byte command;
  private int channel;
  private byte secondByte;
  private float value;
  /**
   * Output of the last accepted message; it stays 0 until the first match.
   */
  private float continuousValue;
  /**
   * All criteria start ignored, so a rule with no match* call accepts any valid message: the check
   * loop never finds an active, failed criterion.
   */
  private boolean isCommandIgnored = true;
  private boolean isChannelIgnored = true;
  private boolean isSecondByteIgnored = true;
  private boolean isValueIgnored = true;

  public MIDIMatchingRule(String triggerType, String name) {
    super(triggerType, name);
  }

  public MIDIMatchingRule(String triggerType, String name, float value) {
    super(triggerType, name, value);
  }

  /**
   * Compared against the parsed raw value, not the normalized one; a Control Change at 64 must be
   * matched with 64.
   */
  public void matchValue(float value) {
    this.value = value;
    isValueIgnored = false;
  }

  public void matchCommand(byte command) {
    this.command = command;
    isCommandIgnored = false;
  }

  public void matchChannel(int channel) {
    isChannelIgnored = false;
    this.channel = channel;
  }

  public void matchSecondByte(byte secondByte) {
    isSecondByteIgnored = false;
    this.secondByte = secondByte;
  }

  @Override
  public boolean match(MidiMessage message) {
    MIDIMessageFormatter receivedMessage
        = new MIDIMessageFormatter(message.getMessage());
    // Messages whose status nibble is not one of the five known commands are rejected here, and
    // continuousValue is left untouched.
    if (!receivedMessage.isValid()) {
      return false;
    }
    boolean matchCommand = false,
            matchChannel = false,
            matchSecondByte = false,
            matchValue = false;
    if (!isValueIgnored) {
      matchValue = receivedMessage.getValue() == this.value;
    }
    if (!isChannelIgnored) {
      matchChannel = receivedMessage.getChannel() == this.channel;
    }
    if (!isCommandIgnored) {
      matchCommand = receivedMessage.getCommand().getCode() == this.command;
    }
    if (!isSecondByteIgnored) {
      matchSecondByte = receivedMessage.getSecondByte() == this.secondByte;
    }
    // Both arrays must list the criteria in the same order, since index i of one is read against
    // index i of the other.
    boolean[] ignoreArray
        = { isValueIgnored, isChannelIgnored, isCommandIgnored, isSecondByteIgnored };
    boolean[] matchArray
        = { matchValue, matchChannel, matchCommand, matchSecondByte };
    boolean match = true;
    for (int i = 0; i < 4; i++) {
      if (!ignoreArray[i] && !matchArray[i]) {
        match = false;
        break;
      }
    }
    if (match) {
      // Boolean triggers toggle on every accepted message, whatever its value: two matching
      // messages in a row give 1 and then 0.
      if (triggerType.equals(TriggerType.BOOLEAN.getDescription())) {
        this.continuousValue = (this.continuousValue == 0f) ? 1f : 0f;
      } else {
        // Otherwise the output follows the message; a Control Change at 64 yields 64/127, about
        // 0.504.
        this.continuousValue = receivedMessage.getNormalizedValue();
      }
    }
    return match;
  }

  @Override
  public String getDescription() {
    // Scales the stored value by the command's maximum and truncates it to an int. For a Control
    // Change, 0.5 becomes 63.5 and then 63.
    float normalizedVal = this.value;
    if (command == MidiCommand.CONTROL_CHANGE.getCode()) {
      normalizedVal = value * MIDIMessageFormatter.CONTROL_CHANGE_MAX_VAL;
    } else if (command == MidiCommand.PITCH_BEND.getCode()) {
      normalizedVal = value * MIDIMessageFormatter.PITCH_BEND_MAX_VAL;
    }
    // With the command still ignored, command is 0, fromCode gives INVALID and MIDIUtils returns
    // an empty description.
    return MIDIUtils.formatMidiDescription(
        MidiCommand.fromCode(this.command),
        this.channel,
        this.secondByte,
        (int) normalizedVal
    );
  }

  public byte getCommand() {
    return command;
  }

  public int getChannel() {
    return channel;
  }

  public byte getSecondByte() {
    return secondByte;
  }

  public float getValue() {
    return value;
  }

  public boolean isCommandIgnored() {
    return isCommandIgnored;
  }

  public boolean isChannelIgnored() {
    return isChannelIgnored;
  }

  public boolean isSecondByteIgnored() {
    return isSecondByteIgnored;
  }

  public boolean isValueIgnored() {
    return isValueIgnored;
  }

  /**
   * @param command the command of the message
   */
  public void setCommand(byte command) {
    this.command = command;
  }

  /**
   * @param channel the channel of the message
   */
  public void setChannel(int channel) {
    this.channel = channel;
  }

  @Override
  protected float computeValue() {
    return this.continuousValue;
  }

  /**
   * Rules are equal whenever their descriptions are. Ignored flags and fields a description omits,
   * such as everything but the channel for Pitch Bend, do not count.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof MIDIMatchingRule rule)) {
      return false;
    }
    return getDescription().equals(rule.getDescription());
  }
}
