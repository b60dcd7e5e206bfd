/*
 * Displays the description of the ACE device's current clock range as read-only button text, with
 * the same preferred size as the other clock buttons. linkToProperties binds the range property
 * from the clock facade and must run before updateStatus, which reads it.
 */
package pro.alvetro.directout.gui.ace.controls.btn.clock.priority;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDeviceRangeBtn extends DefaultReadOnlyButton {

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;

    public AceDeviceRangeBtn(VirtualDeviceFX virtualDeviceFX){
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        // The same current-clock-range status property that the word-clock rate buttons divide by;
        // here only its description is shown.
        clockRange = clockFacade.currentClockRangeStatusProperty();

    }

    @Override
    public void updateStatus() {

        ASMData.ClockRange currentClockRange = clockRange.get();
        // The text is exactly the range's description, with no unit or prefix added.
        String text = currentClockRange.getDescription();

        this.setText(text);
    }

}
