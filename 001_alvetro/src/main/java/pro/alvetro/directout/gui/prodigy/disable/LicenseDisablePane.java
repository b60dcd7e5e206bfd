/*
 * A stack pane at 0.7 opacity whose visibility follows a rebindable boolean property and the
 * device's demo status. updateStatus hides the pane when no property is bound or a demo is active
 * and unexpired. Otherwise it shows the pane when the property is false. linkToProperties must run
 * before updateStatus reaches the demo check, since that check reads the status properties it
 * assigns.
 */
package pro.alvetro.directout.gui.prodigy.disable;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultDisableStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LicenseDisablePane extends DefaultDisableStackPane implements RebindableControl<ReadOnlyBooleanProperty> {
    @DefaultListenable
    private ReadOnlyBooleanProperty property;
    private PropertyFX dspDemoProperty;
    private PropertyFX dspDemoExpiredProperty;

    public LicenseDisablePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOpacity(0.7D);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        dspDemoProperty = virtualDeviceFX.getStatusProperty("demoMode");
        dspDemoExpiredProperty = virtualDeviceFX.getStatusProperty("demoExpired");
    }

    public void updateStatus() {
        if(property == null) {
            setVisible(false);
        } else {
            // An active, unexpired demo hides the pane whatever the bound property says.
            if(checkIfDemoIsActive()) {
                setVisible(false);
            } else {
                // Shown only when the bound property is false: false makes the pane visible, and
                // true hides it.
                setVisible(!property.get());
            }
        }
    }

    private boolean checkIfDemoIsActive() {
        Boolean isActive = (Boolean) dspDemoProperty.getValue();
        Boolean isExpired = (Boolean) dspDemoExpiredProperty.getValue();

        // Both Boolean values are unboxed, so neither status may be null. For example, demoMode
        // true with demoExpired false counts as active.
        return isActive && !isExpired;
    }

    @Override
    public void relinkToProperties(ReadOnlyBooleanProperty property) {
        // Only stores the new property. Visibility changes on the next updateStatus call.
        this.property = property;
    }
}
