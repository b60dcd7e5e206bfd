/*
 * Shows the description of the current clock range as the text of a 112.5 by 25 read-only button.
 * linkToProperties takes the multiplier status property from the clock facade, and updateStatus
 * reads it, so linkToProperties must run before updateStatus.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3FactorBtn extends DefaultReadOnlyButton {

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.ClockRange> multiplier;

    public Andiamo3FactorBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 112.5, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.multiplier = Andiamo3Facade.getInstance(virtualDeviceFX).getClockFacade().multiplierStatusProperty();
    }

    @Override
    public void updateStatus() {
        // Uses getDescription rather than the numeric getMultiplier that Andiamo3ClockBaseBtn
        // divides by.
        final String text = multiplier.get().getDescription();
        setText(text);
    }
}
