/*
 * Builds, once per virtual device, fixed-size lists of channel objects and numeric holders,
 * grouped by the device value lists they take labels from. Channels that carry a label get the
 * label map at the same index of a named list from the device's values map. The input and output
 * lists of one kind get the same map at each index. After construction, the class only hands out
 * its lists and never resizes them itself.
 */
package pro.alvetro.directout.facade.maven;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

import pro.alvetro.directout.facade.maven.channel.MavenGainReductionChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenPluginChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenPluginChannelFXFixedLabel;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenRawFacade {

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Each list is filled in the constructor with a fixed count: 64 for most kinds, 16 for FIR EQ
     * inputs, outputs and differences, and 32 for selection outputs.
     */
    private final List<MavenPluginChannelFX> rawMtxSourcesInputs;
    private final List<MavenPluginChannelFX> rawMtxMasterOutputs;
    private final List<MavenPluginChannelFX> rawTagInputs;
    private final List<MavenPluginChannelFX> rawTagOutputs;
    private final List<MavenPluginChannelFX> rawDelayInputs;
    private final List<MavenPluginChannelFX> rawDelayOutputs;
    private final List<MavenPluginChannelFX> rawFirEqInputs;
    private final List<MavenPluginChannelFX> rawFirEqOutputs;
    private final List<MavenPluginChannelFX> rawIirEqInputs;
    private final List<MavenPluginChannelFX> rawIirEqOutputs;
    private final List<MavenPluginChannelFX> rawDynamicInputs;
    private final List<MavenPluginChannelFX> rawDynamicOutputs;
    private final List<MavenPluginChannelFX> rawSummingBusOutputs;
    private final List<MavenPluginChannelFX> rawSelInputs;
    private final List<ProdigyInputManagerChannelFX> rawSelOutputs;
    private final List<MavenPluginChannelFX> rawDynamicGainReductions;
    private final List<MavenPluginChannelFXFixedLabel> rawDynamicKeys;
    private final List<DoubleProperty> rawFirEqDifferences;
    private final List<DoubleProperty> rawDynamicGainReductionMax;
    private final List<MavenPluginChannelFX> rawAutomixReduction;
    private final List<Float> rawGateInput;
    private final List<Float> rawGateOutput;

    /**
     * Each label list read here must hold at least as many entries as its loop reads: 64, or 16
     * for eq_label and 32 for in_mng_facade. Otherwise List.get throws IndexOutOfBoundsException.
     */
    MavenRawFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // Matrix source and master channels get only a one-based number and no label map.
        this.rawMtxSourcesInputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawMtxSourcesInputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1));
        }

        this.rawMtxMasterOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawMtxMasterOutputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1));
        }

        List<Map<String, ValueFX>> tagLabelsValues = getValuesList("tag_label");
        this.rawTagInputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawTagInputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, tagLabelsValues.get(i)));
        }

        this.rawTagOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            // Gets the same tag_label map as rawTagInputs at index i, so input and output i share
            // one label source.
            this.rawTagOutputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, tagLabelsValues.get(i)));
        }

        List<Map<String, ValueFX>> delayLabelValues = getValuesList("delay_label");
        this.rawDelayInputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawDelayInputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, delayLabelValues.get(i)));
        }

        this.rawDelayOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawDelayOutputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, delayLabelValues.get(i)));
        }

        List<Map<String, ValueFX>> eqLabelValues = getValuesList("eq_label");
        this.rawFirEqInputs = new ArrayList<>(16);
        for (int i = 0; i < 16; i++) {
            // FIR EQ channels take labels from eq_label, and only its first 16 entries are read;
            // IIR EQ channels use iir_eq_label.
            this.rawFirEqInputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, eqLabelValues.get(i)));
        }

        this.rawFirEqOutputs = new ArrayList<>(16);
        for (int i = 0; i < 16; i++) {
            this.rawFirEqOutputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, eqLabelValues.get(i)));
        }

        List<Map<String, ValueFX>> eqLabelValues1 = getValuesList("iir_eq_label");
        this.rawIirEqInputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawIirEqInputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, eqLabelValues1.get(i)));
        }

        this.rawIirEqOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawIirEqOutputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, eqLabelValues1.get(i)));
        }

        List<Map<String, ValueFX>> limiterLabelValues = getValuesList("limiter_label");
        this.rawDynamicInputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawDynamicInputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, limiterLabelValues.get(i)));
        }

        this.rawDynamicOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawDynamicOutputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, limiterLabelValues.get(i)));
        }

        // gate levels start at the lowest value
        this.rawGateInput = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            // Plain boxed Floats, not properties, so a new level is stored with List.set and no
            // listener is notified.
            this.rawGateInput.add(-255.0F);
        }

        this.rawGateOutput = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            this.rawGateOutput.add(-255.0F);
        }

        List<Map<String, ValueFX>> sumBusLabelValues = getValuesList("sum_bus_label");
        this.rawSummingBusOutputs = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawSummingBusOutputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, sumBusLabelValues.get(i)));
        }

        this.rawSelInputs = new ArrayList<>();
        List<Map<String, ValueFX>> inputManagerLabelValues = getValuesList("input_manager_label");
        for (int i = 0; i < 64; i++) {
            // Selection inputs are numbered from 1 and take labels from input_manager_label.
            this.rawSelInputs.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, inputManagerLabelValues.get(i)));
        }

        List<Map<String, ValueFX>> inputManagerList = getValuesList("in_mng_facade");
        this.rawSelOutputs = new ArrayList<>(32);
        for (int i = 0; i < 32; i++) {
            // Selection outputs pass the zero-based index i, unlike the one-based i + 1 used for
            // every other channel here. They also take in_mng_facade entries instead of a label
            // list.
            this.rawSelOutputs.add(new ProdigyInputManagerChannelFX(virtualDeviceFX, i, inputManagerList.get(i)));
        }

        this.rawFirEqDifferences = new ArrayList<>(16);
        for (int i = 0; i < 16; i++) {
            // Each SimpleDoubleProperty starts at 0.0.
            this.rawFirEqDifferences.add(new SimpleDoubleProperty());
        }

        this.rawDynamicGainReductions = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            // MavenGainReductionChannelFX instances are stored in a list typed as
            // MavenPluginChannelFX and get no label map.
            this.rawDynamicGainReductions.add(new MavenGainReductionChannelFX(virtualDeviceFX, i + 1));
        }

        this.rawDynamicKeys = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            MavenPluginChannelFXFixedLabel channel = new MavenPluginChannelFXFixedLabel(virtualDeviceFX, i + 1);
            // The fixed system label is built from the one-based number, for example "Side Chain
            // 1" for i = 0.
            channel.setSystemLabel("Side Chain " + (i + 1));
            this.rawDynamicKeys.add(channel);
        }

        this.rawDynamicGainReductionMax = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawDynamicGainReductionMax.add(new SimpleDoubleProperty());
        }

        // Automix reduction channels read tag_label again and take the tag map at each index, as
        // the tag lists do.
        List<Map<String, ValueFX>> tagLabelsValues1 = getValuesList("tag_label");
        this.rawAutomixReduction = new ArrayList<>(64);
        for (int i = 0; i < 64; i++) {
            this.rawAutomixReduction.add(new MavenPluginChannelFX(virtualDeviceFX, i + 1, tagLabelsValues1.get(i)));
        }
    }

    /**
     * Unchecked cast of whatever the values map holds for the key to a list of label maps. The
     * element type is not checked here, so a wrong type shows up only where an element is used.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, ValueFX>> getValuesList(String targetClass) {
        return (List) virtualDeviceFX.getValuesMap().get(targetClass);
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * Getters return the internal lists themselves, so a change made through one caller is seen by
     * every other holder of this facade.
     */
    public List<MavenPluginChannelFX> getRawMtxSourcesInputs() {
        return rawMtxSourcesInputs;
    }

    public List<MavenPluginChannelFX> getRawMtxMasterOutputs() {
        return rawMtxMasterOutputs;
    }

    public List<MavenPluginChannelFX> getRawTagInputs() {
        return rawTagInputs;
    }

    public List<MavenPluginChannelFX> getRawTagOutputs() {
        return rawTagOutputs;
    }

    public List<MavenPluginChannelFX> getRawDelayInputs() {
        return rawDelayInputs;
    }

    public List<MavenPluginChannelFX> getRawDelayOutputs() {
        return rawDelayOutputs;
    }

    public List<MavenPluginChannelFX> getRawFirEqInputs() {
        return rawFirEqInputs;
    }

    public List<MavenPluginChannelFX> getRawFirEqOutputs() {
        return rawFirEqOutputs;
    }

    public List<MavenPluginChannelFX> getRawIirEqInputs() {
        return rawIirEqInputs;
    }

    public List<MavenPluginChannelFX> getRawIirEqOutputs() {
        return rawIirEqOutputs;
    }

    public List<MavenPluginChannelFX> getRawDynamicInputs() {
        return rawDynamicInputs;
    }

    public List<MavenPluginChannelFX> getRawDynamicOutputs() {
        return rawDynamicOutputs;
    }

    public List<MavenPluginChannelFX> getRawSummingBusOutputs() {
        return rawSummingBusOutputs;
    }

    public List<MavenPluginChannelFX> getRawSelInputs() {
        return rawSelInputs;
    }

    public List<ProdigyInputManagerChannelFX> getRawSelOutputs() {
        return rawSelOutputs;
    }

    public List<MavenPluginChannelFX> getRawDynamicGainReductions() {
        return rawDynamicGainReductions;
    }

    public List<MavenPluginChannelFXFixedLabel> getRawDynamicKeys() {
        return rawDynamicKeys;
    }

    public List<DoubleProperty> getRawFirEqDifferences() {
        return rawFirEqDifferences;
    }

    public List<DoubleProperty> getRawDynamicGainReductionMax() {
        return rawDynamicGainReductionMax;
    }

    public List<MavenPluginChannelFX> getRawAutomixReduction() {
        return rawAutomixReduction;
    }

    public List<Float> getRawGateInput() {
        return rawGateInput;
    }

    public List<Float> getRawGateOutput() {
        return rawGateOutput;
    }
}
