/*
 * Builds power-supply transition triggers from a combo box offering "To ON" and "To OFF".
 * Validation fails and highlights the box when nothing is selected. The choice becomes the value
 * pair stored for each captured property.
 */
package pro.alvetro.directout.triggers.psu;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;

import pro.alvetro.components.presentation.util.DataFieldHighlighter;
import pro.alvetro.directout.triggers.DeviceMatchingRule;
import pro.alvetro.directout.triggers.DeviceTriggerCreationPane;
import pro.alvetro.domain.utils.Pair;

public class CreatePSUPane extends DeviceTriggerCreationPane {

    @FXML protected ComboBox<String> transactionCmb;

    @Override
    public boolean validateInput() {
        boolean valid = true;
        String transaction = transactionCmb.getSelectionModel().getSelectedItem();
        if (transaction == null) {
            valid = false;
            DataFieldHighlighter.highlightError(transactionCmb);
        }
        return valid;
    }

    public CreatePSUPane(String... triggerProperties) {
        super("create_psu.fxml", triggerProperties);
    }

    @Override
    protected void initialize() {
        transactionCmb.getItems().setAll("To ON", "To OFF");
    }

    @Override
    protected DeviceMatchingRule<Pair<Integer, Integer>> createMatchingRule(String triggerType, String name) {
        // Only the first trigger property name reaches the rule, so at least one must be passed to
        // the constructor.
        return new PSUMatchingRule(triggerType, name, triggerProperties[0]);
    }

    @Override
    protected Object computePropertyValue(String property) {
        String selectedItem = transactionCmb.getSelectionModel().getSelectedItem();
        // A switch on a null selection throws NullPointerException, so validateInput must pass
        // first. Every property gets the same pair, for example "To ON" gives (1, 3).
        return switch (selectedItem) {
            case "To ON" -> new Pair<>(1, 3);
            case "To OFF" -> new Pair<>(0, 2);
            default -> null;
        };
    }
}
