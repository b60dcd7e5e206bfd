/*
 * Shows an automator action's enabled flag as an on/off LED and toggles it on click. The
 * constructor stores the action as the "action" parameter, and linkToProperties reads it back,
 * keeps its enabled property and installs the click handler. updateStatus copies that flag into
 * the LED's selected state, so it must run after linkToProperties, because enabled is null until
 * then.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.led;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ActionEnableOnOffLed extends DefaultOnOffLed {

    private static final String PARAMETER_ACTION = "action";

    @DefaultListenable
    private BooleanProperty enabled;

    public ActionEnableOnOffLed(ActionFX actionFX) {
        super(null, 25, new DefaultControlParameter(PARAMETER_ACTION, actionFX));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ActionFX actionFX = (ActionFX) getParameters().get(PARAMETER_ACTION);
        this.enabled = actionFX.enabledProperty();
        // A click flips the action's flag rather than the LED, and the LED catches up when
        // updateStatus runs.
        setOnMouseClicked(event -> {
            boolean enabled = actionFX.isEnabled();
            actionFX.setEnabled(!enabled);
        });
    }

    public void updateStatus() {
        boolean selected = this.enabled.get();
        setSelected(selected);
    }
}
