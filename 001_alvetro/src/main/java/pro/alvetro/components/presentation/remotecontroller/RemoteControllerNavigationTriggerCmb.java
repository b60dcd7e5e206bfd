/*
 * Combo box with one fixed entry that names a navigation action. The constructor stores the
 * Interaction value as a control parameter, and setup reads it back; the property-link and status
 * hooks are empty.
 */
package pro.alvetro.components.presentation.remotecontroller;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteControllerNavigationTriggerCmb extends DefaultComboBox<String> {

    public static final String PARAMETER_INTERACTION = "interaction";

    public RemoteControllerNavigationTriggerCmb(Interaction interaction) {
        super(null, new DefaultControlParameter(PARAMETER_INTERACTION, interaction));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 105);
        Interaction interaction = (Interaction) getParameters().get(PARAMETER_INTERACTION);

        // The entry text is the enum constant's name, e.g. RETURN shows "RETURN", since the enum
        // does not override toString.
        setItems(FXCollections.observableArrayList(interaction.toString()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }

    /**
     * The navigation actions a trigger entry can name.
     */
    public enum Interaction {
        LEFT,
        RIGHT,
        RETURN
    }
}
