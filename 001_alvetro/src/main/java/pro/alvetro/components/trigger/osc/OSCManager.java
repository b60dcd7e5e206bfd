/*
 * Receives raw OSC packets. In normal mode it checks each parsed message against the rules and
 * posts unmatched ones to the trigger bus. In learn mode it collects the messages for display
 * instead.
 */
package pro.alvetro.components.trigger.osc;

import javafx.application.Platform;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.TriggerBusSingleton;
import pro.alvetro.components.trigger.osc.parser.OSCMessageParser;
import pro.alvetro.components.trigger.osc.parser.OSCSimpleMessage;

public class OSCManager extends AbstractTriggerManager<byte[]> {

  public OSCManager() {
  }

  public OSCManager(String name) {
    super(name);
  }

  @Override
  public void parse(byte[] toParse) {
    // A suspended manager drops incoming data entirely.
    if (isSuspended) return;
    OSCMessageParser oscMessageParser = new OSCMessageParser(toParse);
    if (!isLearnMode) {
      for (OSCSimpleMessage parsedMessage : oscMessageParser.getMessages()) {
        // Matching uses the raw bytes of this single message, not the whole packet.
        boolean matches = checkIfMatches(parsedMessage.getRawMessage());
        if (!matches) {
          OSCMessage oscMessage = new OSCMessage(parsedMessage, this);
          TriggerBusSingleton.getInstance().getMessageBus().post(oscMessage);
        }
      }
    } else {
      // The list is updated on the JavaFX application thread. OSCMessage equality compares
      // addresses only, so a repeated address replaces its earlier entry and each address shows
      // once, with its latest value.
      Platform.runLater(
          () -> {
            for (OSCSimpleMessage parsedMessage : oscMessageParser.getMessages()) {
              OSCMessage oscMessage = new OSCMessage(parsedMessage, this);
              int index = receivedMessages.indexOf(oscMessage);
              if (index < 0) {
                receivedMessages.add(oscMessage);
              } else {
                receivedMessages.set(index, oscMessage);
              }
            }
          });
    }
  }
}
