/*
 * Displays the description of the device's current clock range as a read-only label sized to the
 * sync tab's control width. It takes no control parameters. linkToProperties fetches the range
 * status property from the clock facade and must run before updateStatus reads it.
 */
package pro.alvetro.directout.gui.maven.btn.clock.priority;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDeviceRangeBtn extends DefaultReadOnlyButton {

    @DefaultListenable private ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;

    public MavenDeviceRangeBtn(VirtualDeviceFX proxy) {
        // Passes an empty parameter array, since the label depends only on the device-wide clock
        // range.
        super(proxy, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenClockFacade clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();
        clockRange = clockFacade.currentClockRangeStatusProperty();
    }

    public void updateStatus() {
        ASMData.ClockRange currentClockRange = clockRange.get();
        // The text comes straight from the range's own description, so no formatting happens here.
        String text = currentClockRange.getDescription();
        this.setText(text);
    }


}
