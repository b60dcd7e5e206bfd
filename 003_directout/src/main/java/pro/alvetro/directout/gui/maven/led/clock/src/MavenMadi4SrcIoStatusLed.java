/*
 * Reuses the MADI2 status LED and changes only the hide rule, which now requires a MADI4 netbase
 * module.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi4SrcIoStatusLed extends MavenMadi2SrcIoStatusLed {

    public MavenMadi4SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    protected boolean isHiddenCondition() {
        MavenData.NetworkSlot slot = (MavenData.NetworkSlot) networkModule.get();
        return !slot.isMadi4Netbase();
    }
}
