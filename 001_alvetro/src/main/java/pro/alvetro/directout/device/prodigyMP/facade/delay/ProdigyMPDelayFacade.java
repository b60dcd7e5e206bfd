/*
 * Delay plugin facade for a ProdigyMP device, used for both single delays and group delays.
 * Loading the class registers a delay preset manager unless the application runs headless, and
 * fixes the samples limit. Each instance binds its sample rate to the device's sampleRateExact
 * property. A single delay also binds its total samples, milliseconds and meters to its own values
 * plus those of every enabled group assigned to it, and rebinds whenever that assignment changes.
 * setEnabled and setSamples push each change to the linked plugin as well.
 */
package pro.alvetro.directout.device.prodigyMP.facade.delay;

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
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.preset.ProdigyMPDelayPluginPresetManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.AlvetroTypes;

public class ProdigyMPDelayFacade extends DelayFacade {

    public static final int SAMPLES_LIMIT;

    static {

        if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
            ProdigyMPDelayPluginPresetManager presetManager =
                new ProdigyMPDelayPluginPresetManager();

            PresetManager.getInstance().registerPluginManager(ProdigyMPDelayFacade.class, presetManager);
        }

        // 2^18 - 1 = 262143 samples; the exact double rounds to this long, which toIntExact
        // accepts.
        long samplesLimit = StrictMath.round(StrictMath.pow(2, 18) - 1);
        SAMPLES_LIMIT = StrictMath.toIntExact(samplesLimit);
    }

    private boolean enabledFlag;
    private boolean samplesFlag;

    public ProdigyMPDelayFacade(VirtualDeviceFX virtualDeviceFX, int number, Map<String, ValueFX> valuesMap, boolean group) {

        super(virtualDeviceFX, SAMPLES_LIMIT, number, !group, group);

        if (group) {
            setBypassed(false);
        }

        // Each of the three keys is read as is, so a missing key reaches init as null.
        ValueFX enabled = valuesMap.get("enabled");
        ValueFX samples = valuesMap.get("samples");
        ValueFX unit = valuesMap.get("unit");

        init(enabled, samples, unit);
        setListeners();

        // Until these flags are set, the overridden setEnabled and setSamples do nothing at all,
        // not even the superclass update, because their guard checks them.
        enabledFlag = true;
        samplesFlag = true;
    }

    private void setListeners() {

        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();

        PropertyFX sampleRateExact = virtualDeviceFX.getGuiProperty("sampleRateExact");

        // One-way binding to the exact sample rate code; setting sampleRateProperty directly while
        // it is bound would throw.
        this.sampleRateProperty().bind(Bindings.createObjectBinding(() -> {

            Integer code = sampleRateExact.getValue(Integer.class);

            return SampleRateExact.getFromCode(code);

        }, sampleRateExact.valueProperty()));
    }

    @Override
    public void initListeners() {

        super.initListeners();

        // Only single delays get summed totals; groups keep the superclass behaviour.
        if (!this.isGroup()) {

            VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();

            ProdigyMPGroupsAssignmentFacade assignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);

            ObservableMap<DelayFacade, Set<DelayFacade>> delaysMap = assignmentFacade.getDelaysMapUnmodifiable();

            // Rebinds the totals to this delay plus every enabled group it is assigned to
            MapChangeListener<DelayFacade, Set<DelayFacade>> mapChangeListener = (MapChangeListener.Change<? extends DelayFacade, ? extends Set<DelayFacade>> change) -> {

                // Changes to other delays' entries are ignored.
                if (change.getKey().equals(ProdigyMPDelayFacade.this)) {

                    totalSamples.unbind();
                    totalMilliseconds.unbind();
                    totalMeters.unbind();

                    List<Observable> samplesObservables = new ArrayList<>();
                    List<Observable> millisecondsObservables = new ArrayList<>();
                    List<Observable> metersObservables = new ArrayList<>();

                    // The dependencies are this delay's values and limits plus each group's
                    // enabled flag and value, so switching a group on or off recomputes the
                    // totals.
                    samplesObservables.add(samplesProperty());
                    millisecondsObservables.add(millisecondsProperty());
                    millisecondsObservables.add(millisecondsLimitProperty());
                    metersObservables.add(metersProperty());
                    metersObservables.add(metersLimitProperty());

                    // A copy is taken per change, so each binding sums the groups assigned at that
                    // moment. A removal with no new value leaves it empty, and the totals fall
                    // back to this delay alone.
                    Set<DelayFacade> addedGroups = new HashSet<>();

                    if (change.wasAdded()) {
                        addedGroups.addAll(change.getValueAdded());
                    }

                    for (DelayFacade addedGroup : addedGroups) {

                        samplesObservables.add(addedGroup.enabledProperty());
                        samplesObservables.add(addedGroup.samplesProperty());
                        millisecondsObservables.add(addedGroup.enabledProperty());
                        millisecondsObservables.add(addedGroup.millisecondsProperty());
                        metersObservables.add(addedGroup.enabledProperty());
                        metersObservables.add(addedGroup.metersProperty());
                    }

                    totalSamples.bind(Bindings.createIntegerBinding(() -> {

                        int samples = getSamples();

                        for (DelayFacade addedGroup : addedGroups) {

                            if (addedGroup.isEnabled()) {
                                samples += addedGroup.getSamples();
                            }
                        }

                        // The sum is clipped to the limit. For example, 200000 of its own plus one
                        // enabled group at 100000 gives 300000, cut to 262143 if getSamplesLimit()
                        // returns that value.
                        return (int) StrictMath.min(samples, getSamplesLimit());

                    }, samplesObservables.stream().toArray(Observable[]::new)));

                    totalMilliseconds.bind(Bindings.createDoubleBinding(() -> {

                        double milliseconds = getMilliseconds();

                        for (DelayFacade addedGroup : addedGroups) {

                            if (addedGroup.isEnabled()) {
                                milliseconds += addedGroup.getMilliseconds();
                            }
                        }

                        // Milliseconds are summed the same way, skipping disabled groups, and
                        // clipped to the milliseconds limit.
                        return StrictMath.min(milliseconds, getMillisecondsLimit());

                    }, millisecondsObservables.stream().toArray(Observable[]::new)));

                    totalMeters.bind(Bindings.createDoubleBinding(() -> {

                        double meters = getMeters();

                        for (DelayFacade addedGroup : addedGroups) {

                            if (addedGroup.isEnabled()) {
                                meters += addedGroup.getMeters();
                            }
                        }

                        return StrictMath.min(meters, getMetersLimit());

                    }, metersObservables.stream().toArray(Observable[]::new)));
                }
            };

            // The listener only sees later changes, so it is also fed one synthetic addition
            // carrying the current assignment, which binds the totals now.
            delaysMap.addListener(mapChangeListener);
            
            // Initial binding with the current group assignment
            mapChangeListener.onChanged(new MapChangeListener.Change<DelayFacade, Set<DelayFacade>>(delaysMap) {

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

                    return ProdigyMPDelayFacade.this;
                }

                @Override
                public Set<DelayFacade> getValueAdded() {

                    Set<DelayFacade> set = this.getMap().get(ProdigyMPDelayFacade.this);

                    // An unassigned delay gets an empty set, so its totals equal its own values.
                    return set != null ? set : new HashSet<>();
                }

                @Override
                public Set<DelayFacade> getValueRemoved() {

                    // Never read, because the listener looks only at getKey, wasAdded and
                    // getValueAdded.
                    return null;
                }
            });
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

        // The flag stops recursion: while the change is pushed to the linked plugin, a call that
        // comes back to this facade returns at once, as does any call with the current value.
        if (enabledFlag && this.isEnabled() != enabled) {

            enabledFlag = false;

            super.setEnabled(enabled);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());

            linkHelper.applyToLinkedPlugin(this, delayFacade -> {

                delayFacade.setEnabled(enabled);
            });

            enabledFlag = true;
        }
    }

    @Override
    public void setSamples(int samples) {

        // The same guard as in setEnabled, applied to sample counts.
        if (samplesFlag && this.getSamples() != samples) {

            samplesFlag = false;

            super.setSamples(samples);

            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());

            linkHelper.applyToLinkedPlugin(this, delayFacade -> {

                delayFacade.setSamples(samples);
            });

            samplesFlag = true;
        }
    }

    public int[] getBuildingElementOrdinals() {

        // The result is {1, number} for a group and {0, number} otherwise; for example, group 3
        // gives {1, 3}.
        int first = this.isGroup() ? 1 : 0;

        return new int[]{first, this.getNumber()};
    }
}
