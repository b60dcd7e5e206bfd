/*
 * Converts the output-channel values of one virtual device between snapshot maps and device data
 * objects, in both directions. The constructor resolves the device's Value list once, and all four
 * Builder methods walk that list, looking each value up in the snapshot by its computed snapshot
 * key. A value's target class, property and ordinal choose which SetOutputValueChannel* command
 * builds the object name it is written to or read from. The build methods write into a DataSink,
 * while the read methods fill snapshot maps from a DataSetSource or ScopeSetSource. Only target
 * class "output" with properties level, mute, label, trim and phase is handled; any other value is
 * passed over without effect.
 */
package pro.alvetro.directout.device.prodigyMX.controller.snapshot;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelGain;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelLabel;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelMute;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelPhase;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelTrim;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXChannelOutSnapshotBuilder implements Builder {

	/**
	 * Filled once in the constructor from the virtual device's value list; every build and read
	 * method iterates this list rather than the snapshot's keys.
	 */
	private final List<Value> values;
	/**
	 * Key inside each per-value map that holds the stored value (data set) or the in-scope flag
	 * (scope set).
	 */
	protected static final String SNAPSHOT_VALUE = "value";

	protected final ASMDevData devData;
	protected final long virtualDeviceId;

	public ProdigyMXChannelOutSnapshotBuilder(final long virtualDeviceId, final ASMDevData devData) {
		this.virtualDeviceId = virtualDeviceId;
		this.devData = devData;

		final VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		this.values = EventTimeoutBuffer.resolve(virtualDevice.getValueList(), Value.class);


	}

	@Override
	public void buildDataSet(final SnapshotData snapshotData, final DataSink dataSink) {
		// Drives the write side: a value appears in the output only if the snapshot has an entry
		// for its key.
		for (final Value value: this.values) {
			final Map<String, Map<String, Object>> values = snapshotData.getValues();
			final Map<String, Object> stringObjectMap = values.get(value.computeSnapshotKey());
			// Values without a snapshot entry are skipped, so a partial snapshot writes only what
			// it contains.
			if (stringObjectMap == null) {
				continue;
			}
			final Object valueObj = stringObjectMap.get(SNAPSHOT_VALUE);
			doWriteDataSet(dataSink, value, valueObj);
		}
	}

	/**
	 * Casts the stored object to the type the property expects: Double for level and trim, String
	 * for label, and Boolean for mute and phase. The Boolean is sent as an integer, so a stored
	 * mute of true is written as 1 and false as 0. An object of another type fails the cast with a
	 * ClassCastException.
	 */
	protected void doWriteDataSet(DataSink dataSink, Value value, Object valueObj) {
		final String targetClass = value.getTargetClass();
		final int targetOrdinal = value.getTargetOrdinal();
		final String targetProperty = value.getTargetProperty();
		switch (targetClass) {
			case "output": {
				switch (targetProperty) {
					case "level": {
						final String levelObj = SetOutputValueChannelGain.buildObj(targetOrdinal);
						write(dataSink, levelObj, (Double) (valueObj));
						break;
					}
					case "mute": {
						final String muteObj = SetOutputValueChannelMute.buildObj(targetOrdinal);
						final Boolean boolObj = (Boolean) (valueObj);
						final Integer intObj = boolObj ? 1 : 0;
						write(dataSink, muteObj, intObj);
						break;
					}
					case "label": {
						final String labelObj = SetOutputValueChannelLabel.buildObj(targetOrdinal);
						write(dataSink, labelObj, (String) (valueObj));
						break;
					}
					case "trim": {
						final String trimObj = SetOutputValueChannelTrim.buildObj(targetOrdinal);
						write(dataSink, trimObj, (Double) (valueObj));
						break;
					}
					case "phase": {
						final String phaseObj = SetOutputValueChannelPhase.buildObj(targetOrdinal);
						final Boolean boolObj = (Boolean) (valueObj);
						final Integer intObj = boolObj ? 1 : 0;
						write(dataSink, phaseObj, intObj);
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Uses the same dispatch as doWriteDataSet, but every property, label included, receives the
	 * Boolean in-scope flag unchanged instead of a converted value.
	 */
	protected void doWriteScopeSet(final DataSink dataSink, final Value value, final Boolean valueInScopeSet) {
		final String targetClass = value.getTargetClass();
		final int targetOrdinal = value.getTargetOrdinal();
		final String targetProperty = value.getTargetProperty();
		switch (targetClass) {
			case "output": {
				switch (targetProperty) {
					case "level": {
						final String levelObj = SetOutputValueChannelGain.buildObj(targetOrdinal);
						write(dataSink, levelObj, valueInScopeSet);
						break;
					}
					case "mute": {
						final String muteObj = SetOutputValueChannelMute.buildObj(targetOrdinal);
						write(dataSink, muteObj, valueInScopeSet);
						break;
					}
					case "label": {
						final String labelObj = SetOutputValueChannelLabel.buildObj(targetOrdinal);
						write(dataSink, labelObj, valueInScopeSet);
						break;
					}
					case "trim": {
						final String trimObj = SetOutputValueChannelTrim.buildObj(targetOrdinal);
						write(dataSink, trimObj, valueInScopeSet);
						break;
					}
					case "phase": {
						final String phaseObj = SetOutputValueChannelPhase.buildObj(targetOrdinal);
						write(dataSink, phaseObj, valueInScopeSet);
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public void buildScopeSet(final SnapshotScopeSet snapshotScopeSet, final DataSink dataSink) {
		for (final Value value : values) {
			final Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();
			// Only values whose key has an entry in the scope set's bool map are written.
			final Map<String, Boolean> stringBoolMap = bools.get(value.computeSnapshotKey());
			if (stringBoolMap == null) {
				continue;
			}
			final Boolean valueInScopeSet = stringBoolMap.get(SNAPSHOT_VALUE);
			doWriteScopeSet(dataSink, value, valueInScopeSet);
		}

	}

	/**
	 * Read side: pulls each value's current device state into the snapshot map stored under its
	 * key.
	 */
	@Override
	public void readDataSet(final SnapshotData snapshotData, final DataSetSource dataSetSource) {
		final Map<String, Map<String, Object>> values = snapshotData.getValues();

		for (final Value value: this.values) {
			// Each value is read inside its own try, so a value that fails to read is logged as a
			// warning and the remaining values are still read.
			try {
				final Map<String, Object> stringObjectMap = values.get(value.computeSnapshotKey());

				doReadDataSet(value, stringObjectMap, dataSetSource);
			} catch (final Exception e) {
				LogManager.getLogger().warn(e.getMessage(), e);
			}
		}
	}

	/**
	 * The source returns strings, which putDouble, putBool and putString store under "value" with
	 * the matching type. This keeps the data set symmetric with doWriteDataSet: level and trim as
	 * numbers, mute and phase as booleans, label as text.
	 */
	protected void doReadDataSet(final Value value, final Map<String, Object> stringObjectMap, final DataSetSource dataSetSource) {
		final String targetClass = value.getTargetClass();
		final int targetOrdinal = value.getTargetOrdinal();
		final String targetProperty = value.getTargetProperty();
		switch (targetClass) {
			case "output": {
				switch (targetProperty) {
					case "level": {
						final String levelObj = SetOutputValueChannelGain.buildObj(targetOrdinal);
						putDouble(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(levelObj));
						break;
					}
					case "mute": {
						final String muteObj = SetOutputValueChannelMute.buildObj(targetOrdinal);
						putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(muteObj));
						break;
					}
					case "label": {
						final String labelObj = SetOutputValueChannelLabel.buildObj(targetOrdinal);
						putString(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(labelObj));
						break;
					}
					case "trim": {
						final String trimObj = SetOutputValueChannelTrim.buildObj(targetOrdinal);
						putDouble(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(trimObj));
						break;
					}
					case "phase": {
						final String phaseObj = SetOutputValueChannelPhase.buildObj(targetOrdinal);
						putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(phaseObj));
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Looks up each value's object names through getObjFromValue and stores the Boolean the scope
	 * source reports for each name under "value".
	 */
	@Override
	public void readScopeSet(final SnapshotScopeSet snapshotScopeSet, final ScopeSetSource scopeSetSource) {
		final Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();

		for (final Value value: values) {
			final Map<String, Boolean> stringBooleanMap = bools.get(value.computeSnapshotKey());

			final String[] objs = getObjFromValue(value);
			// A null result means the value's target is not an output property this class handles,
			// so it has no scope entry to read.
			if (objs == null) {
				continue;
			}for(final String obj: objs) {
				stringBooleanMap.put(SNAPSHOT_VALUE, (Boolean) scopeSetSource.get(obj));
			}

		}
	}

	/**
	 * Maps a value to the device object names it occupies, one name per supported output property,
	 * or null when the class or property is not supported.
	 */
	protected String[] getObjFromValue(final Value value) {
		final String targetClass = value.getTargetClass();
		final int targetOrdinal = value.getTargetOrdinal();
		final String targetProperty = value.getTargetProperty();
		switch (targetClass) {
			case "output": {
				switch (targetProperty) {
					case "level": {
						return new String[]{SetOutputValueChannelGain.buildObj(targetOrdinal)};
					}
					case "mute": {
						return new String[]{SetOutputValueChannelMute.buildObj(targetOrdinal)};
					}
					case "label": {
						return new String[]{SetOutputValueChannelLabel.buildObj(targetOrdinal)};
					}
					case "trim": {
						return new String[]{SetOutputValueChannelTrim.buildObj(targetOrdinal)};
					}
					case "phase": {
						return new String[]{SetOutputValueChannelPhase.buildObj(targetOrdinal)};
					}
				}
				break;
			}
		}
		return null;
	}
}
