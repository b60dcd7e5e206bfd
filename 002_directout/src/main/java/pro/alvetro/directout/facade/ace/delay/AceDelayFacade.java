/*
 * Delay plugin facade for a channel or a group delay, with a limit of 65535 samples. Its enabled,
 * samples and unit values come from a value map, and its sample rate is bound to the device's
 * "sampleRateExact" GUI property. For a non-group delay, initListeners keeps the sample,
 * millisecond and meter totals equal to its own delay plus that of every enabled group assigned to
 * it. These totals are rebuilt whenever the group assignment map changes for this delay. Changes
 * to enabled and samples are passed on to the linked plugin, and guard flags stop the change from
 * bouncing back.
 */
package pro.alvetro.directout.facade.ace.delay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;

import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.facade.ace.preset.AceDelayPluginPresetManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.AlvetroTypes;

public class AceDelayFacade extends DelayFacade {
    /**
     * The limit is 2^16 - 1 = 65535 samples.
     */
    public static final int SAMPLES_LIMIT = StrictMath.toIntExact(StrictMath.round(StrictMath.pow(2.0, 16.0) - 1.0));

    static {
        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            AceDelayPluginPresetManager manager = new AceDelayPluginPresetManager();
            PresetManager.getInstance().registerPluginManager(AceDelayFacade.class, manager);
        }
    }

    /**
     * The flags start false and are only set true at the end of internalInit, so setEnabled and
     * setSamples do nothing during initialisation. Later they stay false while a change is passed
     * to the linked plugin, which stops that plugin's echo from being passed back.
     */
    private boolean enabledFlag;
    private boolean samplesFlag;

    public AceDelayFacade(VirtualDeviceFX virtualDeviceFX, int number, Map<String, ValueFX> valuesMap, boolean group) {
        super(virtualDeviceFX, SAMPLES_LIMIT, number, !group, group);
        internalInit(valuesMap);
    }

    protected void internalInit(Map<String, ValueFX> valuesMap) {
        // A group delay is never left bypassed. Other delays keep whatever bypass state the parent
        // set up.
        if (group) {
            setBypassed(false);
        }
        ValueFX enabled = valuesMap.get("enabled");
        ValueFX samples = valuesMap.get("samples");
        ValueFX unit = valuesMap.get("unit");
        init(enabled, samples, unit);
        setListeners();
        enabledFlag = true;
        samplesFlag = true;
    }

    protected void setListeners() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        PropertyFX sampleRateExact = virtualDeviceFX.getGuiProperty("sampleRateExact");
        // The binding turns the integer code stored on the device into a SampleRateExact, and
        // updates whenever the device property changes.
        sampleRateProperty().bind(Bindings.createObjectBinding(() -> {
            Integer code = sampleRateExact.getValue(Integer.class);
            return SampleRateExact.getFromCode(code);
        }, sampleRateExact.valueProperty()));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Groups are not tracked, because their totals come only from their own values.
        if (!isGroup()) {

            // Totals of this delay include the delays of all enabled groups it is assigned to
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();
            AceGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
            ObservableMap<DelayFacade, Set<DelayFacade>> delaysMap = groupsAssignmentFacade.getDelaysMapUnmodifiable();

            MapChangeListener<DelayFacade, Set<DelayFacade>> mapChangeListener = change -> {

                // Check if we have reference for this delay
                if (change.getKey().equals(this)) {

                    // The old bindings are dropped before new ones are built from the current
                    // group set.
                    totalSamples.unbind();
                    totalMilliseconds.unbind();
                    totalMeters.unbind();

                    List<Observable> samplesObservables = new ArrayList<>();
                    List<Observable> millisecondsObservables = new ArrayList<>();
                    List<Observable> metersObservables = new ArrayList<>();

                    samplesObservables.add(samplesProperty());
                    millisecondsObservables.add(millisecondsProperty());
                    millisecondsObservables.add(millisecondsLimitProperty());
                    metersObservables.add(metersProperty());
                    metersObservables.add(metersLimitProperty());

                    // The groups are copied into a new set, so the bindings use the assignment as
                    // it stood at this change. Any later change rebuilds the bindings.
                    Set<DelayFacade> addedGroups = new HashSet<>();

                    if (change.wasAdded()) {
                        addedGroups.addAll(change.getValueAdded());
                    }

                    for (DelayFacade addedGroup : addedGroups) {
                        // Each group's enabled property is a dependency, so switching a group on
                        // or off recomputes the totals.
                        samplesObservables.add(addedGroup.enabledProperty());
                        samplesObservables.add(addedGroup.samplesProperty());
                        millisecondsObservables.add(addedGroup.enabledProperty());
                        millisecondsObservables.add(addedGroup.millisecondsProperty());
                        metersObservables.add(addedGroup.enabledProperty());
                        metersObservables.add(addedGroup.metersProperty());
                    }

                    // Example: own samples 100, an enabled group with 50 and a disabled group with
                    // 30 give 150. The sum is capped at the samples limit, so it never goes above
                    // 65535 for this class.
                    totalSamples.bind(Bindings.createIntegerBinding(() -> {
                        int samples = getSamples();
                        for (DelayFacade addedGroup : addedGroups) {
                            if (addedGroup.isEnabled()) {
                                samples += addedGroup.getSamples();
                            }
                        }
                        return (int) StrictMath.min(samples, getSamplesLimit());
                    }, samplesObservables.toArray(Observable[]::new)));

                    totalMilliseconds.bind(Bindings.createDoubleBinding(() -> {
                        double milliseconds = getMilliseconds();
                        for (DelayFacade addedGroup : addedGroups) {
                            if (addedGroup.isEnabled()) {
                                milliseconds += addedGroup.getMilliseconds();
                            }
                        }
                        // The milliseconds and meters totals are capped at their limits in the
                        // same way, and those limit properties are listed as dependencies.
                        return StrictMath.min(milliseconds, getMillisecondsLimit());
                    }, millisecondsObservables.toArray(Observable[]::new)));

                    totalMeters.bind(Bindings.createDoubleBinding(() -> {
                        double meters = getMeters();
                        for (DelayFacade addedGroup : addedGroups) {
                            if (addedGroup.isEnabled()) {
                                meters += addedGroup.getMeters();
                            }
                        }
                        return StrictMath.min(meters, getMetersLimit());
                    }, metersObservables.toArray(Observable[]::new)));
                }
            };

            delaysMap.addListener(mapChangeListener);

            // A synthetic "added" change for this delay is fired once, so the totals reflect any
            // groups already assigned before the listener existed. With no entry yet, it uses an
            // empty set and the totals equal the delay's own values.
            mapChangeListener.onChanged(new MapChangeListener.Change<>(delaysMap) {
                @Override
                public boolean wasAdded() {
                    return true;
                }

                @Override
                public boolean wasRemoved() {
                    return false;
                }

                @Override
                public DelayFacade getKey() {
                    return AceDelayFacade.this;
                }

                @Override
                public Set<DelayFacade> getValueAdded() {
                    Set<DelayFacade> set = delaysMap.get(AceDelayFacade.this);
                    return set != null ? set : new HashSet<>();
                }

                @Override
                public Set<DelayFacade> getValueRemoved() {
                    return null;
                }
            });
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Nothing happens if the value is unchanged, which also stops the linked plugin's echo
        // from being passed on again.
        if (enabledFlag && isEnabled() != enabled) {
            enabledFlag = false;
            super.setEnabled(enabled);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> facade.setEnabled(enabled));
            enabledFlag = true;
        }
    }

    @Override
    public void setSamples(int samples) {
        // Works like setEnabled: the value is only applied and passed to the linked plugin when it
        // differs and no pass-on is already in progress.
        if (samplesFlag && getSamples() != samples) {
            samplesFlag = false;
            super.setSamples(samples);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceLinkFacade linkHelper = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
            linkHelper.applyToLinkedPlugin(this, facade -> facade.setSamples(samples));
            samplesFlag = true;
        }
    }

    /**
     * Returns {1, number} for a group and {0, number} otherwise, for example {1, 3} for group 3.
     */
    public int[] getBuildingElementOrdinals() {
        int first = isGroup() ? 1 : 0;
        return new int[]{first, getNumber()};
    }
}
