/*
 * A meter eye for the 64 flex channels of a device's DSP. The channel list comes from the device's
 * DSP facade at construction, and setup adds a handler so that a double primary click opens the
 * flex channel tab on the home view.
 */
package pro.alvetro.directout.gui.maven.metereye.dsp;

import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

/**
 * TAB 64 FLEX CHANNELS
 */

public class MavenFullFlexMeterEye extends MavenFlexMeterEye {
    public MavenFullFlexMeterEye(VirtualDeviceFX device, double radius){
        // The flex channel list is fetched from the device's facade before the object exists, and
        // the meter size is fixed at 64.
        super(device, radius, MavenFacadeHelper.getFacadeInstance(device).getDspFacade().getFlexChannels(), 64);

    }
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX){
        super.setup(virtualDeviceFX);

        // A click passes only when it is a primary click, no popup is showing and the click count
        // is at least two, so a single click does nothing.
        this.setOnMouseClicked(event -> {
                    if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                    return;
                }
                if (this.isPopupShowing()) {
                    return;
                }
                if (event.getClickCount() < 2) {
                    return;
                }
                // open the specific tab
                GUIHelper.openHomeAtSpecificTabDoubleClick(event,
                        virtualDeviceFX,
                        new TabKey[]{
                                MavenTabNames.DSP,
                    MavenTabNames.Dsp.FLEX_CHANNELS});
                }
        );}
}
