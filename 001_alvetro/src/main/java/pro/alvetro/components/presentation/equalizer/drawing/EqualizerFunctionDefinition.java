/*
 * Computes an equalizer's frequency response for plotting, with magnitude in dB and phase in the
 * same units its filters report, summed over its active filters, its custom filter and the
 * equalizers of the groups it is assigned to. One instance per equalizer facade lives in a static
 * map: getInstance constructs it, runs init and then refreshes each per-filter definition. init
 * keeps filterFacadeMap in step with the facade's filter list and wires listeners so that changes
 * to layers, enablement, gain, sample rate or group assignment call update(). Group definitions
 * are observed, so their changes arrive through functionChanged and also trigger update().
 */
package pro.alvetro.components.presentation.equalizer.drawing;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.WeakListChangeListener;
import javafx.collections.WeakMapChangeListener;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.facade.group.GroupAssignmentFacade;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.FunctionDefinitionObserver;
import pro.alvetro.components.presentation.plot.definition.continuous.ContinuousFunctionDefinition;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudeFunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudePhaseFunctionValue;

/**
 * valueAt delegates to totalTransferFunctionAtFrequency, so the plotted curve is the full sum of
 * filters, groups and custom filter for each frequency.
 */
public class EqualizerFunctionDefinition extends ContinuousFunctionDefinition implements FunctionDefinitionObserver {

    private final EqualizerFacade equalizerFacade;

    /**
     * Holds only filters whose type is not EMPTY. It stays null until init runs, so the accessors
     * and the transfer functions need init to have been called first, which getInstance does.
     */
    private Map<EqualizerFilterFacade, FilterFunctionDefinition> filterFacadeMap;
    /**
     * The listeners are kept in fields because they are registered only through weak wrappers.
     * Without these strong references they could be garbage collected and silently stop firing.
     */
    private ListChangeListener<EqualizerFilterFacade> filterFacadeListChangeListener;
    private InvalidationListener updateInvalidationListener;
    private MapChangeListener<EqualizerFacade, Set<EqualizerFacade>> groupsMapListener;
    private CustomFilterFunctionDefinition customFilterDrawingFacade;
    private EqualizerCustomFilterFacade customFilterFacade;

    public EqualizerFacade getEqualizerFacade() {
        return equalizerFacade;
    }

    public CustomFilterFunctionDefinition getCustomFilterDrawingFacade() {
        return customFilterDrawingFacade;
    }

    /**
     * computeIfAbsent builds a definition only on the first request for a filter, so repeated
     * calls return the same instance.
     */
    public FilterFunctionDefinition getEqualizeDrawingFilterFacade(EqualizerFilterFacade equalizerFilterFacade) {
        return filterFacadeMap.computeIfAbsent(equalizerFilterFacade, FilterFunctionDefinition::create);
    }

    public void removeEqualizerDrawingFilterFacade(EqualizerFilterFacade equalizerFilterFacade) {
        filterFacadeMap.remove(equalizerFilterFacade);
    }

    protected EqualizerFunctionDefinition(EqualizerFacade equalizerFacade) {
        super(PlotAxisType.FREQUENCY, PlotAxisType.MAGNITUDE, PlotAxisType.PHASE);
        this.equalizerFacade = equalizerFacade;
    }

    protected void init() {
        filterFacadeMap = new HashMap<>();

        ObservableList<EqualizerFilterFacade> filtersUnmodifiable = equalizerFacade.getFiltersUnmodifiable();
        // Each change covers positions getFrom up to, but not including, getTo. A change from 2 to
        // 4 therefore rebuilds the entries for the filters at positions 2 and 3.
        filterFacadeListChangeListener = c -> {  // c - Change
            while (c.next()) {
                for (int i = c.getFrom(); i < c.getTo(); i++) {
                    EqualizerFilterFacade changedFilter = c.getList().get(i);
                    // The entry is removed before it is re-added so that computeIfAbsent builds a
                    // fresh definition instead of returning the old one. A filter that became
                    // EMPTY simply stays out of the map.
                    removeEqualizerDrawingFilterFacade(changedFilter);
                    if (changedFilter.getType() != EqualizerFilterType.EMPTY) {
                        getEqualizeDrawingFilterFacade(changedFilter);
                    }
                }
            }
            // update runs once after all change ranges have been processed, not once per filter.
            update();
        };
        filtersUnmodifiable.addListener(new WeakListChangeListener<>(filterFacadeListChangeListener));
        updateInvalidationListener = observable -> update();

        // One listener is registered for each layer flag present in the list when init runs.
        for (ReadOnlyBooleanProperty layerEnabled : equalizerFacade.getLayersEnabledUnmodifiable()) {
            layerEnabled.addListener(new WeakInvalidationListener(updateInvalidationListener));
        }

        equalizerFacade.enabledProperty().addListener(new WeakInvalidationListener(updateInvalidationListener));
        equalizerFacade.overallGainProperty().addListener(new WeakInvalidationListener(updateInvalidationListener));
        equalizerFacade.sampleRateProperty().addListener(new WeakInvalidationListener(updateInvalidationListener));
        equalizerFacade.groupLayerEnabledProperty().addListener(new WeakInvalidationListener(updateInvalidationListener));

        // fill filterFacadeMap with the non-empty filters
        for (EqualizerFilterFacade equalizerFilterFacade : filtersUnmodifiable) {
            if (equalizerFilterFacade.getType() != EqualizerFilterType.EMPTY) {
                getEqualizeDrawingFilterFacade(equalizerFilterFacade);
            }
        }

        // Group assignment is optional. When it is null, no group listener is wired and
        // getGroupsFacades yields an empty set.
        GroupAssignmentFacade groupAssignmentFacade = equalizerFacade.getGroupAssignmentFacade();
        if (groupAssignmentFacade != null) {
            groupsMapListener = change -> {
                // The map's values are the group equalizers this key belongs to, so only entries
                // keyed by this equalizer are relevant.
                if (change.getKey().equals(getEqualizerFacade())) {
                    if (change.wasRemoved()) {
                        Set<EqualizerFacade> removedGroups = change.getValueRemoved();
                        for (EqualizerFacade removedGroup : removedGroups) {
                            // Removed groups stop notifying this definition, and update follows
                            // because their contribution is gone. getInstance creates a group's
                            // definition if it does not exist yet.
                            getInstance(removedGroup).removeObserver(this);
                        }
                        update();
                    }
                    if (change.wasAdded()) {
                        Set<EqualizerFacade> addedGroups = change.getValueAdded();
                        for (EqualizerFacade addedGroup : addedGroups) {
                            // Added groups are only observed here; no update call is made in this
                            // branch.
                            getInstance(addedGroup).addObserver(this);
                        }
                    }
                }
            };
            final ObservableMap<EqualizerFacade, Set<EqualizerFacade>> eqsMaps = groupAssignmentFacade.getEqsMapUnmodifiable();
            eqsMaps.addListener( new WeakMapChangeListener<>(groupsMapListener));
            // This synthetic change replays the current assignment as an addition, so groups
            // assigned before the listener existed are observed as well. Because wasRemoved is
            // false, the null from getValueRemoved is never read.
            groupsMapListener.onChanged(new MapChangeListener.Change<>(eqsMaps) {
                @Override
                public boolean wasAdded() {
                    return true;
                }

                @Override
                public boolean wasRemoved() {
                    return false;
                }

                @Override
                public EqualizerFacade getKey() {
                    return getEqualizerFacade();
                }

                @Override
                public Set<EqualizerFacade> getValueAdded() {
                    Set<EqualizerFacade> set = eqsMaps.get(getEqualizerFacade());
                    // An equalizer with no map entry yields an empty set, so nothing is observed.
                    return set != null ? set : new HashSet<>();
                }

                @Override
                public Set<EqualizerFacade> getValueRemoved() {
                    return null;
                }
            });
        }

        // The custom filter is optional; without one, customFilterDrawingFacade stays null.
        customFilterFacade = equalizerFacade.getCustomFilterFacade();
        if (customFilterFacade != null) {
            customFilterDrawingFacade = new CustomFilterFunctionDefinition(customFilterFacade);
        }

    }

    /**
     * Caches one definition per equalizer facade and is shared by every caller of getInstance.
     */
    protected static final Map<EqualizerFacade, EqualizerFunctionDefinition> facadeMap = new ConcurrentHashMap<>();

    /**
     * The instance is put into the map before init runs. If init's group replay calls getInstance
     * for this same facade again, it gets this instance instead of building a second one. The lock
     * is reentrant, so such nested calls do not block.
     */
    public static synchronized EqualizerFunctionDefinition getInstance(EqualizerFacade equalizerFacade) {
        if (!facadeMap.containsKey(equalizerFacade)) {
            EqualizerFunctionDefinition facade = new EqualizerFunctionDefinition(equalizerFacade);
            facadeMap.put(equalizerFacade, facade);
            facade.init();
            facade.updateAllFilters();
        }
        return facadeMap.get(equalizerFacade);
    }

    /**
     * This only drops the cached entry; the next getInstance for the facade builds and initialises
     * a new definition.
     */
    public static synchronized void deleteInstance(EqualizerFacade equalizerFacade) {
        facadeMap.remove(equalizerFacade);
    }

    public Map<EqualizerFilterFacade, FilterFunctionDefinition> getFilterFacadeMap() {
        return filterFacadeMap;
    }

    protected void updateAllFilters() {
        for (FilterFunctionDefinition filterFacade : filterFacadeMap.values()) {
            filterFacade.update();
        }
    }

    /**
     * The filter's layer number is used directly as an index into the layer list, so it must lie
     * within that list's range.
     */
    private boolean isLayerDisabled(FilterFunctionDefinition filterDrawingFacade) {
        final EqualizerFilterFacade equalizerFilterFacade = filterDrawingFacade.getEqualizerFilterFacade();
        final int layer = equalizerFilterFacade.getLayer();
        return !equalizerFilterFacade.getEqualizerFacade().getLayersEnabledUnmodifiable().get(layer).get();
    }

    /**
     * Gains in dB add. With an overall gain of -2 and active filters giving +3 and -1.5, the
     * result is -0.5 dB. Filters that are disabled, previewed or on a disabled layer contribute
     * nothing.
     */
    public FunctionValue filtersTransferFunctionAtFrequency(final double frequency) {
        final Collection<FilterFunctionDefinition> filters = filterFacadeMap.values();
        double resultDB = getEqualizerFacade().getOverallGain();
        double resultPhase = 0d;
        for (FilterFunctionDefinition filter : filters) {
            if (filter.getEqualizerFilterFacade().isEnabled() && !filter.getEqualizerFilterFacade().isPreviewed() && !isLayerDisabled(filter)) {
                final FunctionValue result = filter.valueAt(frequency);
                resultDB += result.get(PlotAxisType.MAGNITUDE);
                resultPhase += result.getOrDefault(PlotAxisType.PHASE, 0d);
            }
        }
        return new MagnitudePhaseFunctionValue(frequency, resultDB, resultPhase);
    }

    public FunctionValue customFilterTransferFunctionAtFrequency(final double frequency) {
        // The && chain short-circuits, so customFilterFacade is dereferenced only when
        // hasCustomFilter is true. A hidden custom filter contributes 0 dB and no phase.
        return equalizerFacade.hasCustomFilter() && equalizerFacade.isCustomLayerEnabled() && customFilterFacade.isPlot()
                ? customFilterDrawingFacade.valueAt(frequency)
                : new MagnitudeFunctionValue(frequency, 0d);
    }

    public FunctionValue groupsTransferFunctionAtFrequency(final double frequency) {
        double mag = 0d;
        double phase = 0d;
        // Each group's value is zero unless that group equalizer is itself enabled, and nothing is
        // added at all while the group layer is off.
        if (equalizerFacade.isGroupLayerEnabled()) {
            final Set<EqualizerFunctionDefinition> groupsFacades = getGroupsFacades();
            for (EqualizerFunctionDefinition groupsFacade : groupsFacades) {
                final FunctionValue groupResult = groupsFacade.totalTransferFunctionAtFrequencyIfEnabled(frequency);
                mag += groupResult.get(PlotAxisType.MAGNITUDE);
                // Group results always come from MagnitudePhaseFunctionValue, so phase is present
                // and plain get is used.
                phase += groupResult.get(PlotAxisType.PHASE);
            }
        }
        return new MagnitudePhaseFunctionValue(frequency, mag, phase);
    }

    /**
     * Summing dB corresponds to multiplying linear gains. Filters at -0.5, groups at 1 and custom
     * at 0 give 0.5 dB, and their phases add the same way.
     */
    public FunctionValue totalTransferFunctionAtFrequency(final double frequency) {
        FunctionValue filters = filtersTransferFunctionAtFrequency(frequency);
        FunctionValue groups = groupsTransferFunctionAtFrequency(frequency);
        FunctionValue custom = customFilterTransferFunctionAtFrequency(frequency);
        return new MagnitudePhaseFunctionValue(
                frequency,
                filters.get(PlotAxisType.MAGNITUDE) + groups.get(PlotAxisType.MAGNITUDE) + custom.get(PlotAxisType.MAGNITUDE),
                filters.getOrDefault(PlotAxisType.PHASE, 0d) + groups.getOrDefault(PlotAxisType.PHASE, 0d) + custom.getOrDefault(PlotAxisType.PHASE, 0d));
    }

    public FunctionValue totalTransferFunctionAtFrequencyIfEnabled(final double frequency) {
        // A disabled equalizer contributes 0 dB and 0 phase when it is used as another equalizer's
        // group.
        return getEqualizerFacade().isEnabled() ? totalTransferFunctionAtFrequency(frequency) : new MagnitudePhaseFunctionValue(frequency, 0d, 0d);
    }

    @Override
    public FunctionValue valueAt(double frequency) {
        return totalTransferFunctionAtFrequency(frequency);
    }

    private Set<EqualizerFunctionDefinition> getGroupsFacades() {
        GroupAssignmentFacade groupAssignmentFacade = equalizerFacade.getGroupAssignmentFacade();
        if (groupAssignmentFacade == null) {
            return new HashSet<>();
        }
        final Set<EqualizerFacade> equalizerFacades = groupAssignmentFacade.getEqsMapUnmodifiable().get(equalizerFacade);
        if (equalizerFacades == null) {
            return new HashSet<>();
        }
        // Each assigned group is mapped through getInstance, which creates and initialises its
        // definition on first use.
        return equalizerFacades.stream().map(EqualizerFunctionDefinition::getInstance).collect(Collectors.toSet());
    }

    @Override
    public void functionChanged() {
        update();
    }
}
