/*
 * Converts between a device's snapshot maps and control objects built by the SetInput* and
 * generator command classes, for each Value of one virtual device. Data sets carry stored settings
 * and scope sets carry per-value booleans. Writing sends snapshot entries to a DataSink, and
 * reading fills snapshot entries from a DataSetSource or ScopeSetSource. Every operation decodes
 * the same target class, property and ordinal into an object name, repeated in four switch methods
 * plus getObjFromValue, so adding a target means editing all five in step.
 */
package pro.alvetro.directout.device.prodigyMX.controller.snapshot;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetPinkNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSineGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSineGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetWhiteNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetWhiteNoiseGeneratorMute;
import pro.alvetro.directout.device.prodigyMX.controller.command.SetInputGain;
import pro.alvetro.directout.device.prodigyMX.controller.command.SetInputLabel;
import pro.alvetro.directout.device.prodigyMX.controller.command.SetInputMute;
import pro.alvetro.directout.device.prodigyMX.controller.command.SetInputPhase;
import pro.alvetro.directout.device.prodigyMX.controller.command.SetInputTrim;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXValueInSnapshotBuilder implements Builder {
	/**
	 * Key of the inner map, under each value's snapshot key, that holds the stored setting or
	 * scope flag.
	 */
	protected static final String SNAPSHOT_VALUE = "value";
	/**
	 * Fetched once in the constructor and reused by every build and read call on this builder.
	 */
	private final List<Value> values;
	protected final ProdigyDevData devData;
	protected final long virtualDeviceId;

	public ProdigyMXValueInSnapshotBuilder(long virtualDeviceId, ProdigyDevData devData) {
		this.virtualDeviceId = virtualDeviceId;
		this.devData = devData;
		// The device's value list is resolved to Value instances here, so construction needs the
		// virtual device id to be known to EventTimeoutBuffer.
		VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
		values = EventTimeoutBuffer.resolve(virtualDevice.getValueList(), Value.class);
	}

	@Override
	public void buildDataSet(final SnapshotData snapshotData, final DataSink dataSink) {
		for (Value value : values) {
			// This local map shadows the field of the same name inside the loop body; the for-each
			// already holds the field's list, so iteration is unaffected.
			Map<String, Map<String, Object>> values = snapshotData.getValues();
			final Map<String, Object> stringObjectMap = values.get(value.computeSnapshotKey());
			// Values with no entry in the snapshot are skipped, so a partial snapshot writes only
			// what it contains.
			if (stringObjectMap == null) {
				continue;
			}

			Object valueObj = stringObjectMap.get(SNAPSHOT_VALUE);

			doWriteDataSet(dataSink, value, valueObj);
		}
	}

	protected void doWriteDataSet(final DataSink dataSink, final Value value, final Object valueObj) {
		// The stored object is cast to match each target: Double for level and trim, Boolean for
		// mute and phase, String for label; a stored value of another type fails the cast.
		String targetClass = value.getTargetClass();
		int targetOrdinal = value.getTargetOrdinal();
		String targetProperty = value.getTargetProperty();

		switch (targetClass) {
			case "input": {
				switch (targetProperty) {
					case "level": {
						String levelObj = SetInputGain.buildObj(targetOrdinal);
						write(dataSink, levelObj, (Double) valueObj);
					}
					break;
					case "mute": {
						String muteObj = SetInputMute.buildObj(targetOrdinal);
						Boolean boolObj = ((Boolean) valueObj);
						// Input mute and phase are sent as integers, true becoming 1 and false 0.
						Integer intObj = boolObj ? 1 : 0;
						write(dataSink, muteObj, intObj);
					}
					break;
					case "label": {
						String labelObj = SetInputLabel.buildObj(targetOrdinal);
						write(dataSink, labelObj, (String) valueObj);
					}
					break;
					case "trim": {
						String trimObj = SetInputTrim.buildObj(targetOrdinal);
						write(dataSink, trimObj, (Double) valueObj);
					}
					break;
					case "phase": {
						String phaseObj = SetInputPhase.buildObj(targetOrdinal);
						Boolean boolObj = ((Boolean) valueObj);
						Integer intObj = boolObj ? 1 : 0;
						write(dataSink, phaseObj, intObj);
					}
					break;
				}
			}
			break;
			case "generators": {
				// Generator ordinals pack two generators per block: ordinal 5 gives block 2 and
				// offset 1, so its level goes to the SetWhiteNoiseGeneratorGain object for offset
				// 1. Ordinals 0 and 1 give block 0, which no case matches, so nothing is written
				// for them.
				int block = targetOrdinal / 2;
				int offset = targetOrdinal % 2;
				switch (targetProperty) {
					case "level": {
						switch (block) {
							case 1: {
								String sineObj = SetSineGeneratorGain.buildObj(offset);
								write(dataSink, sineObj, (Double) valueObj);
							}
							break;
							case 2: {
								String whiteNoiseObj = SetWhiteNoiseGeneratorGain.buildObj(offset);
								write(dataSink, whiteNoiseObj, (Double) valueObj);
							}
							break;
							case 3: {
								String pinkNoiseObj = SetPinkNoiseGeneratorGain.buildObj(offset);
								write(dataSink, pinkNoiseObj, (Double) valueObj);
							}
							break;
						}
					}
					break;
					case "mute": {
						switch (block) {
							case 1: {
								String sineObj = SetSineGeneratorMute.buildObj(offset);
								// Unlike input mute, generator mute is written as the negation of
								// the stored boolean, not as 1 or 0.
								write(dataSink, sineObj, !(Boolean)valueObj);
							}
							break;
							case 2: {
								String whiteNoiseObj = SetWhiteNoiseGeneratorMute.buildObj(offset);
								write(dataSink, whiteNoiseObj, !(Boolean)valueObj);
							}
							break;
							case 3: {
								String pinkNoiseObj = SetPinkNoiseGeneratorMute.buildObj(offset);
								write(dataSink, pinkNoiseObj, !(Boolean)valueObj);
							}
							break;
						}
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * Uses the same target-to-object mapping as doWriteDataSet, but every branch writes the scope
	 * flag unchanged, with no casting or negation.
	 */
	protected void doWriteScopeSet(final DataSink dataSink, final Value value, final Boolean valueInScopeSet) {
		String targetClass = value.getTargetClass();
		int targetOrdinal = value.getTargetOrdinal();
		String targetProperty = value.getTargetProperty();

		switch (targetClass) {
			case "input": {
				switch (targetProperty) {
					case "level": {
						String levelObj = SetInputGain.buildObj(targetOrdinal);
						// The flag is passed as received, so a value whose scope map lacks the
						// "value" key sends null here.
						write(dataSink, levelObj, valueInScopeSet);
					}
					break;
					case "mute": {
						String muteObj = SetInputMute.buildObj(targetOrdinal);
						write(dataSink, muteObj, valueInScopeSet);
					}
					break;
					case "label": {
						String labelObj = SetInputLabel.buildObj(targetOrdinal);
						write(dataSink, labelObj, valueInScopeSet);
					}
					break;
					case "trim": {
						String trimObj = SetInputTrim.buildObj(targetOrdinal);
						write(dataSink, trimObj, valueInScopeSet);
					}
					break;
					case "phase": {
						String phaseObj = SetInputPhase.buildObj(targetOrdinal);
						write(dataSink, phaseObj, valueInScopeSet);
					}
					break;
				}
			}
			break;
			case "generators": {
				int block = targetOrdinal / 2;
				int offset = targetOrdinal % 2;
				switch (targetProperty) {
					case "level": {
						switch (block) {
							case 1: {
								String sineObj = SetSineGeneratorGain.buildObj(offset);
								write(dataSink, sineObj, valueInScopeSet);
							}
							break;
							case 2: {
								String whiteNoiseObj = SetWhiteNoiseGeneratorGain.buildObj(offset);
								write(dataSink, whiteNoiseObj, valueInScopeSet);
							}
							break;
							case 3: {
								String pinkNoiseObj = SetPinkNoiseGeneratorGain.buildObj(offset);
								write(dataSink, pinkNoiseObj, valueInScopeSet);
							}
							break;
						}
					}
					break;
					case "mute": {
						switch (block) {
							case 1: {
								String sineObj = SetSineGeneratorMute.buildObj(offset);
								write(dataSink, sineObj, valueInScopeSet);
							}
							break;
							case 2: {
								String whiteNoiseObj = SetWhiteNoiseGeneratorMute.buildObj(offset);
								write(dataSink, whiteNoiseObj, valueInScopeSet);
							}
							break;
							case 3: {
								String pinkNoiseObj = SetPinkNoiseGeneratorMute.buildObj(offset);
								write(dataSink, pinkNoiseObj, valueInScopeSet);
							}
							break;
						}
					}
					break;
				}
			}
			break;
		}
	}

	@Override
	public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
		// Mirrors buildDataSet: each value's scope entry is looked up by its snapshot key and
		// skipped when absent.
		for (Value value : values) {
			Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();

			Map<String, Boolean> stringBoolMap = bools.get(value.computeSnapshotKey());
			if(stringBoolMap == null){
				continue;
			}
			Boolean valueInScopeSet = stringBoolMap.get(SNAPSHOT_VALUE);
			doWriteScopeSet(dataSink, value, valueInScopeSet);
		}
	}

	/**
	 * Fills the snapshot's inner maps in place from the data source, one value at a time.
	 */
	@Override
	public void readDataSet(SnapshotData snapshotData, final DataSetSource dataSetSource) {
		Map<String, Map<String, Object>> values = snapshotData.getValues();
		for (Value value : this.values) {
			// The try sits inside the loop, so a failure on one value is logged as a warning and
			// the remaining values are still read.
			try {
				// The inner map may be null when the snapshot has no entry for this key; it is
				// passed on unchanged and any resulting exception is caught by the loop.
				Map<String, Object> stringObjectMap = values.get(value.computeSnapshotKey());
				doReadDataSet(value, stringObjectMap, dataSetSource);
			} catch (Exception e) {
				LogManager.getLogger().warn(e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads each target's current setting from the source as a String and stores it converted
	 * under "value": putDouble for level and trim, putBool for mute and phase, putString for
	 * label.
	 */
	protected void doReadDataSet(final Value value, final Map<String, Object> stringObjectMap, final DataSetSource dataSetSource) {
		String targetClass = value.getTargetClass();
		int targetOrdinal = value.getTargetOrdinal();
		String targetProperty = value.getTargetProperty();

		switch (targetClass) {
			case "input": {
				switch (targetProperty) {
					case "level": {
						String levelObj = SetInputGain.buildObj(targetOrdinal);
						putDouble(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(levelObj));
					}
					break;
					case "mute": {
						String muteObj = SetInputMute.buildObj(targetOrdinal);
						putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(muteObj));
					}
					break;
					case "label": {
						String labelObj = SetInputLabel.buildObj(targetOrdinal);
						putString(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(labelObj));
					}
					break;
					case "trim": {
						String trimObj = SetInputTrim.buildObj(targetOrdinal);
						putDouble(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(trimObj));
					}
					break;
					case "phase": {
						String phaseObj = SetInputPhase.buildObj(targetOrdinal);
						putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(phaseObj));
					}
					break;
				}
			}
			break;
			case "generators": {
				// Same block and offset split as doWriteDataSet, so ordinals 0 and 1 read nothing
				// here as well.
				int block = targetOrdinal / 2;
				int offset = targetOrdinal % 2;
				switch (targetProperty) {
					case "level": {
						switch (block) {
							case 1: {
								String sineObj = SetSineGeneratorGain.buildObj(offset);
								putDouble(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(sineObj));
							}
							break;
							case 2: {
								String whiteNoiseObj = SetWhiteNoiseGeneratorGain.buildObj(offset);
								putDouble(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(whiteNoiseObj));
							}
							break;
							case 3: {
								String pinkNoiseObj = SetPinkNoiseGeneratorGain.buildObj(offset);
								putDouble(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(pinkNoiseObj));
							}
							break;
						}
					}
					break;
					case "mute": {
						switch (block) {
							case 1: {
								String sineObj = SetSineGeneratorMute.buildObj(offset);
								// Generator mute is stored as read, without the negation that
								// doWriteDataSet applies on the way out.
								putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(sineObj));
							}
							break;
							case 2: {
								String whiteNoiseObj = SetWhiteNoiseGeneratorMute.buildObj(offset);
								putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(whiteNoiseObj));
							}
							break;
							case 3: {
								String pinkNoiseObj = SetPinkNoiseGeneratorMute.buildObj(offset);
								putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(pinkNoiseObj));
							}
							break;
						}
					}
					break;
				}
			}
			break;
		}
	}

	@Override
	public void readScopeSet(final SnapshotScopeSet snapshotScopeSet, final ScopeSetSource scopeSetSource) {
		// Unlike readDataSet, values without an existing scope entry are skipped rather than
		// passed on, and no exception handling wraps the loop.
		Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();
		for (Value value : values) {
			Map<String, Boolean> stringBooleanMap = bools.get(value.computeSnapshotKey());
			if (stringBooleanMap == null) {
				continue;
			}
			// A null result means the value's target maps to no known object, so its scope entry
			// is left unchanged.
			String[] objs = getObjFromValue(value);
			if (objs == null) {
				continue;
			}
			for (String obj : objs) {
				// Every object writes to the same "value" key, so with several objects the last
				// one read would win; each array built by getObjFromValue has one element.
				stringBooleanMap.put(SNAPSHOT_VALUE, (Boolean) scopeSetSource.get(obj));
			}
		}
	}

	/**
	 * Returns a one-element array naming the control object for a value, or null when the class,
	 * property or generator block is unrecognised.
	 */
	protected String[] getObjFromValue(final Value value) {
		String targetClass = value.getTargetClass();
		int targetOrdinal = value.getTargetOrdinal();
		String targetProperty = value.getTargetProperty();

		switch (targetClass) {
			case "input": {
				switch (targetProperty) {
					case "level": {
						String levelObj = SetInputGain.buildObj(targetOrdinal);
						return new String[]{levelObj};
					}
					case "mute": {
						String muteObj = SetInputMute.buildObj(targetOrdinal);
						return new String[]{muteObj};
					}
					case "label": {
						String labelObj = SetInputLabel.buildObj(targetOrdinal);
						return new String[]{labelObj};
					}
					case "trim": {
						String trimObj = SetInputTrim.buildObj(targetOrdinal);
						return new String[]{trimObj};
					}
					case "phase": {
						String phaseObj = SetInputPhase.buildObj(targetOrdinal);
						return new String[]{phaseObj};
					}
					// An unknown input property returns null directly instead of falling through
					// to the generators case.
					default:
						return null;
				}
			}
			case "generators": {
				int block = targetOrdinal / 2;
				int offset = targetOrdinal % 2;
				switch (targetProperty) {
					case "level": {
						switch (block) {
							case 1: {
								return new String[]{SetSineGeneratorGain.buildObj(offset)};
							}
							case 2: {
								return new String[]{SetWhiteNoiseGeneratorGain.buildObj(offset)};
							}
							case 3: {
								return new String[]{SetPinkNoiseGeneratorGain.buildObj(offset)};
							}
						}
					}
					// A level block outside 1 to 3 breaks out here and ends at the final return
					// null.
					break;
					case "mute": {
						switch (block) {
							case 1: {
								return new String[]{SetSineGeneratorMute.buildObj(offset)};
							}
							case 2: {
								return new String[]{SetWhiteNoiseGeneratorMute.buildObj(offset)};
							}
							case 3: {
								return new String[]{SetPinkNoiseGeneratorMute.buildObj(offset)};
							}
						}
					}
					break;
				}
			}
			// Unknown generator properties also reach this break and return null below.
			break;
			default:
				return null;
		}

		// Reached only from the generators branch when no block or property matched.
		return null;
	}
}
