/*
 * Matches OSC data by address, by value or by both, as chosen by one of three setup methods that
 * set the ignore flags. match parses the bytes into messages and succeeds on the first one that
 * fits. The value of the last message checked is kept and returned by computeValue.
 */
package pro.alvetro.components.trigger.osc;

import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.osc.parser.OSCMessageParser;
import pro.alvetro.components.trigger.osc.parser.OSCSimpleMessage;

public class OSCMatchingRule extends MatchingRule<byte[]> {//NOSONAR not overriding low priority

  public static final String ADDRESS = "oscAddress";
  public static final String VALUES= "oscValue";
  public static final String VALUES_IGNORED = "oscValueIgnored";
  public static final String ADDRESS_IGNORED = "oscAddrIgnored";

  private String address;
  private float value;
  private boolean valueIgnored;
  private boolean addressIgnored;
  /**
   * Written on every checkIfMatches call, so after a successful match it holds the matching
   * message's value.
   */
  private float continuousValue;

  public OSCMatchingRule(String triggerType, String name) {
      super(triggerType, name);
  }

  public OSCMatchingRule(String triggerType, String name, float... val) {
      // Only the last of the given values reaches the base class; with a single value, as in every
      // call shown, that value is used.
      super(triggerType, name, val[val.length - 1]);
  }

  public void matchOnlyAddress(String address) {
    this.address = address;
    this.valueIgnored = true;
    this.addressIgnored = false;
  }

  public void matchOnlyValue(float value) {
    this.value = value;
    this.valueIgnored = false;
    this.addressIgnored = true;
  }

  public void matchAddressAndValue(String address, float value) {
    this.address = address;
    this.value = value;
    this.valueIgnored = false;
    this.addressIgnored = false;
  }

  @Override
  public boolean match(byte[] toMatch) {
    OSCMessageParser oscMessageParser = new OSCMessageParser(toMatch);
    for (OSCSimpleMessage receivedMessage : oscMessageParser.getMessages()) {
      if (checkIfMatches(receivedMessage)) return true;
    }
    return false;
  }

  private boolean checkIfMatches(OSCSimpleMessage message) {
    boolean matchAddress = false;
    boolean matchVal = false;
    // Example: a rule for "/fader/1" alone, given "/fader/1" with 0.75, returns true and leaves
    // continuousValue at 0.75. The value test is exact float equality, so 0.5 does not match
    // 0.50001.
    continuousValue = message.getValue();
    if (!addressIgnored) {
      matchAddress = address.equals(message.getAddress());
    }
    if (!valueIgnored) {
      matchVal = continuousValue == value;
    }

    if (!addressIgnored && !valueIgnored) {
      return matchAddress && matchVal;
    }

    // With exactly one flag set, only the other test decides the result.
    return (addressIgnored) ? matchVal : matchAddress;
  }



  @Override
  public String getDescription() {
    // Example: "/fader/1" with value 1.0 gives "/fader/1 = 1.0", while an address-only rule gives
    // "/fader/1 " with a trailing space.
    String description = address + " ";
    if (!this.valueIgnored) {
      description += "= " + value;
    }
    return description;
  }

  @Override
  protected float computeValue() {
    return continuousValue;
  }

  public String getAddress() {
    return address;
  }

  public float getValue() {
    return value;
  }

  public boolean isValueIgnored() {
    return valueIgnored;
  }

  public boolean isAddressIgnored() {
    return addressIgnored;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setValue(float value) {
    this.value = value;
  }

  public void setValueIgnored(boolean valueIgnored) {
    this.valueIgnored = valueIgnored;
  }

  public void setAddressIgnored(boolean addressIgnored) {
    this.addressIgnored = addressIgnored;
  }

  @Override
  public boolean equals(Object obj) { //NOSONAR not overriding low priority
    if (!(obj instanceof OSCMatchingRule)) return false;
    OSCMatchingRule rule = (OSCMatchingRule) obj;
    // Rules with the same description are equal even when their names or trigger types differ.
    return getDescription().equals(rule.getDescription());
  }
}
