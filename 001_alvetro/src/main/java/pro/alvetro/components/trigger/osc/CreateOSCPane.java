/*
 * Builds the form for defining an OSC trigger by hand. It loads an FXML layout bound to this
 * object and enables the value field only for command-type triggers. It then turns the entered
 * address and value into an OSCMatchingRule and registers that rule with the manager passed to the
 * constructor.
 */
package pro.alvetro.components.trigger.osc;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.components.trigger.gui.BasicTriggerCreationInterface;

public class CreateOSCPane extends BasicTriggerCreationInterface<byte[]> {

  public CreateOSCPane(OSCManager manager) {
    super(manager);
    Parent pane = null;
    FXMLLoader fxmlLoader =
        new FXMLLoader(
            this.getClass().getClassLoader().getResource("layouts/triggers/create_osc.fxml"));
    // The pane is its own controller, so load() injects addressField and valField before init()
    // runs. If loading fails, the error is only logged and a null pane is passed on.
    fxmlLoader.setController(this);
    try {
      pane = fxmlLoader.load();
    } catch (IOException e) {
      LogManager.getLogger().warn(e.getMessage(), e);
    }
    init();
    setTriggerSpecificPane(pane);
    setLearnMode(false);
  }

  @FXML protected TextField addressField;
  @FXML protected TextField valField;

  private void init() {
    alvetroTypeCmb
        .getSelectionModel()
        .selectedItemProperty()
        .addListener(
            (observable, oldValue, newValue) -> {
              if (newValue == null) {
                return;
              }
              // The value field stays editable only while the command type is selected. For every
              // other type it is disabled, and the rule built below matches on address alone.
              valField.setDisable(!newValue.equals(TriggerType.CMD.getDescription()));
            });
  }

  @Override
  protected MatchingRule<byte[]> generateMatchingRule(String triggerType, String name) {
    // Spaces are stripped, so "/fx 1" becomes "/fx1".
    String address = addressField.getText().replace(" ", "");
    // -1 marks "no value" and stays in place whenever the value field is disabled. Empty text
    // counts as 0, so a blank command value matches 0.0.
    float val = -1f;
    if (!valField.isDisabled()) {
      String valAsText = valField.getText();
      if (valAsText.isEmpty()) valAsText = "0";
      val = Float.parseFloat(valAsText);
    }
    OSCMatchingRule matchingRule;

    if (triggerType.equals(TriggerType.CMD.getDescription())) {
      matchingRule = new OSCMatchingRule(triggerType, name, val);
    } else {
      matchingRule = new OSCMatchingRule(triggerType, name);
    }
    // Only a value read from the field reaches the address-and-value branch; the -1 marker picks
    // the address-only branch.
    if (val != -1f) {
      matchingRule.matchAddressAndValue(address, val);
    } else {
      matchingRule.matchOnlyAddress(address);
    }
    manager.addRule(matchingRule);
    return matchingRule;
  }
}
