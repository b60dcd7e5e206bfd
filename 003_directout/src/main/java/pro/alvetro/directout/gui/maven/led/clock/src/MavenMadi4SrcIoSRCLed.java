/*
 * Reuses the MADI2 SRC LED and changes only the hide rule: the LED shows when the module is a
 * MADI4 netbase that supports SRC.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi4SrcIoSRCLed extends MavenMadi2SrcIoSRCLed {

    public MavenMadi4SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx,  int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    @Override
    protected boolean isHiddenCondition() {
        // Same SRC support test as the parent, but it requires the MADI4 netbase flag instead of
        // the MADI netbase one.
        MavenData.NetworkSlot module = (MavenData.NetworkSlot) this.module.get();
        boolean srcSupported = MavenData.NetworkSlot.isSrcSupported(module);
        return !module.isMadi4Netbase() || !srcSupported;
    }
}
