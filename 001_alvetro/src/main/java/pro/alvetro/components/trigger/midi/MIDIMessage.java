/*
 * Wraps a received MidiMessage and parses its bytes once, at construction, into a
 * MIDIMessageFormatter. Later calls read that formatter. It can describe the message and turn it
 * into a MIDIMatchingRule, choosing which criteria to fix from the trigger type string. Two
 * messages are equal when they come from the same command, channel and, except for Pitch Bend,
 * second byte.
 */
package pro.alvetro.components.trigger.midi;

import javax.sound.midi.MidiMessage;

import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.data.TriggerType;

public class MIDIMessage extends ReceivedMessage<MidiMessage> {

  private final MIDIMessageFormatter messageFormatter;

  public MIDIMessage(MidiMessage message, MIDIManager manager) {
    super(message, manager);
    messageFormatter = new MIDIMessageFormatter(message.getMessage());
  }

  @Override
  public String getTriggerDescription() {
    return MIDIUtils.formatMidiDescription(
        messageFormatter.getCommand(),
        messageFormatter.getChannel(),
        messageFormatter.getSecondByte(),
        (int) messageFormatter.getValue()
    );
  }

  @Override
  public MIDIMatchingRule generateMatchingRule(String triggerType, String name) {
    MIDIMatchingRule rule;
    // Float triggers fix no value, so any movement of the same control fires them. Pitch Bend also
    // skips the second byte, because that byte is the low part of the bend amount.
    if (triggerType.equals(TriggerType.FLOAT.getDescription())) {
      rule = new MIDIMatchingRule(triggerType, name);
      rule.matchCommand(messageFormatter.getCommand().getCode());
      rule.matchChannel(messageFormatter.getChannel());
      if (rule.getCommand() != MidiCommand.PITCH_BEND.getCode()) {
        rule.matchSecondByte(messageFormatter.getSecondByte());
      }
    } else if (triggerType.equals(TriggerType.CMD.getDescription())) {
      // Command triggers pass the value to the superclass and also require that exact raw value.
      rule = new MIDIMatchingRule(triggerType, name, messageFormatter.getValue());
      rule.matchCommand(messageFormatter.getCommand().getCode());
      rule.matchChannel(messageFormatter.getChannel());
      rule.matchSecondByte(messageFormatter.getSecondByte());
      rule.matchValue(messageFormatter.getValue());
    } else {
      rule = new MIDIMatchingRule(triggerType, name);
      rule.matchCommand(messageFormatter.getCommand().getCode());
      rule.matchChannel(messageFormatter.getChannel());
      rule.matchSecondByte(messageFormatter.getSecondByte());
      rule.matchValue(messageFormatter.getValue());
    }
    return rule;
  }

  public MIDIMessageFormatter getFormatter() {
    return messageFormatter;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof MIDIMessage toCompare)) {
      return false;
    }
    MIDIMessageFormatter cFormatter = toCompare.getFormatter();
    if (messageFormatter.getCommand() != cFormatter.getCommand()) {
      return false;
    }
    if (messageFormatter.getChannel() != cFormatter.getChannel()) {
      return false;
    }
    // For Pitch Bend the second byte is data, not an identifier, so command and channel decide
    // alone.
    if (messageFormatter.getCommand() == MidiCommand.PITCH_BEND) {
      return true;
    }
    return messageFormatter.getSecondByte() == cFormatter.getSecondByte();
  }
}
