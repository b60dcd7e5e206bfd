/*
 * Builds a channel facade from a map of named device values, choosing where the level, pad and
 * phantom values come from, and adds a bindable ordinal that becomes part of the channel's
 * building-element key. Subclasses supply the category, and the constructor passes every looked-up
 * value to the inherited init in one call.
 */
package pro.alvetro.directout.facade.maven.channel;

import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.domain.FX.modelFX.FacadeMicChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.converter.DefaultIntegerToDoubleValueConverter;

public abstract class MavenChannelFX extends FacadeMicChannelFX {
    private final IntegerProperty ordinal;

    protected MavenChannelFX(final VirtualDeviceFX virtualDeviceFX, final int number, final int ordinal,
                             Map<String, ValueFX> valuesMap, Map<String, ValueFX> slotValuesMap) {
        super(virtualDeviceFX);
        final ValueFX labelValue = valuesMap.get("label");
        final ValueFX solValue = valuesMap.get("mute");
        final ValueFX trimValue = valuesMap.get("trim");
        final ValueFX phaseValue = valuesMap.get("phase");
        final ValueFX levelValue;
        final ValueFX pad22dbValue;
        final ValueFX phantomValue;
        // With a slot map, level, pad and phantom come from it and the level gets an
        // integer-to-double converter; without one, level comes from the channel map and pad and
        // phantom stay null, as does any key missing from either map.
        if (slotValuesMap != null) {
            //get slot values map
            levelValue = slotValuesMap.get("level");
            pad22dbValue = slotValuesMap.get("pad");
            phantomValue = slotValuesMap.get("phantom");
            setLevelValueConverter(new DefaultIntegerToDoubleValueConverter());
        } else {
            //get channel values map
            levelValue = valuesMap.get("level");
            pad22dbValue = null;
            phantomValue = null;
        }
        init(number, labelValue, levelValue, solValue, trimValue, phaseValue, pad22dbValue, phantomValue);
        this.ordinal = new SimpleIntegerProperty(-1);
        this.ordinal.set(ordinal);
    }

    public IntegerProperty ordinalProperty() {
        return ordinal;
    }

    public int getOrdinal() {
        return ordinal.get();
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // The key is category value, channel number and ordinal; for example number 3 with ordinal
        // 7 gives {category, 3, 7}.
        return new int[]{getChannelCategory().getValue(), getNumber(), getOrdinal()};
    }
}
