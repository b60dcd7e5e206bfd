/*
 * Specializes the NetBase Duo output meter eye for its second block. After the parent has linked
 * its properties, it binds the inherited channel offset to the slot-1 valid channel count, which
 * is computed from the device's clock range and recomputed whenever the clock range status
 * property changes.
 */
package pro.alvetro.directout.gui.maven.metereye.netbaseduo;

import javafx.beans.binding.Bindings;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoOutputBMeterEye extends MavenNetbaseDuoOutputMeterEye {

    public MavenNetbaseDuoOutputBMeterEye(VirtualDeviceFX fx, BasicMavenFacade.Slot slot) {
        // Block index 1 is the second block. The parent turns it into the letter B when it names
        // the spill type (65 + 1 = 'B').
        super(fx, slot, 1);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenClockFacade clockFacade = theFacade.getClockFacade();
        // The lambda reads the clock range again on each change. The offset that the parent's
        // double-click handler reads therefore follows the current clock range.
        myChannelOffset.bind(
                Bindings.createIntegerBinding(
                        () -> {
                            ASMData.ClockRange clockRange = clockFacade.getCurrentClockRangeStatus();
                            return BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(clockRange);
                        },
                        clockFacade.currentClockRangeStatusProperty()
                )
        );
    }
}
