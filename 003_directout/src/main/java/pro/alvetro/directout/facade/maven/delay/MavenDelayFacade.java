/*
 * Models one delay of a device, either a plain delay or a group delay, and keeps it in step with
 * the device and its linked plugins. The constructor feeds the enabled, samples and unit values to
 * init and binds the sample rate to the device's "sampleRateExact" property. For plain delays,
 * initListeners watches the group-assignment map and rebinds the three totals to the delay's own
 * value plus those of its enabled groups. setEnabled and setSamples mirror each change to the
 * linked plugin, using a flag so the echo back does not loop. Loading the class registers a preset
 * manager unless the application runs headless.
 */
package pro.alvetro.directout.facade.maven.delay;

import static java.lang.StrictMath.min;
import static java.lang.StrictMath.pow;
import static java.lang.StrictMath.round;
import static java.lang.StrictMath.toIntExact;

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
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.preset.MavenDelayPluginPresetManager;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.AlvetroTypes;

public class MavenDelayFacade extends DelayFacade {

	/**
	 * pow gives 65536.0; minus one and rounded, that is 65535, and toIntExact narrows the long to
	 * an int.
	 */
	public static final int SAMPLES_LIMIT = toIntExact(round(pow(2, 16) - 1));

	// Guards against re-entry while changes are propagated to linked plugins
	private boolean enabledFlag;
	private boolean samplesFlag;

	static {
		// Runs once when the class is loaded, so headless runs never register a preset manager for
		// this class.
		if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
			MavenDelayPluginPresetManager manager = new MavenDelayPluginPresetManager();
			PresetManager.getInstance().registerPluginManager(MavenDelayFacade.class, manager);
		}
	}

	public MavenDelayFacade(VirtualDeviceFX virtualDeviceFX, int number, Map<String, ValueFX> valuesMap, boolean group) {
		super(virtualDeviceFX, SAMPLES_LIMIT, number, !group, group);

		// Group delays are never bypassed
		if (group) {
			setBypassed(false);
		}

		ValueFX enabled = valuesMap.get("enabled");
		ValueFX samples = valuesMap.get("samples");
		ValueFX unit = valuesMap.get("unit");
		init(enabled, samples, unit);
		setListeners();
		// The flags start as false, so any setEnabled or setSamples call made during init is
		// ignored; they are only turned on once construction is done.
		enabledFlag = true;
		samplesFlag = true;
	}

	private void setListeners() {
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

		// The binding converts the device's integer code into a SampleRateExact each time that
		// property's value changes.
		PropertyFX sampleRateExact = virtualDeviceFX.getGuiProperty("sampleRateExact");
		sampleRateProperty().bind(Bindings.createObjectBinding(() -> {
			Integer code = sampleRateExact.getValue(Integer.class);
			return SampleRateExact.getFromCode(code);
		}, sampleRateExact.valueProperty()));
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// Group delays stop after the base setup, so only plain delays add group delays into their
		// totals.
		if (isGroup()) {
			return;
		}

		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
		ObservableMap<DelayFacade, Set<DelayFacade>> delaysMap = dspFacade.getGroupsAssignmentFacade().getDelaysMapUnmodifiable();
		// The map reports changes for every delay, and only a change keyed by this facade rebuilds
		// the totals; the old bindings are dropped before the new dependency lists are built.
		MapChangeListener<DelayFacade, Set<DelayFacade>> mapChangeListener = change -> {
			if (change.getKey().equals(this)) {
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
				// After a removal-only change the set stays empty, so the totals fall back to this
				// delay's own values.
				Set<DelayFacade> addedGroups = new HashSet<>();
				if (change.wasAdded()) {
					addedGroups.addAll(change.getValueAdded());
				}

				// Each group's enabled property is a dependency, so turning a group on or off
				// recomputes the totals at once.
				for (DelayFacade addedGroup : addedGroups) {
					samplesObservables.add(addedGroup.enabledProperty());
					samplesObservables.add(addedGroup.samplesProperty());
					millisecondsObservables.add(addedGroup.enabledProperty());
					millisecondsObservables.add(addedGroup.millisecondsProperty());
					metersObservables.add(addedGroup.enabledProperty());
					metersObservables.add(addedGroup.metersProperty());
				}

				// Only enabled groups are added, then the sum is capped: own 1000 samples plus an
				// enabled group of 500 and a disabled group of 200 gives 1500, while a sum above
				// getSamplesLimit() is clamped to that limit.
				totalSamples.bind(Bindings.createIntegerBinding(() -> {
					int samples = getSamples();
					for (DelayFacade addedGroup : addedGroups) {
						if (addedGroup.isEnabled()) {
							samples += addedGroup.getSamples();
						}
					}
					return (int) min(samples, getSamplesLimit());
				}, samplesObservables.toArray(new Observable[]{})));

				// The own limit property is a dependency here, and in the meters binding, so
				// changing the limit recomputes the capped total.
				totalMilliseconds.bind(Bindings.createDoubleBinding(() -> {
					double milliseconds = getMilliseconds();
					for (DelayFacade addedGroup : addedGroups) {
						if (addedGroup.isEnabled()) {
							milliseconds += addedGroup.getMilliseconds();
						}
					}
					return min(milliseconds, getMillisecondsLimit());
				}, millisecondsObservables.toArray(new Observable[]{})));

				totalMeters.bind(Bindings.createDoubleBinding(() -> {
					double meters = getMeters();
					for (DelayFacade addedGroup : addedGroups) {
						if (addedGroup.isEnabled()) {
							meters += addedGroup.getMeters();
						}
					}
					return min(meters, getMetersLimit());
				}, metersObservables.toArray(new Observable[]{})));
			}
		};

		// The listener is registered first and then called once with a built change, so the totals
		// reflect the current assignment right away instead of waiting for the first map edit.
		delaysMap.addListener(mapChangeListener);
		// The built change reports this facade's current set of groups as added, or an empty set
		// if the facade is not in the map; the listener never reads getValueRemoved.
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
				return MavenDelayFacade.this;
			}

			@Override
			public Set<DelayFacade> getValueAdded() {
				Set<DelayFacade> set = delaysMap.get(MavenDelayFacade.this);
				return set != null ? set : new HashSet<>();
			}

			@Override
			public Set<DelayFacade> getValueRemoved() {
				return null;
			}
		});
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Skips the call if the value is unchanged or a propagation is already running; clearing
		// the flag first makes a linked plugin's call back into this facade return at once.
		if (enabledFlag && isEnabled() != enabled) {
			enabledFlag = false;
			super.setEnabled(enabled);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
			linkHelper.applyToLinkedPlugin(this, facade -> facade.setEnabled(enabled));
			enabledFlag = true;
		}
	}

	@Override
	public void setSamples(int samples) {
		// Uses the same guard as setEnabled, keyed on the sample count.
		if (samplesFlag && getSamples() != samples) {
			samplesFlag = false;
			super.setSamples(samples);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			MavenLinkFacade linkHelper = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
			linkHelper.applyToLinkedPlugin(this, facade -> facade.setSamples(samples));
			samplesFlag = true;
		}
	}

	/**
	 * Returns {1, number} for a group delay and {0, number} for a plain one; for example, group 3
	 * gives {1, 3}.
	 */
	public int[] getBuildingElementOrdinals() {
		return new int[]{isGroup() ? 1 : 0, getNumber()};
	}
}
