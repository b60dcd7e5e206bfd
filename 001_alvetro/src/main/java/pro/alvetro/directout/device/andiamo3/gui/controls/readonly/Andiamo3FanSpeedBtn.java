/*
 * Shows the device's fan-speed status as a read-only button: linkToProperties binds the fanSpeed
 * field to the facade's status property, and updateStatus copies its current integer into the
 * button text. linkToProperties has to run before updateStatus, because the field is null until
 * then.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3FanSpeedBtn extends DefaultReadOnlyButton {
    @DefaultListenable
    private ReadOnlyIntegerProperty fanSpeed;

    public Andiamo3FanSpeedBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Fixed preferred size of 140 by 28, the same size the temperature button uses.
        GUIHelper.setPrefSize(this,140,28);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        fanSpeed = Andiamo3Facade.getInstance(virtualDeviceFX).fanSpeedStatusProperty();
    }

    public void updateStatus() {
        int value = fanSpeed.get();
        setText(""+value);
    }
}
