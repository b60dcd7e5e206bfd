/*
 * Keyboard trigger pane used in learn mode. It shows received key combinations in the learn table,
 * copies a chosen one into the keys field, and turns the field's text back into a
 * KeyboardMatchingRule that is also registered with the manager. Rows for combinations flagged as
 * already used shortcuts are disabled and drawn at half opacity.
 */
package pro.alvetro.components.trigger.keyboard;

import java.util.List;
import java.util.Objects;

import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.data.TriggerType;

public class KeyboardLearnPane extends CreateKeyboardPane {

    public KeyboardLearnPane(KeyboardManager manager) {
        super(manager);
        initLearnMode();
        learnTable.setRowFactory(new Callback<>() {
            @Override
            public TableRow<ReceivedMessage<List<String>>> call(TableView<ReceivedMessage<List<String>>> param) {
                return new TableRow<>() {
                    @Override
                    protected void updateItem(ReceivedMessage<List<String>> item, boolean empty) {
                        super.updateItem(item, empty);
                        if (Objects.isNull(item)) {
                            return;
                        }
                        // Unbinding first keeps the direct setDisable and setOpacity calls from
                        // failing if either property is bound.
                        disableProperty().unbind();
                        opacityProperty().unbind();
                        if (item.isInvalid()) {
                            setDisable(true);
                            setOpacity(0.5);
                        } else {
                            setDisable(false);
                            setOpacity(1);
                        }
                    }
                };
            }
        });
    }

    @Override
    public void fillFields(ReceivedMessage message) {
        KeyboardMessage keyboardMessage = (KeyboardMessage) message;
        alvetroTypeCmb.getItems().remove(TriggerType.FLOAT.getDescription());
        String keys = keyboardMessage.getTriggerDescription();
        // The description joins keys with +, and they are shown space-separated here: Shift+A
        // becomes Shift A.
        keysField.setText(keys.replace("+", " "));
    }

    @Override
    public void clearFields() {
        keysField.clear();
        triggerNameField.clear();
    }

    @Override
    protected MatchingRule<List<String>> generateMatchingRule(String triggerType, String name) {
        String keys = keysField.getText();
        // Spaces separate keys, and a hyphen inside a token stands for a space within a key name,
        // so Shift Page-Up yields [Shift, Page Up].
        String[] split = keys.split(" ");
        for (int i = 0; i < split.length; i++) {
            split[i] = split[i].replace("-", " ");
        }
        KeyboardMatchingRule rule;
        // CMD rules get no value; every other type gets a starting value of 0.
        if (triggerType.equals(TriggerType.CMD.getDescription())) {
            rule = new KeyboardMatchingRule(triggerType, name);
        } else {
            rule = new KeyboardMatchingRule(triggerType, name, 0);
        }
        rule.setMatchingKeys(split);
        // The rule is added to the manager here as well as being returned.
        manager.addRule(rule);
        return rule;
    }
}
