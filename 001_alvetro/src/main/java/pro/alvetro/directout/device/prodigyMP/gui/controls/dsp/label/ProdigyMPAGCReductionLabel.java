/*
 * Shows the AGC gain reduction of one dynamics block of a ProdigyMP device. It supplies the hooks
 * that the GainReductionLabel base class calls: where the value comes from, the version check, and
 * when the label is enabled. The value is taken from the raw facade's AGC gain reduction list. The
 * label is enabled whenever the block's AGC/ducking mode is anything other than OFF.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.label;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.DoubleProperty;

import pro.alvetro.components.facade.limiter.AGCDuckingMode;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.GainReductionLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPAGCReductionLabel extends GainReductionLabel {

    public ProdigyMPAGCReductionLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public ProdigyMPAGCReductionLabel(DynamicFacade dynamicFacade) {
        super(dynamicFacade);
    }

    @Override
    protected boolean checkCoredVersion(VirtualDeviceFX virtualDeviceFX) {
        // Returns false for every device, unlike the plain gain reduction label, which tests the
        // coredVersion status string.
        return false;
    }

    @Override
    protected DoubleProperty getGainReductionProperty(VirtualDeviceFX virtualDeviceFX) {
        final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        // The entry at the dynamics block's number is cast to DoubleProperty, so that raw list has
        // to hold DoubleProperty values.
        return (DoubleProperty) rawFacade.getRawAGCGainReductionMax().get(dynamicFacade.getNumber());
    }

    @Override
    protected BooleanBinding buildEnabledBinding() {
        // Recomputed on every change of the ducking mode property. A null mode does not equal OFF,
        // so it also yields true.
        return Bindings.createBooleanBinding(() -> {
            final AGCDuckingMode agcDuckingMode = dynamicFacade.getAgcDuckingMode();
            return Objects.equals(agcDuckingMode, AGCDuckingMode.OFF) == false;
        }, new Observable[]{dynamicFacade.agcDuckingModeProperty()});
    }
}
