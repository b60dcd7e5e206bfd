/*
 * Builds one fixed set of per-channel objects for a single virtual device at construction and
 * hands them out through getters. The constructor reads label and input-manager data from the
 * device's values map by string key, and pairs the entry at list position i with the channel built
 * for position i. Most lists hold 64 entries, and the select inputs hold 128. Each getter returns
 * the stored list itself rather than a copy, so every caller shares the same mutable lists and
 * channel objects.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGainReductionChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXPluginChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXPluginChannelFXFixedLabel;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXRawFacade {
    /**
     * Device that every channel is built against and whose values map supplies the label data read
     * during construction.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    private final List<ProdigyMXPluginChannelFX> rawMtxSourcesInputs;
    private final List<ProdigyMXPluginChannelFX> rawMtxMasterOutputs;
    private final List<ProdigyMXPluginChannelFX> rawTagInputs;
    private final List<ProdigyMXPluginChannelFX> rawTagOutputs;
    private final List<ProdigyMXPluginChannelFX> rawDelayInputs;
    private final List<ProdigyMXPluginChannelFX> rawDelayOutputs;
    private final List<ProdigyMXPluginChannelFX> rawIirEqInputs;
    private final List<ProdigyMXPluginChannelFX> rawIirEqOutputs;
    private final List<ProdigyMXPluginChannelFX> rawDynamicInputs;
    private final List<ProdigyMXPluginChannelFX> rawDynamicOutputs;

    private final List<ProdigyMXPluginChannelFX> rawSummingBusOutputs;
    private final List<ProdigyMXPluginChannelFX> rawSelInputs;
    /**
     * Declared with the input-manager channel type rather than the plugin channel type, and built
     * from the "in_mng_facade" entries.
     */
    private final List<ProdigyInputManagerChannelFX> rawSelOutputs;

    /**
     * Declared as plugin channels but filled with gain-reduction channels, so that type must be
     * assignable to the plugin channel type.
     */
    private final List<ProdigyMXPluginChannelFX> rawDynamicGainReductions;
    private final List<ProdigyMXPluginChannelFXFixedLabel> rawDynamicKeys;

    private final List<DoubleProperty> rawFirEqDifferences;
    private final List<DoubleProperty> rawDynamicGainReductionMax;

    private final List<ProdigyMXPluginChannelFX> rawAutomixReduction;
    /**
     * Boxed Float values, so changing a channel's level means replacing the element with set(i,
     * value).
     */
    private final List<Float> rawGateInput;
    private final List<Float> rawGateOutput;

    /**
     * Package-private, so only code in this package can create one. The values map must hold each
     * key read below, with at least as many entries as the loop reads. A missing key makes the
     * returned list null and the first get(i) throws NullPointerException, and a shorter list
     * throws IndexOutOfBoundsException.
     */
    ProdigyMXRawFacade(final VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // Matrix source and master channels get only a channel number and no label map. Numbers
        // run from 1 to 64, so i = 0 becomes channel 1.
        this.rawMtxSourcesInputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawMtxSourcesInputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1));
        }

        this.rawMtxMasterOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawMtxMasterOutputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1));
        }

        // The same list is read once and feeds both the tag inputs and the tag outputs below.
        final List<Map<String, ValueFX>> tagLabelsValues = this.getValuesList("tag_label");

        this.rawTagInputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            // Input channel i and output channel i receive the same map object from
            // tagLabelsValues, so both are built from identical label data for that position.
            this.rawTagInputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1, tagLabelsValues.get(i)));
        }

        this.rawTagOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawTagOutputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1, tagLabelsValues.get(i)));
        }

        // As with the tag lists, the delay inputs and outputs share one label list, position by
        // position.
        final List<Map<String, ValueFX>> delayLabelValues = this.getValuesList("delay_label");

        this.rawDelayInputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawDelayInputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1, delayLabelValues.get(i)));
        }

        this.rawDelayOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawDelayOutputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1, delayLabelValues.get(i)));
        }

        final List<Map<String, ValueFX>> eqLabelValues = this.getValuesList("iir_eq_label");

        this.rawIirEqInputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawIirEqInputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1, eqLabelValues.get(i)));
        }

        this.rawIirEqOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawIirEqOutputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1, eqLabelValues.get(i)));
        }

        // The dynamics inputs and outputs are both labelled from the "limiter_label" entries.
        final List<Map<String, ValueFX>> limiterLabelValues = this.getValuesList("limiter_label");

        this.rawDynamicInputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawDynamicInputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1, limiterLabelValues.get(i)));
        }

        this.rawDynamicOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawDynamicOutputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1, limiterLabelValues.get(i)));
        }

        // Each of the 64 gate values starts at -255.0f, and callers overwrite it later through
        // getRawGateInput. This list is created without an initial capacity, unlike most of the
        // others.
        this.rawGateInput = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            this.rawGateInput.add(-255.0f);
        }

        this.rawGateOutput = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            this.rawGateOutput.add(-255.0f);
        }

        final List<Map<String, ValueFX>> sumBusLabelValues = this.getValuesList("sum_bus_label");

        this.rawSummingBusOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawSummingBusOutputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1, sumBusLabelValues.get(i)));
        }

        // This is the only source read for 128 positions, so the "input_manager_label" list needs
        // at least 128 entries.
        final List<Map<String, ValueFX>> inputManagerLabelValues = this.getValuesList("input_manager_label");

        this.rawSelInputs = new ArrayList<>();

        for (int i = 0; i < 128; i++) {
            this.rawSelInputs.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1, inputManagerLabelValues.get(i)));
        }

        // The "in_mng_facade" entries must be maps that the input-manager channel constructor
        // accepts, one for each of the 64 positions.
        final List<Map<String, ValueFX>> inputManagerList = this.getValuesList("in_mng_facade");

        this.rawSelOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            // Unlike the other channel lists, which pass i + 1, this one passes the zero-based
            // position i, so the first entry is built with 0.
            this.rawSelOutputs.add(new ProdigyInputManagerChannelFX(virtualDeviceFX, i, inputManagerList.get(i)));
        }

        // Each SimpleDoubleProperty starts at 0.0 until a caller sets it.
        this.rawFirEqDifferences = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawFirEqDifferences.add(new SimpleDoubleProperty());
        }

        this.rawDynamicGainReductions = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawDynamicGainReductions.add(new ProdigyMXGainReductionChannelFX(virtualDeviceFX, i + 1));
        }

        this.rawDynamicKeys = new ArrayList<>(64);

        for (int i = 0; i < 64; i++) {
            final ProdigyMXPluginChannelFXFixedLabel channel = new ProdigyMXPluginChannelFXFixedLabel(
                    virtualDeviceFX, i + 1);
            // The label is set from the position and not read from the values map. For example, i
            // = 0 gives "Side Chain 1" and i = 63 gives "Side Chain 64".
            channel.setSystemLabel("Side Chain " + (i + 1));
            this.rawDynamicKeys.add(channel);
        }

        this.rawDynamicGainReductionMax = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawDynamicGainReductionMax.add(new SimpleDoubleProperty());
        }

        // This repeats the "tag_label" lookup made earlier, and it returns whatever list the
        // values map holds under that key at this point.
        final List<Map<String, ValueFX>> tagLabelsValues1 = this.getValuesList("tag_label");

        this.rawAutomixReduction = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawAutomixReduction.add(new ProdigyMXPluginChannelFX(virtualDeviceFX, i + 1, tagLabelsValues1.get(i)));
        }
    }

    /**
     * Unchecked cast: the values map entry is assumed to be a list of string-keyed maps. A value
     * of another type fails with ClassCastException only when an element is used as a Map, not at
     * this return.
     */
    private List<Map<String, ValueFX>> getValuesList(String targetClass) {
        return (List<Map<String, ValueFX>>) this.virtualDeviceFX.getValuesMap().get(targetClass);
    }

    /**
     * Returns the live list, so adding, removing or replacing elements here changes what every
     * other caller sees.
     */
    public List<ProdigyMXPluginChannelFX> getRawMtxSourcesInputs() {
        return rawMtxSourcesInputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawMtxMasterOutputs() {
        return rawMtxMasterOutputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawTagInputs() {
        return rawTagInputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawTagOutputs() {
        return rawTagOutputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawDelayInputs() {
        return rawDelayInputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawDelayOutputs() {
        return rawDelayOutputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawIirEqInputs() {
        return rawIirEqInputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawIirEqOutputs() {
        return rawIirEqOutputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawDynamicInputs() {
        return rawDynamicInputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawDynamicOutputs() {
        return rawDynamicOutputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawSummingBusOutputs() {
        return rawSummingBusOutputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawSelInputs() {
        return rawSelInputs;
    }

    /**
     * Positions in this list were built with zero-based indices, unlike the one-based numbering of
     * the other channel lists.
     */
    public List<ProdigyInputManagerChannelFX> getRawSelOutputs() {
        return rawSelOutputs;
    }

    public List<ProdigyMXPluginChannelFX> getRawDynamicGainReductions() {
        return rawDynamicGainReductions;
    }

    public List<ProdigyMXPluginChannelFXFixedLabel> getRawDynamicKeys() {
        return rawDynamicKeys;
    }

    public List<DoubleProperty> getRawFirEqDifferences() {
        return rawFirEqDifferences;
    }

    public List<DoubleProperty> getRawDynamicGainReductionMax() {
        return rawDynamicGainReductionMax;
    }

    public List<ProdigyMXPluginChannelFX> getRawAutomixReduction() {
        return rawAutomixReduction;
    }

    /**
     * Holds the same live list the constructor filled with -255.0f values, and writes through set
     * are visible to every holder of the list.
     */
    public List<Float> getRawGateInput() {
        return rawGateInput;
    }

    public List<Float> getRawGateOutput() {
        return rawGateOutput;
    }
}
