/*
 * Adapts the inherited gain reduction label to Maven devices. The value shown comes from the raw
 * facade's list of maximum dynamic gain reduction properties, and the entry is picked by the
 * number of the label's dynamic facade.
 */
package pro.alvetro.directout.gui.maven.label.limiter;

import javafx.beans.property.DoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.GainReductionLabel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGainReductionLabel extends GainReductionLabel {

    public MavenGainReductionLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public MavenGainReductionLabel(DynamicFacade dynamicFacade) {
        super(dynamicFacade);
    }

    /**
     * This override returns false for every device.
     */
    @Override
    protected boolean checkCoredVersion(VirtualDeviceFX virtualDeviceFX) {
        return false;
    }

    @Override
    protected DoubleProperty getGainReductionProperty(VirtualDeviceFX virtualDeviceFX) {
        MavenRawFacade rawFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getRawFacade();
        // The list is indexed by dynamicFacade.getNumber(), so number 3 reads the fourth entry; a
        // number outside the list makes get throw.
        return rawFacade.getRawDynamicGainReductionMax().get(dynamicFacade.getNumber());
    }

}
