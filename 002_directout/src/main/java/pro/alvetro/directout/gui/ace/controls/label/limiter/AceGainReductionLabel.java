/*
 * Supplies the gain-reduction value for an Ace limiter label, reusing GainReductionLabel's
 * behaviour and overriding only the version check and the source of the value. The value is looked
 * up through the device's AceFacade and its raw facade, using the number of the dynamicFacade
 * field inherited from the superclass.
 */
package pro.alvetro.directout.gui.ace.controls.label.limiter;

import javafx.beans.property.DoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.GainReductionLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGainReductionLabel extends GainReductionLabel {

    @SuppressWarnings("unused")
    public AceGainReductionLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @SuppressWarnings("unused")
    public AceGainReductionLabel(DynamicFacade dynamicFacade) {
        super(dynamicFacade);
    }

    @Override
    protected boolean checkCoredVersion(VirtualDeviceFX virtualDeviceFX) {
        // Returns false unconditionally, whatever device is passed in.
        return false;
    }

    @Override
    protected DoubleProperty getGainReductionProperty(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceRawFacade rawFacade = theFacade.getRawFacade();
        // The inherited dynamicFacade's number selects which entry of the raw gain-reduction max
        // collection is returned.
        return rawFacade.getRawDynamicGainReductionMax().get(dynamicFacade.getNumber());
    }
}
