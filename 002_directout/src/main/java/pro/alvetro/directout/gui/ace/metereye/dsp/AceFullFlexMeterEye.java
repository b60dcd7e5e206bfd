/*
 * Meter eye over the whole DSP flex channel list with a count of 64, using AceFlexMeterEye for the
 * channel wiring. Its double-click handler opens the DSP flex channel tab without naming a
 * sub-tab.
 */
package pro.alvetro.directout.gui.ace.metereye.dsp;

import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceFullFlexMeterEye extends AceFlexMeterEye {

    public AceFullFlexMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        // The whole list is passed without a subList, so its size is not checked here. The count
        // of 64 is what setup later hands to changeChannels.
        super(virtualDeviceFX, radius, AceFacade.getInstance(virtualDeviceFX).getDspFacade().getFlexChannels(), 64);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        super.setOnMouseClicked(t -> {
            if (!Objects.equals(t.getButton(), MouseButton.PRIMARY)) return;
            if (isPopupShowing()) return;
            if (t.getClickCount() < 2) return;
            GUIHelper.openHomeAtSpecificTabDoubleClick(t, virtualDeviceFX,
                    AceTabNames.DSP, AceTabNames.Dsp.FLEX_CHANNELS);
        });
    }
}
