/*
 * Represents a single filter band of a ProdigyMP FIR equalizer. The constructor reads the filter's
 * values by key and hands them to the parent's init, together with the FIR type mapper. The high
 * frequency, high Q and layer setters apply a value locally, then look up the filter with the same
 * number on the linked equalizer and set it there too. Each of these setters is guarded by its own
 * flag, so a call that arrives back through the link does nothing.
 */
package pro.alvetro.directout.device.prodigyMP.facade.eq.fir;

import java.util.Map;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFilterFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFilterTypeMapper;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;

public class ProdigyMPFirEqualizerFilterFacade extends ProdigyMPEqualizerFilterFacade {

    /**
     * Re-entry guards for the three overridden setters. Each is cleared while its value is being
     * propagated to the linked plugin.
     */
    private boolean highFrequencyFlag;
    private boolean highQFlag;
    private boolean layerFlag;

    public ProdigyMPFirEqualizerFilterFacade(
        final EqualizerFacade equalizerFacade,
        final int number,
        final Map<String, ValueFX> valuesMap
    ) {
        super(equalizerFacade, number);

        // Looks up the values by fixed key. A key that is missing from the map yields null, and
        // that null is passed on to init.
        final ValueFX typeValue = valuesMap.get("type");
        final ValueFX gainValue = valuesMap.get("gain");
        final ValueFX lowFrequencyValue = valuesMap.get("lowFrequency");
        final ValueFX lowQValue = valuesMap.get("lowQ");
        final ValueFX highFrequencyValue = valuesMap.get("highFrequency");
        final ValueFX highQValue = valuesMap.get("highQ");
        final ValueFX layerValue = valuesMap.get("layer");
        final ValueFX enabledValue = valuesMap.get("enabled");

        // The FIR mapper decides how filter types are translated for this equalizer mode.
        init(
            ProdigyMPEqualizerFilterTypeMapper.getFirMapper(),
            typeValue,
            gainValue,
            lowFrequencyValue,
            lowQValue,
            highFrequencyValue,
            highQValue,
            layerValue,
            enabledValue
        );

        // The guards are armed only after init. Any call to the overridden setters before this
        // point returns without acting.
        highFrequencyFlag = true;
        highQFlag = true;
        layerFlag = true;
    }

    @Override
    public void setHighFrequency(final double highFrequency) {
        // Unlike the parent facade's setters, there is no check for an unchanged value here. A
        // repeated value is applied and propagated again.
        if (highFrequencyFlag) {
            highFrequencyFlag = false;
            super.setHighFrequency(highFrequency);
            final ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            // The owning equalizer is cast to PluginFacade so it can serve as the link source. The
            // linked plugin is then cast back to EqualizerFacade.
            linkHelper.applyToLinkedPlugin((PluginFacade) getEqualizerFacade(), prodigyMPEqualizerFacade -> {
                // The filter is matched by its own number, so the linked equalizer must have a
                // filter at that index.
                final EqualizerFilterFacade filterFacade = ((EqualizerFacade) prodigyMPEqualizerFacade).getFiltersUnmodifiable().get(getNumber());
                // The linked filter is changed only when checkFilter accepts it.
                if (checkFilter(filterFacade)) {
                    filterFacade.setHighFrequency(highFrequency);
                }
            });
            highFrequencyFlag = true;
        }
    }

    @Override
    public void setHighQ(final double highQ) {
        if (highQFlag) {
            highQFlag = false;
            super.setHighQ(highQ);
            final ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin((PluginFacade) getEqualizerFacade(), prodigyMPEqualizerFacade -> {
                final EqualizerFilterFacade filterFacade = ((EqualizerFacade) prodigyMPEqualizerFacade).getFiltersUnmodifiable().get(getNumber());
                if (checkFilter(filterFacade)) {
                    filterFacade.setHighQ(highQ);
                }
            });
            highQFlag = true;
        }
    }

    @Override
    public void setLayer(int layer) {
        // Propagates the layer in the same way as the two setters above, guarded by its own flag.
        if (layerFlag) {
            layerFlag = false;
            super.setLayer(layer);
            final ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.applyToLinkedPlugin((PluginFacade) getEqualizerFacade(), prodigyMPEqualizerFacade -> {
                final EqualizerFilterFacade filterFacade = ((EqualizerFacade) prodigyMPEqualizerFacade).getFiltersUnmodifiable().get(getNumber());
                if (checkFilter(filterFacade)) {
                    filterFacade.setLayer(layer);
                }
            });
            layerFlag = true;
        }
    }
}
