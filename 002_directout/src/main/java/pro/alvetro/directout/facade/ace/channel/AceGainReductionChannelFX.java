/*
 * Reports a gain reduction meter as the inherited meter minus an offset taken from the matching
 * dynamics facade. The first getLevelMeter call looks up the facade. That same call registers
 * listeners, so the offset is recomputed whenever the facade's mode, compressed output or gate
 * output changes.
 */
package pro.alvetro.directout.facade.ace.channel;

import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.limiter.AceDynamicFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Gain reduction channel of a dynamics processor.
 * This channel has special handling of the meter data based on used processing mode.
 */
public class AceGainReductionChannelFX extends AcePluginChannelFX {

    /**
     * Strong reference that keeps the weakly registered listener alive for as long as this channel
     * lives.
     */
    private InvalidationListener listener;

    private WeakInvalidationListener weakListener;

    private AceDynamicFacade theFacade;

    private double offset;

    public AceGainReductionChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber) {
        super(virtualDeviceFX, channelNumber);
    }

    public AceGainReductionChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap);
    }

    @Override
    public double getLevelMeter() {
        // The dynamics list is indexed by number minus one, so channel number 1 maps to dynamics
        // index 0.
        if(theFacade == null) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceDspFacade dspFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade();
            int number = getNumber();
            int ordinal = number - 1;
            theFacade = (AceDynamicFacade) dspFacade.getDynamics().get(ordinal);
            listener = observable -> {
                computeOffset();
            };

            weakListener = new WeakInvalidationListener(listener);

            theFacade.modeProperty().addListener(weakListener);
            theFacade.compressedOutputProperty().addListener(weakListener);
            theFacade.gateOutputProperty().addListener(weakListener);

            computeOffset();
        }

        // Example: an inherited meter of -10 with a compressed output of -4 gives -10 - (-4) = -6.
        return super.getLevelMeter() - offset;
    }

    private void computeOffset() {
        DynamicMode mode = theFacade.getMode();
        // In SOFT_GATE mode the gate output is the offset; every other mode, including a null
        // mode, uses the compressed output.
        if(mode == DynamicMode.SOFT_GATE) {
            offset = theFacade.getGateOutput();
        } else {
            offset = theFacade.getCompressedOutput();
        }
    }
}
