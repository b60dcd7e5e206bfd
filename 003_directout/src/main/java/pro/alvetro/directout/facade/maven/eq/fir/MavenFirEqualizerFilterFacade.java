/*
 * Represents one filter of a FIR equalizer, built from a map of named values. It copies
 * high-frequency, high-Q and layer changes to the filter with the same number on a linked
 * equalizer. The constructor reads eight keys and hands them with the FIR type mapper to init,
 * then opens the three guards. Each setter applies the value through the base, then lets the link
 * facade repeat it on the linked equalizer's filter, guarded against re-entry on this instance.
 */
package pro.alvetro.directout.facade.maven.eq.fir;

import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.eq.MavenEqualizerFilterFacade;
import pro.alvetro.directout.facade.maven.eq.MavenEqualizerFilterTypeMapper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenFirEqualizerFilterFacade extends MavenEqualizerFilterFacade {

    /**
     * Re-entry guards, one per overridden setter, closed only while that setter's propagation
     * runs.
     */
    private boolean highFrequencyFlag;
    private boolean highQFlag;
    private boolean layerFlag;

    public MavenFirEqualizerFilterFacade(EqualizerFacade equalizerFacade, int number, Map<String, ValueFX> valuesMap) {
        super(equalizerFacade, number);

        // A key absent from the map gives null here, and that null is passed to init unchanged.
        ValueFX typeValue = valuesMap.get("type");
        ValueFX gainValue = valuesMap.get("gain");
        ValueFX lowFrequencyValue = valuesMap.get("lowFrequency");
        ValueFX lowQValue = valuesMap.get("lowQ");
        ValueFX highFrequencyValue = valuesMap.get("highFrequency");
        ValueFX highQValue = valuesMap.get("highQ");
        ValueFX layerValue = valuesMap.get("layer");
        ValueFX enabledValue = valuesMap.get("enabled");
        // The guards are still false at this point, so any call to the three setters below before
        // they are opened does nothing.
        init(MavenEqualizerFilterTypeMapper.getFirMapper(), typeValue, gainValue, lowFrequencyValue, lowQValue, highFrequencyValue, highQValue, layerValue, enabledValue);

        highFrequencyFlag = true;
        highQFlag = true;
        layerFlag = true;
    }

    @Override
    public void setHighFrequency(double highFrequency) {
        // There is no equality check here, unlike the equalizer's setters: with the guard open,
        // every call reaches the base and the linked filter, even when the value is unchanged.
        if (highFrequencyFlag) {
            highFrequencyFlag = false;
            super.setHighFrequency(highFrequency);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(getEqualizerFacade(), facade -> {
                // The linked equalizer's filter list is indexed by this filter's number, so it
                // needs at least number+1 filters; checkFilter decides whether that filter takes
                // the value.
                EqualizerFilterFacade filterFacade = facade.getFiltersUnmodifiable().get(getNumber());
                if (checkFilter(filterFacade)) {
                    filterFacade.setHighFrequency(highFrequency);
                }
            });

            highFrequencyFlag = true;
        }
    }

    @Override
    public void setHighQ(double highQ) {
        if (highQFlag) {
            highQFlag = false;
            super.setHighQ(highQ);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(getEqualizerFacade(), facade -> {
                // Same lookup and check as for the high frequency, carrying the Q value.
                EqualizerFilterFacade filterFacade = facade.getFiltersUnmodifiable().get(getNumber());
                if (checkFilter(filterFacade)) {
                    filterFacade.setHighQ(highQ);
                }
            });

            highQFlag = true;
        }
    }

    @Override
    public void setLayer(int layer) {
        if (layerFlag) {
            layerFlag = false;
            super.setLayer(layer);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

            MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(getEqualizerFacade(), facade -> {
                // Same lookup and check, carrying the layer index.
                EqualizerFilterFacade filterFacade = facade.getFiltersUnmodifiable().get(getNumber());
                if (checkFilter(filterFacade)) {
                    filterFacade.setLayer(layer);
                }
            });

            layerFlag = true;
        }
    }
}
