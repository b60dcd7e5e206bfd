/*
 * Builds and caches, one per device, the channel objects and level properties for the device's DSP
 * blocks. These cover matrix sources and buses, tags, delays, FIR and IIR equalisers, dynamics,
 * summing buses, input-manager selectors, gain-reduction and AGC meters, side-chain keys and
 * automix. Each list's length comes from a device constant looked up by a ProdigyMPConstants name.
 * Label maps come from lists in the device's values map, taken by position. getInstance builds the
 * facade on first request and returns the cached one afterwards, while deleteInstance drops it.
 * The getters return the fields themselves, so every caller shares and can change the same lists.
 */
package pro.alvetro.directout.device.prodigyMP.facade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPAGCReductionChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPGainReductionChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPPluginChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPPluginChannelFXFixedLabel;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPRawFacade {
    /**
     * One facade per device, looked up by the VirtualDeviceFX key's equals and hashCode.
     */
    private static final Map<VirtualDeviceFX, ProdigyMPRawFacade> facadeMap = new ConcurrentHashMap<>();

    private final VirtualDeviceFX virtualDeviceFX;

    private final List<ProdigyMPPluginChannelFX> rawMtxSourcesInputs;
    private final List<ProdigyMPPluginChannelFX> rawMtxMasterOutputs;
    private final List<ProdigyMPPluginChannelFX> rawTagInputs;
    private final List<ProdigyMPPluginChannelFX> rawTagOutputs;
    private final List<ProdigyMPPluginChannelFX> rawDelayInputs;
    private final List<ProdigyMPPluginChannelFX> rawDelayOutputs;
    private final List<ProdigyMPPluginChannelFX> rawFirEqInputs;
    private final List<ProdigyMPPluginChannelFX> rawFirEqOutputs;
    private final List<ProdigyMPPluginChannelFX> rawIirEqInputs;
    private final List<ProdigyMPPluginChannelFX> rawIirEqOutputs;
    private final List<ProdigyMPPluginChannelFX> rawDynamicInputs;
    private final List<ProdigyMPPluginChannelFX> rawDynamicOutputs;
    private final List<ProdigyMPPluginChannelFX> rawSummingBusOutputs;
    private final List<ProdigyMPPluginChannelFX> rawSelInputs;
    private final List<ProdigyInputManagerChannelFX> rawSelOutputs;
    private final List<ProdigyMPPluginChannelFX> rawDynamicGainReductions;
    private final List<ProdigyMPPluginChannelFX> rawDynamicAGCReductions;
    private final List<ProdigyMPPluginChannelFXFixedLabel> rawDynamicKeys;
    private final List<DoubleProperty> rawFirEqDifferences;
    private final List<DoubleProperty> rawDynamicGainReductionMax;
    private final List<DoubleProperty> rawAGCGainReductionMax;
    private final List<ProdigyMPPluginChannelFX> rawAutomixReduction;
    /**
     * The gate lists hold plain Float values, not properties, so nothing is notified when an
     * element changes.
     */
    private final List<Float> rawGateInput;
    private final List<Float> rawGateOutput;

    /**
     * All lists are filled here, once. Most channels get a one-based number i + 1, but
     * input-manager outputs and AGC reductions get the zero-based i. If a label list is shorter
     * than its constant, the get(i) call throws IndexOutOfBoundsException and no facade is
     * created.
     */
    private ProdigyMPRawFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        int matricesNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_NUMBER.name());
        int interfacesNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_SOURCE_NUMBER.name());
        // Source channels number matrices × sources. For example, 4 matrices × 8 sources gives 32
        // channels numbered 1 to 32, each with an empty label map.
        int inputsNumber = matricesNumber * interfacesNumber;

        rawMtxSourcesInputs = new ArrayList<>(inputsNumber);

        for (int i = 0; i < inputsNumber; i++) {
            rawMtxSourcesInputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, new HashMap<>()));
        }

        matricesNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_NUMBER.name());
        int matricesBusNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_BUS_NUMBER.name());

        // Master outputs number buses per matrix × matrices. For example, 2 matrices of 16 buses
        // give 32 outputs, again with empty label maps.
        rawMtxMasterOutputs = new ArrayList<>(matricesBusNumber * matricesNumber);

        for (int i = 0; i < matricesBusNumber * matricesNumber; i++) {
            rawMtxMasterOutputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, new HashMap<>()));
        }

        final int DSPChannelsNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.DSP_CHANNELS_NUMBER.name());
        // The same tag_label entry i goes to both tag input i + 1 and tag output i + 1, so the
        // pair shares one label map object.
        final List<Map<String, ValueFX>> taglabelsValues = getValuesList("tag_label");

        rawTagInputs = new ArrayList<>(DSPChannelsNumber);
        for (int i = 0; i < DSPChannelsNumber; i++) {
            rawTagInputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, taglabelsValues.get(i)));
        }
        rawTagOutputs = new ArrayList<>(DSPChannelsNumber);
        for (int i = 0; i < DSPChannelsNumber; i++) {
            rawTagOutputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, taglabelsValues.get(i)));
        }

        // Delay inputs and outputs share label maps by index in the same way as the tag pair.
        final List<Map<String, ValueFX>> delayLabelValues = getValuesList("delay_label");
        final int delaysNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.DELAYS_NUMBER.name());

        rawDelayInputs = new ArrayList<>(delaysNumber);
        for (int i = 0; i < delaysNumber; i++) {
            rawDelayInputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, delayLabelValues.get(i)));
        }
        rawDelayOutputs = new ArrayList<>(delaysNumber);
        for (int i = 0; i < delaysNumber; i++) {
            rawDelayOutputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, delayLabelValues.get(i)));
        }

        // The eq_label list feeds the FIR equaliser channels and must have at least
        // FIR_EQUALIZERS_NUMBER entries.
        final List<Map<String, ValueFX>> eqLabelValues = getValuesList("eq_label");

        final int equalizersNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.FIR_EQUALIZERS_NUMBER.name());

        rawFirEqInputs = new ArrayList<>(equalizersNumber);
        for (int i = 0; i < equalizersNumber; i++) {
            rawFirEqInputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, eqLabelValues.get(i)));
        }

        rawFirEqOutputs = new ArrayList<>(equalizersNumber);
        for (int i = 0; i < equalizersNumber; i++) {
            rawFirEqOutputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, eqLabelValues.get(i)));
        }

        // IIR equalisers take their labels from their own list, so their sizing is independent of
        // the FIR list.
        final List<Map<String, ValueFX>> iirEqLabelValues = getValuesList("iir_eq_label");

        final int iirEqualizersNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.IIR_EQUALIZERS_NUMBER.name());

        rawIirEqInputs = new ArrayList<>(iirEqualizersNumber);
        for (int i = 0; i < iirEqualizersNumber; i++) {
            rawIirEqInputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, iirEqLabelValues.get(i)));
        }

        rawIirEqOutputs = new ArrayList<>(iirEqualizersNumber);
        for (int i = 0; i < iirEqualizersNumber; i++) {
            rawIirEqOutputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, iirEqLabelValues.get(i)));
        }

        // LIMITERS_NUMBER also sizes the gate, gain-reduction, AGC, key and maximum lists below,
        // so position i in each dynamics list refers to the same limiter.
        final List<Map<String, ValueFX>> limiterLabelValues = getValuesList("limiter_label");

        final int limitersNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.LIMITERS_NUMBER.name());

        rawDynamicInputs = new ArrayList<>(limitersNumber);
        for (int i = 0; i < limitersNumber; i++) {
            rawDynamicInputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, limiterLabelValues.get(i)));
        }

        rawDynamicOutputs = new ArrayList<>(limitersNumber);
        for (int i = 0; i < limitersNumber; i++) {
            rawDynamicOutputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, limiterLabelValues.get(i)));
        }

        rawGateInput = new ArrayList<>();
        for (int i = 0; i < limitersNumber; i++) {
            // Every gate value starts at -255.0f. Because Float is immutable, a new level must be
            // stored with set on the list.
            rawGateInput.add(-255.0f);
        }

        rawGateOutput = new ArrayList<>();
        for (int i = 0; i < limitersNumber; i++) {
            rawGateOutput.add(-255.0f);
        }

        // Summing-bus outputs have no matching input list, and their labels come from
        // sum_bus_label.
        final List<Map<String, ValueFX>> sumBusLabelValues = getValuesList("sum_bus_label");
        final int sumBusNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.SUM_BUS_NUMBER.name());

        rawSummingBusOutputs = new ArrayList<>(sumBusNumber);
        for (int i = 0; i < sumBusNumber; i++) {
            rawSummingBusOutputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, sumBusLabelValues.get(i)));
        }

        int inMngChannelsNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.INPUT_MANAGER_SIZE.name());
        int selRows = virtualDeviceFX.getConstant(ProdigyMPConstants.IN_MNG_SOURCES_NUMBER.name());

        rawSelInputs = new ArrayList<>();

        List<Map<String, ValueFX>> inputMngLabelValue = getValuesList("input_manager_label");
        // Selector inputs number input-manager channels × sources. For example, 8 channels × 4
        // sources gives 32 entries, and input_manager_label must hold at least that many maps.
        for (int i = 0; i < inMngChannelsNumber * selRows; i++) {
            rawSelInputs.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, inputMngLabelValue.get(i)));
        }

        final int INPUTMANAGER_SIZE = virtualDeviceFX.getConstant(ProdigyMPConstants.INPUT_MANAGER_SIZE.name());
        // The in_mng_facade list is read directly rather than through getValuesList, and the
        // output channels get zero-based indices.
        List<Map<String, ValueFX>> inputMngFacadeList = (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("in_mng_facade");
        rawSelOutputs = new ArrayList<>(INPUTMANAGER_SIZE);
        for (int i = 0; i < INPUTMANAGER_SIZE; i++) {
            rawSelOutputs.add(new ProdigyInputManagerChannelFX(virtualDeviceFX, i, inputMngFacadeList.get(i)));
        }

        // Each FIR equaliser gets one double property, which starts at 0.0.
        int equalizersCount = virtualDeviceFX.getConstant(ProdigyMPConstants.FIR_EQUALIZERS_NUMBER.name());
        rawFirEqDifferences = new ArrayList<>(equalizersCount);
        for (int i = 0; i < equalizersCount; i++) {
            rawFirEqDifferences.add(new SimpleDoubleProperty());
        }

        int dyn2GRMeterChannelsNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.LIMITERS_NUMBER.name());
        rawDynamicGainReductions = new ArrayList<>(dyn2GRMeterChannelsNumber);
        for (int i = 0; i < dyn2GRMeterChannelsNumber; i++) {
            // Gain-reduction channels are created with empty label maps, unlike the dynamics
            // inputs and outputs.
            rawDynamicGainReductions.add(new ProdigyMPGainReductionChannelFX(virtualDeviceFX, i + 1, new HashMap<>()));
        }

        int dynAGCChannelsNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.LIMITERS_NUMBER.name());
        rawDynamicAGCReductions = new ArrayList<>(dynAGCChannelsNumber);
        for (int i = 0; i < dynAGCChannelsNumber; i++) {
            // AGC channels take only the device and a zero-based index, with no label map.
            rawDynamicAGCReductions.add(new ProdigyMPAGCReductionChannelFX(virtualDeviceFX, i));
        }

        int dynKeyChannelsNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.LIMITERS_NUMBER.name());
        rawDynamicKeys = new ArrayList<>(dynKeyChannelsNumber);
        for (int i = 0; i < dynKeyChannelsNumber; i++) {
            // Side-chain keys get a fixed system label, "Side Chain 1", "Side Chain 2" and so on,
            // instead of a map from the device values.
            ProdigyMPPluginChannelFXFixedLabel channel = new ProdigyMPPluginChannelFXFixedLabel(virtualDeviceFX, i + 1);
            channel.setSystemLabel("Side Chain " + (i + 1));
            rawDynamicKeys.add(channel);
        }

        int dynamicMax = virtualDeviceFX.getConstant(ProdigyMPConstants.LIMITERS_NUMBER.name());
        rawDynamicGainReductionMax = new ArrayList<>(dynamicMax);
        for (int i = 0; i < dynamicMax; i++) {
            // The maximum-reduction properties for dynamics and AGC start at 0.0, one for each
            // limiter.
            rawDynamicGainReductionMax.add(new SimpleDoubleProperty());
        }

        int aGCMax = virtualDeviceFX.getConstant(ProdigyMPConstants.LIMITERS_NUMBER.name());
        rawAGCGainReductionMax = new ArrayList<>(aGCMax);
        for (int i = 0; i < aGCMax; i++) {
            rawAGCGainReductionMax.add(new SimpleDoubleProperty());
        }

        int dspChannelsNumber = virtualDeviceFX.getConstant(ProdigyMPConstants.DSP_CHANNELS_NUMBER.name());

        // tag_label is read again, so automix channel i + 1 shares its label map with tag input
        // and tag output i + 1.
        List<Map<String, ValueFX>> labelValue = getValuesList("tag_label");

        rawAutomixReduction = new ArrayList<>(dspChannelsNumber);
        for (int i = 0; i < dspChannelsNumber; i++) {
            rawAutomixReduction.add(new ProdigyMPPluginChannelFX(virtualDeviceFX, i + 1, labelValue.get(i)));
        }

    }

    /**
     * The first call for a device runs the constructor and caches the result, and later calls
     * return that same object. If the constructor throws, nothing is cached, and the next call
     * tries again.
     */
    public static ProdigyMPRawFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ProdigyMPRawFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * After removal, the next getInstance call rebuilds every list from the device's current
     * constants and values. Lists that callers already hold are not changed.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }

    @SuppressWarnings("unchecked") // возвращает список из мап
    private List<Map<String, ValueFX>> getValuesList(String key) {
        return (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get(key);
    }

    /**
     * Like the other getters, this returns the live list, so changes made through it are visible
     * to every caller.
     */
    public List<ProdigyMPPluginChannelFX> getRawMtxSourcesInputs() {
        return rawMtxSourcesInputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawMtxMasterOutputs() {
        return rawMtxMasterOutputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawTagInputs() {
        return rawTagInputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawTagOutputs() {
        return rawTagOutputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawDelayInputs() {
        return rawDelayInputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawDelayOutputs() {
        return rawDelayOutputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawFirEqInputs() {
        return rawFirEqInputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawFirEqOutputs() {
        return rawFirEqOutputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawIirEqInputs() {
        return rawIirEqInputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawIirEqOutputs() {
        return rawIirEqOutputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawDynamicInputs() {
        return rawDynamicInputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawDynamicOutputs() {
        return rawDynamicOutputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawSummingBusOutputs() {
        return rawSummingBusOutputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawSelInputs() {
        return rawSelInputs;
    }

    public List<ProdigyInputManagerChannelFX> getRawSelOutputs() {
        return rawSelOutputs;
    }

    public List<ProdigyMPPluginChannelFX> getRawDynamicGainReductions() {
        return rawDynamicGainReductions;
    }

    public List<ProdigyMPPluginChannelFX> getRawDynamicAGCReductions() {
        return rawDynamicAGCReductions;
    }

    public List<ProdigyMPPluginChannelFXFixedLabel> getRawDynamicKeys() {
        return rawDynamicKeys;
    }

    public List<DoubleProperty> getRawFirEqDifferences() {
        return rawFirEqDifferences;
    }

    public List<DoubleProperty> getRawDynamicGainReductionMax() {
        return rawDynamicGainReductionMax;
    }

    public List<DoubleProperty> getRawAGCGainReductionMax() {
        return rawAGCGainReductionMax;
    }

    public List<ProdigyMPPluginChannelFX> getRawAutomixReduction() {
        return rawAutomixReduction;
    }

    /**
     * Gate input levels, one per limiter, indexed like the dynamics lists.
     */
    public List<Float> getRawGateInput() {
        return rawGateInput;
    }

    /**
     * Gate output levels, one per limiter, starting at -255.0f like the inputs.
     */
    public List<Float> getRawGateOutput() {
        return rawGateOutput;
    }

    /**
     * This is the device whose constants and values sized this facade, and also its key in the
     * cache.
     */
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

}
