/*
 * GPI trigger-creation pane that loads create_gpi.fxml and builds a GPIMatchingRule on the first
 * trigger property.
 */
package pro.alvetro.directout.triggers.gpi;

import pro.alvetro.directout.triggers.DeviceMatchingRule;
import pro.alvetro.directout.triggers.DeviceTriggerCreationPane;

public class CreateGPIPane extends DeviceTriggerCreationPane {

    public CreateGPIPane(String... properties) {
        super("create_gpi.fxml", properties);
    }

    @Override
    protected DeviceMatchingRule<Boolean> createMatchingRule(String triggerType, String name) {
        return new GPIMatchingRule(triggerType, name, triggerProperties[0]);
    }

    @Override
    protected Object computePropertyValue(String property) {
        // The pane has no inputs to read, so the value offered for any property is false.
        return false;
    }

}
