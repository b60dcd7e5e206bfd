/*
 * Builds an ACE input or output channel from named value maps and keeps its ordinal in an
 * observable property. The constructor takes the level, pad and phantom values from either the
 * slot map or the channel map and passes everything to the inherited init. Only after that does it
 * create the ordinal property. getBuildingElementOrdinals combines the category, number and
 * ordinal.
 */
package pro.alvetro.directout.facade.ace.channel;

import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.domain.FX.modelFX.FacadeMicChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.converter.DefaultIntegerToDoubleValueConverter;

public abstract class AceChannelFX extends FacadeMicChannelFX {

    private final IntegerProperty ordinal;

    protected AceChannelFX(
            final VirtualDeviceFX virtualDeviceFX,
            final int number,
            final int ordinal,
            final Map<String, ValueFX> valuesMap,
            final Map<String, ValueFX> slotValuesMap
    ) {
        super(virtualDeviceFX);

        final ValueFX label = valuesMap.get("label");

        final ValueFX mute = valuesMap.get("mute");

        final ValueFX trimValue = valuesMap.get("trim");

        final ValueFX phase = valuesMap.get("phase");

        ValueFX level = null;

        ValueFX padValue = null;

        ValueFX phantom = null;


        // With a slot map, level, pad and phantom come from it only for ordinals 776 to 779
        // inclusive, and any other ordinal leaves all three null. The integer-to-double level
        // converter is set in both cases.
        if (slotValuesMap != null) {
            if(ordinal >= 776 && ordinal < 780)
            {
                level = slotValuesMap.get("level");
                padValue = slotValuesMap.get("pad");
                phantom = slotValuesMap.get("phantom");
            }

            setLevelValueConverter(new DefaultIntegerToDoubleValueConverter());
        } else {
            level = valuesMap.get("level");
        }


        // init runs before the ordinal property exists, so an init override must not call
        // getOrdinal.
        this.init(number, label, level, mute, trimValue, phase, padValue, phantom);

        this.ordinal = new SimpleIntegerProperty(-1);
        this.ordinal.set(ordinal);
    }

    public IntegerProperty ordinalProperty() {
        return this.ordinal;
    }

    public int getOrdinal() {
        return this.ordinal.get();
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{getChannelCategory().getValue(), getNumber(), getOrdinal()};
    }
}
