/*
 * PSU trigger-creation pane where the user picks a transition, To ON or To OFF. The choice becomes
 * a pair of accepted PSU states for a PSUMatchingRule on the first property.
 */
package pro.alvetro.directout.triggers.psu;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;

import pro.alvetro.directout.triggers.DeviceMatchingRule;
import pro.alvetro.directout.triggers.DeviceTriggerCreationPane;
import pro.alvetro.domain.utils.Pair;

public class CreatePSUPane extends DeviceTriggerCreationPane {

    @FXML protected ComboBox<String> transactionCmb;

    public CreatePSUPane(String... triggerProperties) {
        super("create_psu.fxml", triggerProperties);
    }

    protected void initialize(){
        transactionCmb.getItems().setAll("To ON", "To OFF");
    }

    @Override
    protected DeviceMatchingRule<Pair<Integer, Integer>> createMatchingRule(String triggerType, String name) {
        return new PSUMatchingRule(triggerType, name, triggerProperties[0]);
    }

    /**
     * To ON maps to states 1 and 3, and To OFF maps to states 0 and 2; PSUMatchingRule and
     * PSUMessage use the same grouping. With nothing selected, the switch on a null string throws
     * NullPointerException. The property argument is ignored.
     */
    @Override
    protected Object computePropertyValue(String property) {
        String selectedItem = transactionCmb.getSelectionModel().getSelectedItem();
        switch (selectedItem) {
            case "To ON":
                return new Pair<>(1,3);
            case "To OFF":
                return new Pair<>(0,2);
        }
        return null;
    }
}
