/*
 * Adds an observable channel style to FacadeChannelFX for channels built from a map of named
 * values, with OUTPUT_STYLE as the starting style.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.Map;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.domain.FX.FaderData;

public abstract class ChannelWithPluginsFX extends FacadeChannelFX {
    protected final ReadOnlyObjectWrapper<FaderData.ChannelStyle> channelStyle;

    public ChannelWithPluginsFX() {
        // No virtual device and no init call; only the style is set.
        super(null);
        this.channelStyle = new ReadOnlyObjectWrapper<>(FaderData.ChannelStyle.OUTPUT_STYLE);
    }

    public ChannelWithPluginsFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX);
        // Values are looked up by fixed keys, and an absent key passes null to init. init takes
        // them in the order label, level, mute, trim, phase, which differs from the lookup order.
        ValueFX levelValue = valuesMap.get("level");
        ValueFX muteValue = valuesMap.get("mute");
        ValueFX labelValue = valuesMap.get("label");
        ValueFX phaseValue = valuesMap.get("phase");
        ValueFX trimValue = valuesMap.get("trim");
        this.channelStyle = new ReadOnlyObjectWrapper<>(FaderData.ChannelStyle.OUTPUT_STYLE);

        init(channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);

    }

    /**
     * Exposed read-only; changes go through setChannelStyle.
     */
    public ReadOnlyObjectProperty<FaderData.ChannelStyle> channelStyleProperty() {
        return channelStyle.getReadOnlyProperty();
    }
    public void setChannelStyle(FaderData.ChannelStyle channelStyle) {
        this.channelStyle.set(channelStyle);
    }
    public FaderData.ChannelStyle getChannelStyle() {
        return channelStyle.get();
    }
}
