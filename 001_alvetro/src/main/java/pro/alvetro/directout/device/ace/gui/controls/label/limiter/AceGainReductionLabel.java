/*
 * Adapts the generic gain reduction label to this device. Its gain reduction property comes from
 * the raw facade's maximum gain reduction values, selected by the number of the inherited dynamic
 * facade, and checkCoredVersion always reports false.
 */
package pro.alvetro.directout.device.ace.gui.controls.label.limiter;

import javafx.beans.property.DoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.GainReductionLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGainReductionLabel extends GainReductionLabel {

    public AceGainReductionLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public AceGainReductionLabel(DynamicFacade dynamicFacade) {
        super(dynamicFacade);
    }

    /**
     * Always false for this device, whatever virtual device is passed.
     */
    protected boolean checkCoredVersion(VirtualDeviceFX virtualDeviceFX) {
        return false;
    }

    protected DoubleProperty getGainReductionProperty(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        AceRawFacade rawFacade = theFacade.getRawFacade();
        // The dynamic facade's number selects the entry in the raw maximum gain reduction
        // collection, so dynamicFacade must be set before this is called.
        return rawFacade.getRawDynamicGainReductionMax().get(this.dynamicFacade.getNumber());
    }

}
