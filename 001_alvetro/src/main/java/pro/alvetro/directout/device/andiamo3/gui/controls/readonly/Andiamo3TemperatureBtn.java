/*
 * Shows the device's temperature status: linkToProperties binds the temp field to the facade
 * property, and updateStatus writes its integer value as the button text.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3TemperatureBtn extends DefaultReadOnlyButton {
    @DefaultListenable
    private ReadOnlyIntegerProperty temp;

    public Andiamo3TemperatureBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this,140,28);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        temp = Andiamo3Facade.getInstance(virtualDeviceFX).tempStatusProperty();
    }

    public void updateStatus() {
        int value = temp.get();
        // Plain decimal digits with no unit or formatting, so a reading of 45 is shown as "45".
        // temp must be bound first, or get() throws NullPointerException.
        setText(""+value);
    }
}
