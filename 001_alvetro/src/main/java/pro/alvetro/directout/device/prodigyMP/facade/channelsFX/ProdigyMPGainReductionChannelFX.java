/*
 * Reads a dynamics gain-reduction meter relative to the output setting of the matching dynamics
 * facade. On the first meter read, it finds that facade and listens to its mode and output
 * properties. From then on, it subtracts an offset that is recomputed whenever any of those
 * properties change.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX;

import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGainReductionChannelFX extends ProdigyMPPluginChannelFX {

    private InvalidationListener listener;
    private WeakInvalidationListener weakListener;
    private ProdigyMPDynamicFacade theFacade;
    /**
     * Cached output value from the dynamics facade, subtracted from every meter reading.
     */
    private double offset;

    public ProdigyMPGainReductionChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap);
    }

    @Override
    public double getLevelMeter() {
        if (theFacade == null) {
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            final ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
            final int number = getNumber();
            // Channel numbers are 1-based while the dynamics list is 0-based, so channel 1 maps to
            // index 0.
            final int ordinal =  number - 1;
            theFacade = prodigyMPDspFacade.getDynamics().get(ordinal);
            listener = observable -> computeOffset();
            // The strong listener is held in a field so it lives as long as this channel; the
            // facade's properties keep only a weak reference to it.
            weakListener = new WeakInvalidationListener(listener);
            theFacade.modeProperty().addListener(weakListener);
            theFacade.compressedOutputProperty().addListener(weakListener);
            theFacade.gateOutputProperty().addListener(weakListener);
            // Fills the offset right away, since the listeners fire only on later changes.
            computeOffset();
        }
        // For example, a raw reading of -3 with a compressed output of -10 returns 7.
        return super.getLevelMeter() - offset;
    }

    /**
     * SOFT_GATE measures against the gate output; any other mode, including those added later,
     * falls back to the compressed output.
     */
    private void computeOffset() {
        final DynamicMode mode = theFacade.getMode();
        switch (mode) {
            case SOFT_GATE:
                offset = theFacade.getGateOutput();
                break;
            default:
                offset = theFacade.getCompressedOutput();
        }
    }
}
