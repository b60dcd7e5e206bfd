/*
 * Wraps one parsed OSC message and passes its raw bytes and manager to the base class. It exposes
 * the message's address and value and builds a matching rule from them. Equality by address alone
 * lets learn mode keep one entry per address.
 */
package pro.alvetro.components.trigger.osc;

import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.components.trigger.osc.parser.OSCSimpleMessage;

public class OSCMessage extends ReceivedMessage<byte[]> {

  private final OSCSimpleMessage parsedMessage;

  public OSCMessage(OSCSimpleMessage parsedMessage, OSCManager manager) {
    super(parsedMessage.getRawMessage(), manager);
    this.parsedMessage = parsedMessage;
  }

  @Override
  public String getTriggerDescription() {
    return "OSC Address: " + parsedMessage.getAddress() + " Value: " + parsedMessage.getValue();
  }

  public String getAddress() {
    return parsedMessage.getAddress();
  }

  public float getValue() {
    return parsedMessage.getValue();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof OSCMessage)) return false;
    OSCMessage toCompare = (OSCMessage) obj;
    // Values are not compared, so "/fader/1" at 0.2 and at 0.8 count as the same message.
    return parsedMessage.getAddress().equals(toCompare.parsedMessage.getAddress());
  }

  @Override
  public OSCMatchingRule generateMatchingRule(String triggerType, String name) {
    String oscAddress = parsedMessage.getAddress();
    float value = parsedMessage.getValue();
    OSCMatchingRule rule;

    // Command triggers match address and value, for example "/go" with 1.0. Every other type
    // matches the address alone, so any value on that address satisfies the rule.
    if (triggerType.equals(TriggerType.CMD.getDescription())) {
      rule = new OSCMatchingRule(triggerType, name, value);
      rule.matchAddressAndValue(oscAddress, value);
    } else {
      rule = new OSCMatchingRule(triggerType, name);
      rule.matchOnlyAddress(oscAddress);
    }
    return rule;
  }
}
