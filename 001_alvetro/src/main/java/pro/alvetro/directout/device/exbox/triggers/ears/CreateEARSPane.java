/*
 * Trigger-creation pane for EARS transitions that loads create_ears.fxml and offers the choices To
 * MAIN and To BACKUP. The choice becomes the property value 1 or 2, the codes the EARS matching
 * rule compares against, and the rule watches the first property name given to the constructor.
 */
package pro.alvetro.directout.device.exbox.triggers.ears;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;

import pro.alvetro.directout.triggers.DeviceMatchingRule;
import pro.alvetro.directout.triggers.DeviceTriggerCreationPane;

public class CreateEARSPane extends DeviceTriggerCreationPane {

    @FXML
    protected ComboBox<String> transactionCmb;

    public CreateEARSPane(String... triggerProperties) {
        super("create_ears.fxml", triggerProperties);
    }

    protected void initialize() {
        transactionCmb.getItems().setAll("To MAIN","To BACKUP");
    }


    protected DeviceMatchingRule<Integer> createMatchingRule(String triggerType, String name) {
        return new EARSMatchingRule(triggerType, name,triggerProperties[0]);
    }

    protected Object computePropertyValue(String property) {
        String selectedItem = transactionCmb.getSelectionModel().getSelectedItem();
        // No selection, or any unlisted item, gives -1, which matches neither code.
        if (selectedItem == null)
            return -1;
            switch(selectedItem){
                case "To MAIN":
                    return 1;
                case "To BACKUP":
                    return 2;
            }

        return -1;

    }
}
