/*
 * Represents one filter of an FIR equalizer. It builds its state from a map of named values and
 * keeps linked plugins in step for the high frequency, high Q and layer settings. The constructor
 * looks up eight keys and hands them, with the FIR type mapper, to the base init. Each overridden
 * setter applies the value locally, then for every linked equalizer takes the filter with this
 * filter's number and, when checkFilter accepts it, calls the same setter on it. A flag blocks
 * re-entry during that pass.
 */
package pro.alvetro.directout.facade.ace.eq.fir;

import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.eq.AceEqualizerFilterFacade;
import pro.alvetro.directout.facade.ace.eq.AceEqualizerFilterTypeMapper;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceFirEqualizerFilterFacade extends AceEqualizerFilterFacade {

    /**
     * Re-entry guards for the three mirrored setters. Each is false while its setter is already
     * mirroring.
     */
    private boolean highFrequencyFlag;
    private boolean highQFlag;
    private boolean layerFlag;

    public AceFirEqualizerFilterFacade(final EqualizerFacade equalizerFacade, final int number,
                                       final Map<String, ValueFX> valuesMap) {
        super(equalizerFacade, number);

        // A missing key makes get return null, and that null is passed on to init as is.
        final ValueFX typeValue = valuesMap.get("type");
        final ValueFX gainValue = valuesMap.get("gain");
        final ValueFX lowFrequencyValue = valuesMap.get("lowFrequency");
        final ValueFX lowQValue = valuesMap.get("lowQ");
        final ValueFX highFrequencyValue = valuesMap.get("highFrequency");
        final ValueFX highQValue = valuesMap.get("highQ");
        final ValueFX layerValue = valuesMap.get("layer");
        final ValueFX enabledValue = valuesMap.get("enabled");

        init(AceEqualizerFilterTypeMapper.getFirMapper(), typeValue, gainValue, lowFrequencyValue, lowQValue, highFrequencyValue, highQValue, layerValue, enabledValue);

        // These are set only after init. Before that the guards are false, so any of the three
        // setters called during the super constructor or init is skipped entirely, including the
        // local change.
        this.highFrequencyFlag = true;
        this.highQFlag = true;
        this.layerFlag = true;
    }

    @Override
    public void setHighFrequency(final double highFrequency) {
        // Unlike the equalizer-level setters, there is no same-value check. Every call made
        // outside a mirroring pass reaches the base setter and all linked plugins.
        if (this.highFrequencyFlag) {
            this.highFrequencyFlag = false;
            super.setHighFrequency(highFrequency);
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(getEqualizerFacade(), facade -> {
                // The linked equalizer must hold a filter at this index, because get on a shorter
                // list throws.
                final EqualizerFilterFacade filterFacade = facade.getFiltersUnmodifiable().get(this.getNumber());
                if (checkFilter(filterFacade)) {
                    filterFacade.setHighFrequency(highFrequency);
                }
            });
            this.highFrequencyFlag = true;
        }
    }

    @Override
    public void setHighQ(final double highQ) {
        if (this.highQFlag) {
            this.highQFlag = false;
            super.setHighQ(highQ);
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(getEqualizerFacade(), facade -> {
                final EqualizerFilterFacade filterFacade = facade.getFiltersUnmodifiable().get(this.getNumber());
                if (checkFilter(filterFacade)) {
                    filterFacade.setHighQ(highQ);
                }
            });
            this.highQFlag = true;
        }
    }

    @Override
    public void setLayer(final int layer) {
        // Same guard pattern as above: a linked filter that calls back here while layerFlag is
        // false is ignored.
        if (this.layerFlag) {
            this.layerFlag = false;
            super.setLayer(layer);
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(getEqualizerFacade(), facade -> {
                final EqualizerFilterFacade filterFacade = facade.getFiltersUnmodifiable().get(this.getNumber());
                if (checkFilter(filterFacade)) {
                    filterFacade.setLayer(layer);
                }
            });
            this.layerFlag = true;
        }
    }

}
