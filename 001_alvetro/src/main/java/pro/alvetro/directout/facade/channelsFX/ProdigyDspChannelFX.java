/*
 * Base for DSP channels that, when the values map has a "style" entry, ties the channel style to
 * that integer value: the constructor binds channelStyle through
 * FaderData.ChannelStyle.getFromCode and setChannelStyle writes the style's code. Without "style"
 * both use the superclass behaviour.
 */
package pro.alvetro.directout.facade.channelsFX;

import java.util.Map;

import javafx.beans.binding.Bindings;

import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelWithPluginsFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyDspChannelFX extends ChannelWithPluginsFX {
    protected String phasePropertyName;
    protected final ValueFX styleValue;
    public ProdigyDspChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap);
        styleValue = valuesMap.get("style");
        if (styleValue != null) {
            channelStyle.bind(Bindings.createObjectBinding(
                    () -> FaderData.ChannelStyle.getFromCode((Integer) styleValue.getValue()),
                    styleValue.valueProperty()));
        }
    }

    @Override
    public void setChannelStyle(FaderData.ChannelStyle channelStyle) {
        // channelStyle is bound whenever styleValue exists, so the change goes to the value and
        // returns through the binding.
        if (styleValue != null) {
            styleValue.setValue(channelStyle.getCode());
        } else {
            super.setChannelStyle(channelStyle);
        }
    }

    public String getPhasePropertyName() {
        return phasePropertyName;
    }

    public void setPhasePropertyName(String phasePropertyName) {
        this.phasePropertyName = phasePropertyName;
    }
}
