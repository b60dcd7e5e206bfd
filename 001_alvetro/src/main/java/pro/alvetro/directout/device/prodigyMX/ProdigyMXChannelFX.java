/*
 * Adds a channel ordinal to the shared facade channel model. The label, level, mute, trim and
 * phase values are taken from a map keyed by those names. The channel category value, the channel
 * number and the ordinal together form the identifying triple of the channel's building element.
 */
package pro.alvetro.directout.device.prodigyMX;

import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMXChannelFX extends FacadeChannelFX {

    /**
     * Holds -1 only until the constructor sets the ordinal that was passed in.
     */
    private final IntegerProperty ordinal = new SimpleIntegerProperty(-1);

    protected ProdigyMXChannelFX(final VirtualDeviceFX virtualDeviceFX, final int number, int ordinal, final Map<String, ValueFX> valuesMap) {
        // A key missing from valuesMap makes Map.get return null, so the superclass receives null
        // for that value.
        super(virtualDeviceFX, number, valuesMap.get("label"), valuesMap.get("level"), valuesMap.get("mute"), valuesMap.get("trim"), valuesMap.get("phase"));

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
        // Order is category value, then channel number, then ordinal, so category 2, channel 5 and
        // ordinal 1 give {2, 5, 1}.
        return new int[]{
                getChannelCategory().getValue(),
                getNumber(),
                getOrdinal()
        };
    }

}
