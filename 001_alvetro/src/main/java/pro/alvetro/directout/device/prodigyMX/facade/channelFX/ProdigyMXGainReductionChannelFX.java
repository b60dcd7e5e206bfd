/*
 * Provides a meter channel whose level reading is lowered by an offset taken from the matching
 * dynamics facade: the gate output in SOFT_GATE mode, and the compressed output in every other
 * mode. The dynamics facade is looked up on the first meter read, with channel number N using
 * dynamics index N - 1. Listeners then recompute the offset whenever the mode or either output
 * changes.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX;

import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.limiter.ProdigyMXDynamicFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGainReductionChannelFX extends ProdigyMXPluginChannelFX {

    /**
     * Kept in a field so the weak wrapper's target stays reachable while this channel exists; the
     * dynamics properties hold only the weak wrapper and so do not keep this channel alive.
     */
    private InvalidationListener listener;
    private WeakInvalidationListener weakListener;
    private ProdigyMXDynamicFacade theFacade;
    private double offset;

    public ProdigyMXGainReductionChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber) {
        super(virtualDeviceFX, channelNumber);
    }

    public ProdigyMXGainReductionChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap);
    }

    @Override
    public double getLevelMeter() {
        // The null check makes the lookup and listener registration run once, on the first meter
        // read.
        if (theFacade == null) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            int number = getNumber();
            int ordinal = number - 1;
            theFacade = dspFacade.getDynamics().get(ordinal);
            listener = observable -> computeOffset();
            weakListener = new WeakInvalidationListener(listener);
            theFacade.modeProperty().addListener(weakListener);
            theFacade.compressedOutputProperty().addListener(weakListener);
            theFacade.gateOutputProperty().addListener(weakListener);
            // Computed once right away, because the listeners fire only on later changes.
            computeOffset();
        }
        // For example, a raw level of -10.0 with an offset of -6.0 reads as -4.0.
        return super.getLevelMeter() - offset;
    }

    private void computeOffset() {
        DynamicMode mode = theFacade.getMode();
        if(mode == DynamicMode.SOFT_GATE) {
            offset = theFacade.getGateOutput();
        } else {
            offset = theFacade.getCompressedOutput();
        }
    }
}
