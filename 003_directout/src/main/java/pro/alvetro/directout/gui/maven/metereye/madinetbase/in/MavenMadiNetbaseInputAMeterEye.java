package pro.alvetro.directout.gui.maven.metereye.madinetbase.in;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Block A uses index 0, so its offset stays 0.
 */
public class MavenMadiNetbaseInputAMeterEye extends MavenMadiNetbaseInputMeterEye {
    public MavenMadiNetbaseInputAMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot slot) {
        super(virtualDeviceFX, slot, 0);
    }
}
