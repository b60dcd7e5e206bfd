/*
 * Presents one input manager of a virtual device as read-only JavaFX properties, each bound to a
 * ValueFX from the constructor's values map, along with a fixed list of entry facades built from
 * per-entry maps. Reads go through the bound properties. Setters write only to the ValueFX, and
 * the binding carries the new value back into the property. Facades are paired (an even number
 * with the next odd one), and while stereo is on most setters repeat the change on the pair facade
 * that the subclass supplies. Calls bouncing between the two facades are stopped either by a
 * per-setting flag or by an equality check before mirroring.
 */
package pro.alvetro.directout.facade.inputmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import lombok.Getter;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.CoherencyTh;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Subclasses only have to resolve the pair facade; all state and mirroring logic lives here.
 */
public abstract class ProdigyInputManagerFacade {

    /**
     * Backing domain values captured in init; setters write to them, and the
     * ...ComponentDomainElementFX getters hand them out.
     */
    private ValueFX manualValue;
    private ValueFX coherencyDetectionValue;
    private ValueFX labelValue;
    private ValueFX prioritiesValue;
    private ValueFX stereoValue;
    private ValueFX coherencyThValue;

    /**
     * internalEntries is filled by init through setAll, and entries is the unmodifiable view
     * handed to callers, so callers see its contents but cannot add or remove entries.
     */
    private final ObservableList<ProdigyInputManagerEntryFacade> entries;
    private final ObservableList<ProdigyInputManagerEntryFacade> internalEntries;

    /**
     * Every wrapper is bound in init to a ValueFX, so it is never set directly; only its read-only
     * side leaves the class.
     */
    private final ReadOnlyIntegerWrapper current;
    private final ReadOnlyIntegerWrapper manual;
    private final ReadOnlyBooleanWrapper coherencyDetection;
    /**
     * Held in seconds, while the matching ValueFX stores whole milliseconds.
     */
    private final ReadOnlyDoubleWrapper enableTime;
    private final ReadOnlyDoubleWrapper failureTime;
    private final ReadOnlyDoubleWrapper threshold;
    private final ReadOnlyObjectWrapper<InputManagerTrigger> mode;
    private final ReadOnlyObjectWrapper<CoherencyTh> coherencyTh;
    private final ReadOnlyBooleanWrapper stereo;
    private final ReadOnlyStringWrapper label;
    private final ReadOnlyObjectWrapper<List<Integer>> priorities;

    @Getter
    protected final VirtualDeviceFX virtualDeviceFX;
    @Getter
    private final int number;
    @Getter
    private final ChannelFX outputChannelFX;

    /**
     * Guards for the four settings that mirror to the pair without comparing the pair's value
     * first; false while a change is being passed on. They keep the default false until the
     * constructor ends, so those four setters do nothing during construction.
     */
    private boolean manualFlag;
    private boolean coherencyDetectionFlag;
    private boolean prioritiesFlag;
    private boolean stereoFlag;

    private ValueFX enableTimeValue;
    private ValueFX failureTimeValue;
    private ValueFX modeValue;
    private ValueFX thresholdValue;
    public static final String INPUT_MANAGER_ENTRIES = "INPUT_MANAGER_ENTRIES";

    public ProdigyInputManagerFacade(VirtualDeviceFX virtualDeviceFX, int number,
                                     List<Map<String, ValueFX>> entriesValuesMap,
                                     List<Map<String, ValueFX>> signalsMap,
                                     Map<String, ValueFX> valuesMap,
                                     ChannelFX outputChannelFX) {

        this.virtualDeviceFX = virtualDeviceFX;
        this.number = number;

        current = new ReadOnlyIntegerWrapper();
        manual = new ReadOnlyIntegerWrapper();
        coherencyDetection = new ReadOnlyBooleanWrapper();
        label = new ReadOnlyStringWrapper();
        priorities = new ReadOnlyObjectWrapper<>();
        this.internalEntries = FXCollections.observableArrayList();
        entries = FXCollections.unmodifiableObservableList(internalEntries);

        stereo = new ReadOnlyBooleanWrapper();

        this.outputChannelFX = outputChannelFX;

        enableTime = new ReadOnlyDoubleWrapper();
        failureTime = new ReadOnlyDoubleWrapper();
        mode = new ReadOnlyObjectWrapper<>();
        threshold = new ReadOnlyDoubleWrapper();
        coherencyTh = new ReadOnlyObjectWrapper<>();

        // The entry count comes from the device constant; entriesValuesMap and signalsMap must
        // each hold at least that many maps, indexed by entry number.
        int ENTRIES_NUM = virtualDeviceFX.getConstant(INPUT_MANAGER_ENTRIES);

        List<ProdigyInputManagerEntryFacade> entriesList = new ArrayList<>(ENTRIES_NUM);
        for (int i = 0; i < ENTRIES_NUM; i++) {
            // Each entry gets a back-reference to this facade and its own index.
            entriesList.add(new ProdigyInputManagerEntryFacade(this, i, entriesValuesMap.get(i), signalsMap.get(i)));
        }
        // Every key must be present: a missing key gives null, and the method reference on it in
        // init then throws NullPointerException.
        ValueFX current = valuesMap.get("_current");
        ValueFX manual = valuesMap.get("manual");
        ValueFX coherencyDetection = valuesMap.get("coherencyDetection");
        ValueFX label = valuesMap.get("label");
        ValueFX priorities = valuesMap.get("priorities");
        ValueFX stereo = valuesMap.get("stereo");
        ValueFX enableTime = valuesMap.get("enableTime");
        ValueFX failureTime = valuesMap.get("failureTime");
        ValueFX mode = valuesMap.get("mode");
        ValueFX threshold = valuesMap.get("threshold");
        ValueFX coherencyTh = valuesMap.get("coherencyTh");

        init(entriesList, current, manual, coherencyDetection, label, priorities,
                stereo, enableTime, failureTime, mode, threshold, coherencyTh);

        // Enabled only now, after all bindings exist, so guarded setters cannot run against a
        // half-built facade.
        manualFlag = true;
        coherencyDetectionFlag = true;
        prioritiesFlag = true;
        stereoFlag = true;
    }

    private void init(List<ProdigyInputManagerEntryFacade> entries, ValueFX currentValue,
                      ValueFX manualValue, ValueFX coherencyDetectionValue, ValueFX labelValue,
                      ValueFX prioritiesValue, ValueFX stereoValue, ValueFX enableTimeValue,
                      ValueFX failureTimeValue, ValueFX modeValue, ValueFX thresholdValue, ValueFX coherencyThValue) {
        // Entries are set before the priorities listener is created, because that listener walks
        // internalEntries and is invoked immediately.
        this.internalEntries.setAll(entries);
        // current has no setter; it only mirrors its ValueFX.
        current.bind(Bindings.createIntegerBinding(
                currentValue::getValue, currentValue.valueProperty()
        ));
        this.manualValue = manualValue;
        manual.bind(Bindings.createIntegerBinding(
                manualValue::getValue, manualValue.valueProperty()
        ));
        this.coherencyDetectionValue = coherencyDetectionValue;
        coherencyDetection.bind(Bindings.createBooleanBinding(
                coherencyDetectionValue::getValue, coherencyDetectionValue.valueProperty()
        ));
        this.labelValue = labelValue;
        label.bind(Bindings.createStringBinding(
                labelValue::getValue, labelValue.valueProperty()
        ));
        this.prioritiesValue = prioritiesValue;
        priorities.bind(Bindings.createObjectBinding(
                prioritiesValue::getValue, prioritiesValue.valueProperty()
        ));
        // Copies element i of the priorities list to entry i. The list must have at least one
        // element per entry, or get(i) throws IndexOutOfBoundsException; extra elements are
        // ignored.
        InvalidationListener invalidationListener = observable -> {
            var priorities = getPriorities();
            for (int i = 0; i < internalEntries.size(); i++) {
                internalEntries.get(i).setPriority(priorities.get(i));
            }
        };
        priorities.addListener(invalidationListener);
        // Run once directly so the entries receive the current priorities at construction; after
        // that it runs only when the property is invalidated.
        invalidationListener.invalidated(null);

        this.stereoValue = stereoValue;
        stereo.bind(Bindings.createBooleanBinding(
                stereoValue::getValue, stereoValue.valueProperty()
        ));
        this.enableTimeValue = enableTimeValue;
        enableTime.bind(Bindings.createDoubleBinding(
                () -> {
                    Integer value = enableTimeValue.getValue();
                    // Milliseconds to seconds: a stored 1500 reads as 1.5. A null stored value
                    // fails on unboxing.
                    return value.intValue() / 1000.0;
                },
                enableTimeValue.valueProperty()
        ));
        this.failureTimeValue = failureTimeValue;
        failureTime.bind(Bindings.createDoubleBinding(
                () -> {
                    Integer value = failureTimeValue.getValue();
                    return value.intValue() / 1000.0;
                },
                failureTimeValue.valueProperty()
        ));

        this.modeValue = modeValue;
        mode.bind(Bindings.createObjectBinding(
                () -> {
                    Integer modeCode = modeValue.getValue();
                    // The stored integer code is mapped back to the enum through fromCode.
                    return InputManagerTrigger.fromCode(modeCode);
                },
                modeValue.valueProperty()
        ));

        this.thresholdValue = thresholdValue;
        // Threshold is passed through as a double with no unit scaling.
        threshold.bind(Bindings.createDoubleBinding(
                thresholdValue::getValue, thresholdValue.valueProperty()
        ));
        this.coherencyThValue = coherencyThValue;
        coherencyTh.bind(Bindings.createObjectBinding(
                () -> {
                    // Read with an explicit Integer type and then mapped to the enum through
                    // fromCode.
                    Integer value = coherencyThValue.getValue(Integer.class);
                    return CoherencyTh.fromCode(value);
                },
                coherencyThValue.valueProperty()
        ));
    }

    public ReadOnlyIntegerProperty currentProperty() {
        return current.getReadOnlyProperty();
    }

    public int getCurrent() {
        return current.get();
    }

    public ReadOnlyIntegerProperty manualProperty() {
        return manual.getReadOnlyProperty();
    }

    /**
     * Example with stereo on: A.setManual(3) clears A's flag, writes 3, and calls B.setManual(3).
     * B writes 3 and calls A.setManual(3), which returns at once because A's flag is false. B
     * resets its flag, and then A resets its own. Equal values also skip everything.
     */
    public void setManual(int manual) {
        if (manualFlag && getManual() != manual) {
            manualFlag = false;
            manualValue.setValue(manual);
            if (isStereo()) {
                getComplementaryPairFacade().setManual(manual);
            }
            manualFlag = true;
        }
    }

    public int getManual() {
        return manual.get();
    }

    public ReadOnlyBooleanProperty coherencyDetectionProperty() {
        return coherencyDetection.getReadOnlyProperty();
    }

    /**
     * Same guarded mirroring as setManual.
     */
    public void setCoherencyDetection(boolean coherencyDetection) {
        if (coherencyDetectionFlag && isCoherencyDetection() != coherencyDetection) {
            coherencyDetectionFlag = false;
            coherencyDetectionValue.setValue(coherencyDetection);
            if (isStereo()) {
                getComplementaryPairFacade().setCoherencyDetection(coherencyDetection);
            }
            coherencyDetectionFlag = true;
        }
    }

    public boolean isCoherencyDetection() {
        return coherencyDetection.get();
    }

    public ReadOnlyStringProperty labelProperty() {
        return label.getReadOnlyProperty();
    }

    /**
     * Label is written unconditionally and is never mirrored to the pair facade.
     */
    public void setLabel(String label) {
        labelValue.setValue(label);
    }

    public String getLabel() {
        return label.get();
    }

    public ReadOnlyObjectProperty<List<Integer>> prioritiesProperty() {
        return priorities.getReadOnlyProperty();
    }

    public void setPriorities(List<Integer> priorities) {
        // equals compares list contents, so an identical list with a different identity does not
        // trigger a write.
        if (prioritiesFlag && !getPriorities().equals(priorities)) {
            prioritiesFlag = false;
            prioritiesValue.setValue(priorities);
            if (isStereo()) {
                getComplementaryPairFacade().setPriorities(priorities);
            }
            prioritiesFlag = true;
        }
    }

    public List<Integer> getPriorities() {
        return priorities.get();
    }

    public ReadOnlyBooleanProperty stereoProperty() {
        return stereo.getReadOnlyProperty();
    }

    /**
     * Example: setStereo(true) on facade 3 writes its value and calls 2.setStereo(true). Facade 2
     * writes, calls back into 3 (blocked by the flag), and, because 3 > 2, pushes its linked
     * values to 3. Back in facade 3 the check 2 > 3 fails. Either way it is the even facade's
     * values that are copied.
     */
    public void setStereo(boolean stereo) {
        if (stereoFlag && isStereo() != stereo) {
            stereoFlag = false;
            stereoValue.setValue(stereo);
            getComplementaryPairFacade().setStereo(stereo);
            // only the lower-numbered facade of the pair pushes its linked values
            if (stereo && getComplementaryPairNumber() > getNumber()) {
                invalidateLinkedValues();
            }
            stereoFlag = true;
        }
    }

    /**
     * Re-applies each current value through its own setter. The write to this facade is unchanged,
     * and the stereo state makes each setter pass the value to the pair wherever it differs.
     */
    private void invalidateLinkedValues() {
        setMode(getMode());
        setEnableTime(getEnableTime());
        setFailureTime(getFailureTime());
        setThreshold(getThreshold());
        setCoherencyTh(getCoherencyTh());
    }

    public boolean isStereo() {
        return stereo.get();
    }

    public ReadOnlyDoubleProperty enableTimeProperty() {
        return enableTime.getReadOnlyProperty();
    }

    public void setEnableTime(double enableTime) {
        // Seconds to whole milliseconds with truncation: 1.5 becomes 1500, and 0.0019 becomes 1.9,
        // which truncates to 1.
        int newVal = (int) (enableTime * 1000);
        enableTimeValue.setValue(newVal);
        ProdigyInputManagerFacade pairFacade = getComplementaryPairFacade();
        // No flag here; the back-and-forth between the two facades ends on this comparison of the
        // pair's value in seconds with the argument.
        if (isStereo() && pairFacade.getEnableTime() != enableTime) {
            pairFacade.setEnableTime(enableTime);
        }
    }

    public double getEnableTime() {
        return enableTime.get();
    }

    public ReadOnlyDoubleProperty failureTimeProperty() {
        return failureTime.getReadOnlyProperty();
    }

    public void setFailureTime(double failureTime) {
        // Same seconds-to-milliseconds truncation as setEnableTime.
        int newVal = (int) (failureTime * 1000);
        failureTimeValue.setValue(newVal);
        ProdigyInputManagerFacade pairFacade = getComplementaryPairFacade();
        // Like setEnableTime, this compares the pair's reading with the argument rather than using
        // a flag.
        if (isStereo() && pairFacade.getFailureTime() != failureTime) {
            pairFacade.setFailureTime(failureTime);
        }
    }

    public double getFailureTime() {
        return failureTime.get();
    }

    public ReadOnlyObjectProperty<InputManagerTrigger> modeProperty() {
        return mode.getReadOnlyProperty();
    }

    public void setMode(InputManagerTrigger mode) {
        // Only the enum's integer code is stored; the binding turns it back into the enum.
        modeValue.setValue(mode.getCode());
        ProdigyInputManagerFacade pairFacade = getComplementaryPairFacade();
        // Compared by reference, which is enough for enum constants.
        if (isStereo() && pairFacade.getMode() != mode) {
            pairFacade.setMode(mode);
        }
    }

    public InputManagerTrigger getMode() {
        return mode.get();
    }

    public ReadOnlyDoubleProperty thresholdProperty() {
        return threshold.getReadOnlyProperty();
    }

    public void setThreshold(double threshold) {
        // Stored as the double itself, with no scaling.
        thresholdValue.setValue(threshold);
        ProdigyInputManagerFacade pairFacade = getComplementaryPairFacade();
        if (isStereo() && pairFacade.getThreshold() != threshold) {
            pairFacade.setThreshold(threshold);
        }
    }

    public double getThreshold() {
        return threshold.get();
    }

    public ReadOnlyObjectProperty<CoherencyTh> coherencyThProperty() {
        return coherencyTh.getReadOnlyProperty();
    }

    public void setCoherencyTh(CoherencyTh coherencyTh) {
        final int code = coherencyTh.getCode();
        coherencyThValue.setValue(code);
        ProdigyInputManagerFacade pairFacade = getComplementaryPairFacade();
        // Objects.equals also handles a pair whose current value is null.
        if (isStereo() && !Objects.equals(pairFacade.getCoherencyTh(), coherencyTh)) {
            pairFacade.setCoherencyTh(coherencyTh);
        }
    }

    public CoherencyTh getCoherencyTh() {
        return coherencyTh.get();
    }

    /**
     * Pairs an even number with the next number and an odd number with the previous one: 4 gives
     * 5, 5 gives 4, and 0 gives 1.
     */
    protected int getComplementaryPairNumber() {
        int thisNumber = getNumber();
        return thisNumber % 2 == 0 ? thisNumber + 1 : thisNumber - 1;
    }

    /**
     * Copies this facade's settings onto the pair through the pair's public setters. If stereo is
     * on, those setters may mirror back, but the guards and equality checks stop the loop.
     */
    public void copySettingsToComplementaryFacade() {
        ProdigyInputManagerFacade complementaryFacade = getComplementaryPairFacade();

        // Only manual, coherency detection and priorities are copied here; label, stereo, times,
        // mode, threshold and coherency threshold are left as they are.
        complementaryFacade.setManual(getManual());

        complementaryFacade.setCoherencyDetection(isCoherencyDetection());

        complementaryFacade.setPriorities(getPriorities());

        var entriesUnmodifiable = getEntriesUnmodifiable();
        var complementaryEntriesUnmodifiable = complementaryFacade.getEntriesUnmodifiable();

        // Entries are matched by index, so the pair facade must have at least as many entries as
        // this one.
        for (int i = 0; i < entriesUnmodifiable.size(); i++) {
            var entryFacade = entriesUnmodifiable.get(i);
            var complementaryEntryFacade = complementaryEntriesUnmodifiable.get(i);
            int source = entryFacade.getSource();
            // The pair entry gets this entry's complementary source, not its own source.
            int complementarySource = entryFacade.getComplementarySource();
            complementaryEntryFacade.setSource(complementarySource);

            complementaryEntryFacade.setAutoResume(entryFacade.isAutoResume());

            // A negative source skips the trim copy. Otherwise the trim of the channel at source
            // is copied to the channel at complementarySource in the device's flattened input
            // list.
            if (source >= 0) {
                ChannelInFX channelInFX = virtualDeviceFX.getFlattenChannelInList().get(source);
                ChannelInFX complementaryChannelInFX = virtualDeviceFX.getFlattenChannelInList()
                        .get(complementarySource);
                complementaryChannelInFX.setTrim(channelInFX.getTrim());
            }
        }
    }

    public ValueFX getManualComponentDomainElementFX() {
        return manualValue;
    }

    public ValueFX getCoherencyDetectionComponentDomainElementFX() {
        return coherencyDetectionValue;
    }

    public ValueFX getLabelComponentDomainElementFX() {
        return labelValue;
    }

    public ValueFX getPrioritiesComponentDomainElementFX() {
        return prioritiesValue;
    }

    public ValueFX getStereoComponentDomainElementFX() {
        return stereoValue;
    }

    public ValueFX getEnableTimeComponentDomainElementFX() {
        return enableTimeValue;
    }

    public ValueFX getFailureTimeComponentDomainElementFX() {
        return failureTimeValue;
    }

    public ValueFX getModeComponentDomainElementFX() {
        return modeValue;
    }

    public ValueFX getThresholdComponentDomainElementFX() {
        return thresholdValue;
    }

    public ValueFX getCoherencyThComponentDomainElementFX() {
        return coherencyThValue;
    }

    /**
     * Ten values in a fixed order; the read-only current value is not included.
     */
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        return new ComponentDomainElementFX[]{
                getManualComponentDomainElementFX(),
                getCoherencyDetectionComponentDomainElementFX(),
                getLabelComponentDomainElementFX(),
                getPrioritiesComponentDomainElementFX(),
                getStereoComponentDomainElementFX(),
                getEnableTimeComponentDomainElementFX(),
                getFailureTimeComponentDomainElementFX(),
                getModeComponentDomainElementFX(),
                getThresholdComponentDomainElementFX(),
                getCoherencyThComponentDomainElementFX(),
        };
    }

    /**
     * Returns this facade's ten values first, then each entry's values, in entry order.
     */
    public ComponentDomainElementFX<?>[] getAllComponentDomainElementsFX() {
        List<ComponentDomainElementFX<?>> elements =
                new ArrayList<>(Arrays.asList(getComponentDomainElementsFX()));
        for (ProdigyInputManagerEntryFacade entry : entries) {
            elements.addAll(Arrays.asList(entry.getComponentDomainElementsFX()));
        }
        return elements.toArray(new ComponentDomainElementFX[0]);
    }

    /**
     * Called by setStereo and by the time, mode, threshold and coherency threshold setters before
     * they check stereo, so it must return a facade whenever those setters run.
     */
    public abstract ProdigyInputManagerFacade getComplementaryPairFacade();

    /**
     * The same view instance on every call, reflecting the entries set in init.
     */
    public ObservableList<ProdigyInputManagerEntryFacade> getEntriesUnmodifiable() {
        return entries;
    }

}
