/*
 * Groups channels from a remote device into inputs, outputs and DSP channels, each as a flat list
 * plus a map from an observable label to a list of channels. The getters return the live
 * collections themselves, so callers fill and read them in place. The fields are package-private,
 * so classes in the same package can also reach them directly.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class RemoteChannelsHolder {
    final List<ChannelFX> inputs = new ArrayList<>();
    final List<ChannelFX> outputs = new ArrayList<>();
    final List<ChannelFX> dspChannels = new ArrayList<>();
    /**
     * Each map is keyed by the observable label objects themselves, so a lookup needs a key that
     * the map treats as equal to the one stored.
     */
    final Map<ObservableStringValue, List<ChannelFX>> inputMap = new HashMap<>();
    final Map<ObservableStringValue, List<ChannelFX>> outputMap = new HashMap<>();
    final Map<ObservableStringValue, List<ChannelFX>> dspMap = new HashMap<>();

    public List<ChannelFX> getInputs() {
        return inputs;
    }

    public List<ChannelFX> getOutputs() {
        return outputs;
    }

    public List<ChannelFX> getDspChannels() {
        return dspChannels;
    }

    public Map<ObservableStringValue, List<ChannelFX>> getInputMap() {
        return inputMap;
    }

    public Map<ObservableStringValue, List<ChannelFX>> getOutputMap() {
        return outputMap;
    }

    public Map<ObservableStringValue, List<ChannelFX>> getDspMap() {
        return dspMap;
    }
}
