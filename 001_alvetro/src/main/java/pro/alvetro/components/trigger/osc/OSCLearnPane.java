/*
 * Learn-mode variant of the OSC form: a received OSC message fills the address and value fields,
 * and clearing also empties the trigger name.
 */
package pro.alvetro.components.trigger.osc;

import pro.alvetro.components.trigger.data.ReceivedMessage;

public class OSCLearnPane extends CreateOSCPane {

  public OSCLearnPane(OSCManager manager) {
    super(manager);
    initLearnMode();
  }

  @Override
  public void fillFields(ReceivedMessage message) {
    OSCMessage oscMessage = (OSCMessage) message;
    addressField.setText(oscMessage.getAddress());
    // String concatenation gives the float's text, so 0.5f becomes "0.5".
    valField.setText("" + oscMessage.getValue());
  }

  @Override
  public void clearFields() {
    addressField.clear();
    valField.clear();
    triggerNameField.clear();
  }
}
