/*
 * Reports a plugin channel's meter minus an offset read from the matching dynamics facade, wiring
 * that facade lazily on the first meter read. After that, the offset is recomputed whenever the
 * dynamics mode, compressed output or gate output is invalidated. No offset is tracked until
 * getLevelMeter has been called at least once.
 */
package pro.alvetro.directout.facade.maven.channel;

import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.limiter.MavenDynamicFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGainReductionChannelFX extends MavenPluginChannelFX {

    private InvalidationListener listener;
    private WeakInvalidationListener weakListener;

    private MavenDynamicFacade theFacade;
    private double offset;

    public MavenGainReductionChannelFX(final VirtualDeviceFX virtualDeviceFX, final int channelNumber) {
        super(virtualDeviceFX, channelNumber);
    }

    public MavenGainReductionChannelFX(final VirtualDeviceFX virtualDeviceFX, final int channelNumber,
                                 final Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap);
    }

    @Override
    public double getLevelMeter() {

        // The first call looks up the dynamics facade at index number minus one, so channel 1 maps
        // to dynamics entry 0; later calls reuse the stored facade.
        if(theFacade == null) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenDspFacade dspFacade = facade.getDspFacade();
            int number = getNumber();
            int ordinal = number - 1;
            theFacade = (MavenDynamicFacade) dspFacade.getDynamics().get(ordinal);

            // The strong listener is kept in a field because the weak wrapper alone would let it
            // be garbage collected and the offset would stop updating.
            listener = observable -> computeOffset();

            //use invalidation listener
            weakListener = new WeakInvalidationListener(listener);
            theFacade.modeProperty().addListener(weakListener);
            theFacade.compressedOutputProperty().addListener(weakListener);
            theFacade.gateOutputProperty().addListener(weakListener);
            // Computed once right away, since invalidation listeners only fire on later changes.
            computeOffset();
        }

        double levelMeter = super.getLevelMeter();
        // For example, a meter of -10 with an offset of -3 returns -7.
        return levelMeter - offset;
    }

    /**
     * Soft gate mode takes the offset from the gate output; every other mode takes it from the
     * compressed output.
     */
    private void computeOffset() {
        DynamicMode mode = theFacade.getMode();
        if (mode == DynamicMode.SOFT_GATE) {
            //in case of soft gate mode - we get value from gateOutput
            offset = theFacade.getGateOutput();
        } else {
            //in other case - we get the value from compressedOutput
            offset = theFacade.getCompressedOutput();
        }
    }

}
