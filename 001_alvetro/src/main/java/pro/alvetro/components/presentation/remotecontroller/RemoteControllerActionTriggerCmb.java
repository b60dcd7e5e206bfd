/*
 * Combo box offering a single fixed, one-based label for an action slot. It has no property
 * bindings and nothing to refresh.
 */
package pro.alvetro.components.presentation.remotecontroller;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteControllerActionTriggerCmb extends DefaultComboBox<String> {
    public static final String PARAMETER_ACTION_NUMBER = "actionNumber";

    public RemoteControllerActionTriggerCmb(int actionNumber) {
        super(null, new DefaultControlParameter(PARAMETER_ACTION_NUMBER, actionNumber));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 105);
        // The number is taken from the constructor parameter, so the item list is only filled in
        // setup.
        int actionNumber = (int) getParameters().get(PARAMETER_ACTION_NUMBER);
        // The label is one-based: actionNumber 0 shows "Action #1" and actionNumber 3 shows
        // "Action #4".
        setItems(FXCollections.observableArrayList("Action #" + (actionNumber + 1)));
    }

    @Override
    public void updateStatus() {
    }
}
