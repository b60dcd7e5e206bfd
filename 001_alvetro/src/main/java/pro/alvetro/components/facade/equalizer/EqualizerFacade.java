/*
 * Wraps an equalizer plugin as a set of JavaFX read-only properties backed by device values
 * (ValueFX), so views can observe state and write changes back to the device. The full constructor
 * calls init, which swaps in the filter slots and layer values and binds each wrapper to its
 * backing value. After that, initListeners keeps the all-filters-used flag current whenever a
 * slot's type changes. Filters live in a fixed set of slots: adding fills the first EMPTY slot and
 * removing resets a slot to EMPTY. Layer state can be snapshotted into two stores and restored,
 * and copyFromPlugin copies one equalizer's settings onto another.
 */
package pro.alvetro.components.facade.equalizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.presentation.equalizer.controls.CompareStatusEnum;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.ListUtils;

public abstract class EqualizerFacade extends PluginFacade<EqualizerFacade> implements StageBuildingElement {

    private ValueFX enabledValue;
    private ValueFX overallGainValue;
    private ValueFX groupLayerEnabledValue;
    private List<ValueFX> layersEnabledValues;
    private ValueFX customLayerEnabledValue;

    /**
     * Mutable backing list behind the read-only filters view; its extractor makes a filter's type
     * change show up as an update event, which initListeners relies on.
     */
    private final ObservableList<EqualizerFilterFacade> internalFilters;
    private final ObservableList<EqualizerFilterFacade> filters;

    /**
     * One wrapper per layer value given to init, in the same order, so index i here matches index
     * i of layersEnabledValues and of layersEnabled.
     */
    protected final List<ReadOnlyBooleanWrapper> internalLayersEnabledWrappers;
    /**
     * The extractor lists each property itself, so flipping any layer flag fires an update event
     * on this list and on its unmodifiable view.
     */
    private final ObservableList<ReadOnlyBooleanProperty> internalLayersEnabled;
    private final ObservableList<ReadOnlyBooleanProperty> layersEnabled;

    private final ReadOnlyBooleanWrapper enabled;
    private final ReadOnlyDoubleWrapper overallGain;
    private final ReadOnlyBooleanWrapper groupLayerEnabled;
    private final ReadOnlyBooleanWrapper customLayerEnabled;

    private final ReadOnlyDoubleWrapper outInDifference;
    private final ReadOnlyObjectWrapper<SampleRateExact> sampleRate;

    private final ReadOnlyBooleanWrapper allFiltersUsed;
    private final ReadOnlyBooleanWrapper compareLayersEnabled;
    private final ReadOnlyObjectWrapper<CompareStatusEnum> compareSelectedLayer;
    /**
     * Snapshot stores for compare mode, filled by storeActiveLayers and read by loadActiveLayers;
     * five slots each, all null until first stored.
     */
    private Boolean[] storedLayersA;
    private Boolean[] storedLayersB;

    private final double overallGainLimit;
    private ChannelFX inputChannelFX;
    private ChannelFX outputChannelFX;

    private final EqualizerMode mode;
    private final Map<EqualizerFilterType, ? extends EqualizerFilterLimits> limitMapper;
    private GroupAssignmentFacade groupAssignmentFacade;
    private EqualizerCustomFilterFacade customFilterFacade;

    public EqualizerFacade(VirtualDeviceFX virtualDeviceFX,
                           int number,
                           Map<EqualizerFilterType, ? extends EqualizerFilterLimits> limitMapper,
                           double overallGainLimit,
                           EqualizerMode mode) {
        // Shorthand for a plugin with meters and no group flag; filters and layer values are left
        // empty until init is called.
        this(virtualDeviceFX,
                number,
                limitMapper,
                overallGainLimit,
                mode,
                true,
                false);
    }

    /**
     * Subclasses can override this to add further filter properties that should trigger list
     * update events; by default only the type property does, which is what drives the
     * all-filters-used check.
     */
    protected Callback<EqualizerFilterFacade, Observable[]> getFiltersExtractor() {
        return (filter) -> new Observable[]{filter.typeProperty()};
    }

    public EqualizerFacade(VirtualDeviceFX virtualDeviceFX,
                           int number,
                           Map<EqualizerFilterType, ? extends EqualizerFilterLimits> limitMapper,
                           double overallGainLimit,
                           EqualizerMode mode,
                           boolean hasMeters,
                           boolean group) {

        super(virtualDeviceFX, number, hasMeters, group);

        this.limitMapper = limitMapper;
        this.mode = mode;
        this.overallGainLimit = overallGainLimit;

        // The extractor is read here in the constructor, so an override must not depend on
        // subclass fields that are still unset at this point.
        this.internalFilters = FXCollections.observableArrayList(getFiltersExtractor());
        this.filters = FXCollections.unmodifiableObservableList(internalFilters);

        this.internalLayersEnabledWrappers = new ArrayList<>();
        this.internalLayersEnabled = FXCollections.observableArrayList(property -> new Observable[]{property});
        this.layersEnabled = FXCollections.unmodifiableObservableList(internalLayersEnabled);

        this.enabled = new ReadOnlyBooleanWrapper(false);
        this.overallGain = new ReadOnlyDoubleWrapper(0);
        this.groupLayerEnabled = new ReadOnlyBooleanWrapper(true);
        this.customLayerEnabled = new ReadOnlyBooleanWrapper(true);

        this.outInDifference = new ReadOnlyDoubleWrapper(0);

        this.compareLayersEnabled = new ReadOnlyBooleanWrapper(false);
        this.compareSelectedLayer = new ReadOnlyObjectWrapper<>(CompareStatusEnum.NOT_STORED);

        // Five slots match the layout storeActiveLayers writes: three layer flags, then custom,
        // then group.
        this.storedLayersA = new Boolean[5];
        this.storedLayersB = new Boolean[5];

        // Sample rate starts at 96 kHz and the all-filters-used flag starts false until a type
        // change makes initListeners recompute it.
        this.sampleRate = new ReadOnlyObjectWrapper<>(SampleRateExact.SR_96_0);
        this.allFiltersUsed = new ReadOnlyBooleanWrapper();
    }

    public EqualizerFacade(VirtualDeviceFX virtualDeviceFX,
                           int number,
                           Map<EqualizerFilterType, ? extends EqualizerFilterLimits> limitMapper,
                           double overallGainLimit,
                           EqualizerMode mode,
                           List<EqualizerFilterFacade> filterFacadeList,
                           List<ValueFX> layersEnabledValues,
                           ValueFX enabledValue,
                           ValueFX overallGainValue,
                           ValueFX groupLayerEnabledValue,
                           ValueFX customLayerEnabledValue,
                           EqualizerCustomFilterFacade customFilterFacade) {

        this(virtualDeviceFX, number, limitMapper, overallGainLimit, mode);
        // Runs init right after the chained constructor, so every wrapper exists before bindings
        // are attached.
        init(filterFacadeList, layersEnabledValues, enabledValue, overallGainValue, groupLayerEnabledValue, customLayerEnabledValue, customFilterFacade);
    }

    public void init(List<EqualizerFilterFacade> filterFacadeList, List<ValueFX> layersEnabledValues) {
        // Leaves enabled, overall gain, group layer, custom layer and the custom filter unbacked,
        // so those wrappers keep their constructor defaults and the setters that need a backing
        // value cannot be used.
        init(filterFacadeList, layersEnabledValues, null, null, null, null, null);
    }

    public void init(List<EqualizerFilterFacade> filterFacadeList,
                     List<ValueFX> layersEnabledValues,
                     ValueFX enabledValue,
                     ValueFX overallGainValue,
                     ValueFX groupLayerEnabledValue,
                     ValueFX customLayerEnabledValue,
                     EqualizerCustomFilterFacade customFilterFacade) {

        // Replacing the slots fires a replace change, not an update, so the all-filters-used flag
        // is not recomputed here.
        this.internalFilters.setAll(filterFacadeList);
        this.customFilterFacade = customFilterFacade;
        this.layersEnabledValues = layersEnabledValues;

        // Both layer collections are rebuilt from scratch, so calling init again drops the old
        // wrappers rather than stacking new ones.
        this.internalLayersEnabledWrappers.clear();
        this.internalLayersEnabled.clear();
        for (ValueFX layersEnabledValue : layersEnabledValues) {
            if (layersEnabledValue != null) {
                // The initial value and the binding both cast to Boolean, so each layer value must
                // hold a Boolean.
                ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper((Boolean) layersEnabledValue.getValue());
                booleanWrapper.bind(Bindings.createBooleanBinding(() -> (Boolean) layersEnabledValue.getValue(), layersEnabledValue.valueProperty()));
                this.internalLayersEnabledWrappers.add(booleanWrapper);
            } else {
                // A missing layer value gets a wrapper that stays true and is never bound, so that
                // layer always reads as enabled.
                ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper(true);
                this.internalLayersEnabledWrappers.add(booleanWrapper);
            }
        }
        this.internalLayersEnabled.setAll(this.internalLayersEnabledWrappers.stream().map(ReadOnlyBooleanWrapper::getReadOnlyProperty).collect(Collectors.toList()));

        this.enabledValue = enabledValue;
        if (enabledValue != null) {
            // Once bound, the wrapper can no longer be set directly; this is why setEnabled writes
            // to the backing value when one exists.
            enabled.bind(Bindings.createBooleanBinding(() -> (Boolean) enabledValue.getValue(), enabledValue.valueProperty()));
        }

        this.overallGainValue = overallGainValue;
        if (overallGainValue != null) {
            // The backing value must hold a Double for this cast; an Integer value would fail when
            // the binding is evaluated.
            overallGain.bind(Bindings.createDoubleBinding(() -> (Double) overallGainValue.getValue(), overallGainValue.valueProperty()));
        }

        this.groupLayerEnabledValue = groupLayerEnabledValue;
        if (groupLayerEnabledValue != null) {
            groupLayerEnabled.bind(Bindings.createBooleanBinding(() -> (Boolean) groupLayerEnabledValue.getValue(), groupLayerEnabledValue.valueProperty()));
        }

        this.customLayerEnabledValue = customLayerEnabledValue;
        if (customLayerEnabledValue != null) {
            customLayerEnabled.bind(Bindings.createBooleanBinding(() -> (Boolean) customLayerEnabledValue.getValue(), customLayerEnabledValue.valueProperty()));
        }
    }

    public void initListeners() {
        // Only update events are acted on, so the flag is recomputed when a slot's type changes
        // but not when slots are added, removed or replaced.
        getFiltersUnmodifiable().addListener((ListChangeListener) c -> {
            while (c.next()) {
                if (c.wasUpdated()) {
                    setAllFiltersUsed(checkAllFiltersUsed());
                }
            }
        });
    }

    /**
     * True when no slot has type EMPTY; an equalizer with no slots at all counts as fully used.
     */
    protected boolean checkAllFiltersUsed() {
        return getFirstEmptyFilter() == null;
    }

    public ObservableList<EqualizerFilterFacade> getFiltersUnmodifiable() {
        return filters;
    }

    public ObservableList<ReadOnlyBooleanProperty> getLayersEnabledUnmodifiable() {
        return layersEnabled;
    }

    public ReadOnlyBooleanProperty enabledProperty() {
        return enabled.getReadOnlyProperty();
    }

    /**
     * With a backing value, the new state goes to the device value and comes back through the
     * binding set up in init; without one, the unbound wrapper is set directly.
     */
    public void setEnabled(boolean enabled) {
        if (enabledValue != null) {
            enabledValue.setValue(enabled);
        } else {
            this.enabled.set(enabled);
        }
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public double getOverallGainLimit() {
        return overallGainLimit;
    }

    public ReadOnlyDoubleProperty overallGainProperty() {
        return overallGain.getReadOnlyProperty();
    }

    /**
     * Follows the same routing as setEnabled; the value is not clamped to overallGainLimit here.
     */
    public void setOverallGain(double overallGain) {
        if (overallGainValue != null) {
            overallGainValue.setValue(overallGain);
        } else {
            this.overallGain.set(overallGain);
        }
    }

    public double getOverallGain() {
        return overallGain.get();
    }

    protected void setInputChannelFX(ChannelFX inputChannelFX) {
        this.inputChannelFX = inputChannelFX;
    }

    public ChannelFX getInputChannelFX() {
        return inputChannelFX;
    }

    protected void setOutputChannelFX(ChannelFX outputChannelFX) {
        this.outputChannelFX = outputChannelFX;
    }

    public ChannelFX getOutputChannelFX() {
        return outputChannelFX;
    }

    /**
     * Subclasses write the output-minus-input difference through this writable wrapper, while
     * outside code sees only the read-only view.
     */
    protected ReadOnlyDoubleWrapper getOutInDifferenceInternalProperty() {
        return outInDifference;
    }

    public ReadOnlyDoubleProperty outInDifferenceProperty() {
        return outInDifference.getReadOnlyProperty();
    }

    public double getOutInDifference() {
        return outInDifference.get();
    }

    protected ReadOnlyObjectWrapper<SampleRateExact> getSampleRateInternalProperty() {
        return sampleRate;
    }

    public ReadOnlyObjectProperty<SampleRateExact> sampleRateProperty() {
        return sampleRate.getReadOnlyProperty();
    }

    protected void setSampleRate(SampleRateExact sampleRate) {
        this.sampleRate.set(sampleRate);
    }

    public SampleRateExact getSampleRate() {
        return sampleRate.get();
    }

    public ReadOnlyBooleanProperty allFiltersUsedProperty() {
        return allFiltersUsed.getReadOnlyProperty();
    }

    private void setAllFiltersUsed(boolean allFiltersUsed) {
        this.allFiltersUsed.set(allFiltersUsed);
    }

    public boolean isAllFiltersUsed() {
        return allFiltersUsed.get();
    }

    public ReadOnlyBooleanProperty groupLayerEnabledProperty() {
        return groupLayerEnabled.getReadOnlyProperty();
    }

    /**
     * Unlike setEnabled, there is no fallback to the wrapper, so this needs init to have been
     * given a group layer value.
     */
    public void setGroupLayerEnabled(boolean groupLayerEnabled) {
        groupLayerEnabledValue.setValue(groupLayerEnabled);
    }

    public boolean isGroupLayerEnabled() {
        return groupLayerEnabled.get();
    }

    public ReadOnlyBooleanProperty customLayerEnabledProperty() {
        return customLayerEnabled.getReadOnlyProperty();
    }

    /**
     * Like setGroupLayerEnabled, this writes only through the backing value supplied to init.
     */
    public void setCustomLayerEnabled(boolean customLayerEnabled) {
        customLayerEnabledValue.setValue(customLayerEnabled);
    }

    public boolean isCustomLayerEnabled() {
        return customLayerEnabled.get();
    }

    public boolean isCompareLayersEnabled() {
        return compareLayersEnabled.get();
    }

    public ReadOnlyBooleanProperty compareLayersEnabledProperty() {
        return compareLayersEnabled.getReadOnlyProperty();
    }

    public void setCompareLayersEnabled(boolean compareLayersEnabled) {
        this.compareLayersEnabled.setValue(compareLayersEnabled);
    }

    public CompareStatusEnum getCompareSelectedLayer() {
        return compareSelectedLayer.get();
    }

    public ReadOnlyObjectProperty compareSelectedLayerProperty() {
        return compareSelectedLayer.getReadOnlyProperty();
    }

    public void setCompareSelectedLayer(CompareStatusEnum compareSelectedLayer) {
        this.compareSelectedLayer.set(compareSelectedLayer);
    }

    /**
     * A custom filter counts as present only when it has exactly two points; a null facade, null
     * points or any other count gives false.
     */
    public boolean hasCustomFilter() {
        return customFilterFacade != null && customFilterFacade.getPoints() != null && customFilterFacade.getPoints().size() == 2;
    }

    /**
     * Scans slots in list order, so with slots [A, EMPTY, EMPTY] the slot at index 1 is returned;
     * null means every slot is in use.
     */
    protected EqualizerFilterFacade getFirstEmptyFilter() {
        return internalFilters.stream().filter(equalizerFilterFX -> equalizerFilterFX.getType().equals(EqualizerFilterType.EMPTY)).findFirst().orElse(null);
    }

    /**
     * Copies the source filter's fields into a free slot of this equalizer instead of adding the
     * source object itself.
     */
    public void addFilter(EqualizerFilterFacade filterFacade) {
        addFilter(
                filterFacade.getType(),
                filterFacade.getLayer(),
                filterFacade.getGain(),
                filterFacade.getLowFrequency(),
                filterFacade.getLowQ(),
                filterFacade.getHighFrequency(),
                filterFacade.getHighQ(),
                filterFacade.isEnabled()
        );
    }

    public void addFilter(EqualizerFilterType type, int layer, double gain, double lowFrequency, double lowQ) {
        // Single-band form: high frequency and high Q are set to zero and the filter is enabled.
        addFilter(type, layer, gain, lowFrequency, lowQ, 0d, 0d);
    }

    public void addFilter(EqualizerFilterType type, int layer, double gain, double lowFrequency, double lowQ, double highFrequency, double highQ) {
        addFilter(type, layer, gain, lowFrequency, lowQ, highFrequency, highQ, true);
    }

    protected void addFilter(EqualizerFilterType type, int layer, double gain, double lowFrequency, double lowQ, double highFrequency, double highQ, boolean enabled) {
        // Relies on the flag kept by initListeners; when that flag is still false but no slot is
        // EMPTY, getFirstEmptyFilter returns null.
        if (isAllFiltersUsed()) {
            LogManager.getLogger().warn("You can't add new filters...! :(");
            return;
        }
        EqualizerFilterFacade filter = getFirstEmptyFilter();
        fillFilterFacade(filter, type, layer, gain, lowFrequency, lowQ, highFrequency, highQ, enabled);
    }

    /**
     * Type is set last so that listeners reacting to the type change, including the
     * all-filters-used check, see a slot whose other fields are already filled in.
     */
    public static void fillFilterFacade(EqualizerFilterFacade filter, EqualizerFilterType type, int layer, double gain, double lowFrequency, double lowQ, double highFrequency, double highQ, boolean enabled) {
        filter.setLayer(layer);
        filter.setGain(gain);
        filter.setLowFrequency(lowFrequency);
        filter.setLowQ(lowQ);
        filter.setHighFrequency(highFrequency);
        filter.setHighQ(highQ);
        filter.setEnabled(enabled);
        filter.setType(type);
    }

    public void removeFilter(EqualizerFilterFacade equalizerFilterFacade) {
        // A slot is never removed from the list; resetting it to EMPTY frees it for the next
        // addFilter, and the type change fires the update that recomputes the all-filters-used
        // flag.
        equalizerFilterFacade.setType(EqualizerFilterType.EMPTY);
    }

    public void clearFilters() {
        for (EqualizerFilterFacade filterFacade : getFiltersUnmodifiable()) {
            removeFilter(filterFacade);
        }
    }

    /**
     * Writes straight to the backing value, so the index must be valid in the list given to init
     * and that entry must not be null.
     */
    public void setLayerEnabled(int layerIdx, boolean enabled) {
        layersEnabledValues.get(layerIdx).setValue(enabled);
    }

    public ComponentDomainElementFX<?> getEnabledComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) enabledValue;
    }

    public ComponentDomainElementFX<?>[] getLayersEnabledComponentDomainElementsFX() {
        // Returns the layer values in layer order; a null entry in the list stays null in the
        // array.
        return layersEnabledValues.toArray(ComponentDomainElementFX[]::new);
    }

    public ComponentDomainElementFX<?> getOverallGainComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) overallGainValue;
    }

    public ComponentDomainElementFX<?> getGroupLayerComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) groupLayerEnabledValue;
    }

    public ComponentDomainElementFX<?> getCustomLayerComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) customLayerEnabledValue;
    }

    @Override
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        // Collects the optional single values first, in a fixed order (enabled, overall gain,
        // group layer, custom layer), skipping any that were not supplied.
        ArrayList<ComponentDomainElementFX<?>> tmp = new ArrayList<>();

        ListUtils.addIfNotNull(tmp, getEnabledComponentDomainElementFX());
        ListUtils.addIfNotNull(tmp, getOverallGainComponentDomainElementFX());
        ListUtils.addIfNotNull(tmp, getGroupLayerComponentDomainElementFX());
        ListUtils.addIfNotNull(tmp, getCustomLayerComponentDomainElementFX());

        ComponentDomainElementFX<?>[] elements = tmp.toArray(ComponentDomainElementFX[]::new);

        // Layer values are included only in FIR mode, so in any other mode they are left out of
        // the returned set.
        if (getMode().equals(EqualizerMode.FIR)) {
            elements = ArraysUtils.append(elements, getLayersEnabledComponentDomainElementsFX());
        }

        // Each slot adds its own elements whether or not it is EMPTY, so the array size depends on
        // slot count, not on how many filters are in use.
        for (EqualizerFilterFacade filter : filters) {
            elements = ArraysUtils.append(elements, filter.getComponentDomainElementsFX());
        }

        if (customFilterFacade != null) {
            elements = ArraysUtils.append(elements, customFilterFacade.getComponentDomainElementsFX());
        }

        return elements;
    }

    public void setGroupAssignmentFacade(GroupAssignmentFacade groupAssignmentFacade) {
        this.groupAssignmentFacade = groupAssignmentFacade;
    }

    public GroupAssignmentFacade getGroupAssignmentFacade() {
        return groupAssignmentFacade;
    }

    public EqualizerCustomFilterFacade getCustomFilterFacade() {
        return customFilterFacade;
    }

    public EqualizerMode getMode() {
        return mode;
    }

    /**
     * Types with no entry in the map get the shared empty limits object instead of null, so
     * callers need no null check.
     */
    public EqualizerFilterLimits getLimits(EqualizerFilterType forType) {
        if (!limitMapper.containsKey(forType)) {
            return EmptyEqualizerFilterLimits.EMPTY;
        }
        return limitMapper.get(forType);
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return getVirtualDeviceFX();
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{getNumber()};
    }

    @Override
    public StageType getStageType() {
        // Reports the FIR equalizer stage type for every instance, whatever its mode.
        return StageType.FIR_EQUALIZER;
    }

    @Override
    public void copyFromPlugin(EqualizerFacade plugin) {
        // Copying onto itself would clear every filter before reading them back, so this case is
        // skipped.
        if (plugin == this) {
            return;
        }

        setEnabled(plugin.isEnabled());
        setOverallGain(plugin.getOverallGain());

        // Clearing first and then adding packs the source's used filters into the lowest slots: a
        // source of [A, EMPTY, B] gives A in slot 0 and B in slot 1, because copying the EMPTY
        // source leaves slot 1 free for B.
        clearFilters();
        for (EqualizerFilterFacade filterFacade : plugin.getFiltersUnmodifiable()) {
            addFilter(filterFacade);
        }
        ObservableList<ReadOnlyBooleanProperty> layersEnabledUnmodifiable = plugin.getLayersEnabledUnmodifiable();
        // The loop runs over the source's layer count, so this equalizer needs at least as many
        // layer values as the source has.
        for (int i = 0; i < layersEnabledUnmodifiable.size(); i++) {
            setLayerEnabled(i, layersEnabledUnmodifiable.get(i).get());
        }

        // Group and custom layer flags are copied only when this equalizer has the matching group
        // assignment or custom filter facade.
        if (groupAssignmentFacade != null) {
            setGroupLayerEnabled(plugin.isGroupLayerEnabled());
        }
        if (customFilterFacade != null) {
            setCustomLayerEnabled(plugin.isCustomLayerEnabled());
            customFilterFacade.copyFromFacade(plugin.getCustomFilterFacade());
        }
    }

    // Slots 0-2 hold the first three layer flags, slot 3 the custom layer, slot 4 the group layer.
    public void storeActiveLayers(int index) {
        // Index 1 selects store A and any other value selects store B; only the first three layer
        // values are read, so at least three must exist and be non-null.
        if (index == 1) {
            for (int i = 0; i < 3; ++i) {
                // getValue(Boolean.class) reads the device value itself rather than the bound
                // wrapper, so a layer without a backing value cannot be stored.
                storedLayersA[i] = layersEnabledValues.get(i).getValue(Boolean.class);
            }
            storedLayersA[3] = isCustomLayerEnabled();
            storedLayersA[4] = isGroupLayerEnabled();
        } else {
            for (int i = 0; i < 3; ++i) {
                storedLayersB[i] = layersEnabledValues.get(i).getValue(Boolean.class);
            }
            storedLayersB[3] = isCustomLayerEnabled();
            storedLayersB[4] = isGroupLayerEnabled();
        }
    }

    public void loadActiveLayers(int index) {
        // Uses the same index mapping as storeActiveLayers; loading a store that was never written
        // passes a null Boolean where a boolean is expected, so a store must be filled before it
        // is loaded.
        if (index == 1) {
            for (int i = 0; i < 3; ++i) {
                setLayerEnabled(i, storedLayersA[i]);
            }
            setCustomLayerEnabled(storedLayersA[3]);
            // Also writes the group layer through its backing value, so this needs one even on
            // equalizers where copyFromPlugin would skip the group flag.
            setGroupLayerEnabled(storedLayersA[4]);
        } else {
            for (int i = 0; i < 3; ++i) {
                setLayerEnabled(i, storedLayersB[i]);
            }
            setCustomLayerEnabled(storedLayersB[3]);
            setGroupLayerEnabled(storedLayersB[4]);
        }
    }
}
