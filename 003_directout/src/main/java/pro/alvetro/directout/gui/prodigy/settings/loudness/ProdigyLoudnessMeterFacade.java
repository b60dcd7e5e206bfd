/*
 * Holds the observable loudness state of one device for every ProdigyLoudnessMeter: the input
 * mapping bound to the device's "source" values, the momentary, short-term, integrated and
 * true-peak channels, loudness range, integrated time, user labels, and display labels built from
 * the user label and the current loudness mode. Readings arrive as VirtualDeviceEvents on the
 * application event bus. onData keeps only those for its own device, and setMeterValues applies
 * them on the JavaFX thread. Controls get the shared instance for a device from getInstance. The
 * loudness mode property is read on each update, so mode changes reshape true-peak grouping and
 * labels without rebuilding anything.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ReadOnlyFloatProperty;
import javafx.beans.property.ReadOnlyFloatWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.math3.util.FastMath;

import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.virtualdevice.VirtualDeviceEvent;
import pro.alvetro.components.presentation.loudness.EBUChannelFX;
import pro.alvetro.components.presentation.loudness.LoudnessMode;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * This facade contains the info required for the Prodigy's loudness meters
 */
public class ProdigyLoudnessMeterFacade {
	public static final String DEFAULT_TIME = "00:00:00";
	/**
	 * Per meter, the read-only index wrapper bound to the device's "source" value; the next map
	 * holds that source value itself, which map writes to.
	 */
	private final EnumMap<ProdigyLoudnessMeter, ReadOnlyIntegerWrapper> channelIndexesPropertyMap;
	private final EnumMap<ProdigyLoudnessMeter, ValueFX> channelIndexesValueMap;
	/**
	 * The same wrappers as channelIndexesPropertyMap, in enum order, for lookup by position.
	 */
	private final List<ReadOnlyIntegerWrapper> channelIndexes = new ArrayList<>();
	private final List<EBUChannelFX> momentaryChannels = new ArrayList<>();
	private final List<EBUChannelFX> shortTermChannels = new ArrayList<>();
	private final List<EBUChannelFX> integratedChannels = new ArrayList<>();
	private final List<FacadeChannelFX> truePeakChannels = new ArrayList<>();
	private final List<ReadOnlyFloatWrapper> loudnessRanges = new ArrayList<>();
	private final List<ReadOnlyStringWrapper> integratedTime = new ArrayList<>();
	private final List<ReadOnlyStringWrapper> labels = new ArrayList<>();
	/**
	 * Built with an extractor, so a change to any wrapper's value fires a list change, which the
	 * label bindings listen to.
	 */
	private final ObservableList<ReadOnlyStringWrapper> userLabels;
	/**
	 * Device "label" values indexed by meter number. setUserLabel and resetUserLabels write here,
	 * and userLabels follows through its bindings.
	 */
	private final ValueFX[] userLabelValues;

	private final VirtualDeviceFX virtualDeviceFX;
	private final PropertyFX loudnessModeProperty;

	/**
	 * One facade per device, created on demand by getInstance and dropped by deleteInstance.
	 */
	private static final Map<VirtualDeviceFX, ProdigyLoudnessMeterFacade> facadeMap = new ConcurrentHashMap<>();


	ProdigyLoudnessMeterFacade(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;

		@SuppressWarnings("unchecked") List<Map<String, ValueFX>> loudnessValues =
			(List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("loudness");

		loudnessModeProperty = virtualDeviceFX.getProperty("loudnessMode");

		channelIndexesPropertyMap = new EnumMap<>(ProdigyLoudnessMeter.class);
		channelIndexesValueMap = new EnumMap<>(ProdigyLoudnessMeter.class);

		this.userLabelValues = new ValueFX[ProdigyLoudnessMeter.values().length];
		this.userLabels = FXCollections.observableArrayList(param -> new Observable[]{ param });

		for (ProdigyLoudnessMeter loudnessMeter : ProdigyLoudnessMeter.values()) {
			int number = loudnessMeter.getNumber();
			// The device's "loudness" list is indexed by meter number, and each entry must provide
			// "source" and "label" values.
			Map<String, ValueFX> values = loudnessValues.get(number);
			ValueFX source = values.get("source");

			// index
			ReadOnlyIntegerWrapper integerWrapper = new ReadOnlyIntegerWrapper();
			integerWrapper.bind(Bindings.createIntegerBinding(() -> (Integer) source.getValue(), source.valueProperty()));
			channelIndexesPropertyMap.put(loudnessMeter, integerWrapper);
			channelIndexes.add(integerWrapper);
			channelIndexesValueMap.put(loudnessMeter, source);

			// channels
			momentaryChannels.add(new EBUChannelFX());
			shortTermChannels.add(new EBUChannelFX());
			integratedChannels.add(new EBUChannelFX());
			// True-peak channels are facade channels with no category.
			truePeakChannels.add(new FacadeChannelFX(null) {
				@Override
				public ChannelCategory getChannelCategory() {
					return null;
				}
			});

			// loudness ranges
			loudnessRanges.add(new ReadOnlyFloatWrapper(Float.NaN));

			// time
			integratedTime.add(new ReadOnlyStringWrapper(DEFAULT_TIME));

			// user labels
			ValueFX labelValue = values.get("label");
			userLabelValues[number] = labelValue;
			ReadOnlyStringWrapper userLabel = new ReadOnlyStringWrapper();
			userLabel.bind(Bindings.createStringBinding(() -> labelValue.getValue(String.class), labelValue.valueProperty()));
			// userLabels is filled in enum order, while the label binding reads it by meter
			// number, so each meter's number must equal its ordinal.
			userLabels.add(userLabel);

			// labels
			StringBinding labelBinding = Bindings.createStringBinding(() -> {
			    Integer theMode = loudnessModeProperty.getValue(Integer.class);
			    LoudnessMode loudnessMode = LoudnessMode.fromCode(theMode);

				List<Integer> meterIndexes = loudnessMode.getMeterIndexes();
				// Example: if the mode's meter indexes are [0, 2], meter 2 sits at position 1, and
				// if group 1 has two entries the label is the user label plus " - Stereo". Meters
				// absent from the mode get an empty label. Group sizes other than 1, 2, 5 or 7
				// leave the user label unchanged.
				int res = meterIndexes.indexOf(number);
				if (res >= 0) {
					List<Integer> group = loudnessMode.getMeterIndexGroups().get(res);
					String theString = userLabels.get(number).get();
					switch (group.size()) {
						case 1:
							return theString + " - Mono";

						case 2:
							return theString + " - Stereo";

						case 5:
							return theString + " - 5 Channels";

						case 7:
							return theString + " - 7 Channels";

						default:
							return theString;
					}
				}

				return "";
			}, userLabels, loudnessModeProperty.valueProperty());
			ReadOnlyStringWrapper readOnlyStringWrapper = new ReadOnlyStringWrapper();
			readOnlyStringWrapper.bind(labelBinding);
			labels.add(readOnlyStringWrapper);
		}

		// Registering subscribes onData to the event bus; delete undoes this.
		AlvetroEventBus.getInstance().register(this);
	}


	private void delete() {
		AlvetroEventBus.getInstance().unregister(this);
	}


	// receives the loudness data of the virtual device and updates the meter values
	@Subscribe
	private void onData(VirtualDeviceEvent event) {
		Long virtualDeviceId = event.getVirtualDeviceId();
		// Events for other devices arrive on the same bus and are ignored.
		if (!Objects.equals(virtualDeviceId, this.virtualDeviceFX.getIdentifier())) {
			// the message is not for us
			return;
		}

		// Payload slots 0 to 5 hold momentary, short-term, integrated, integrated time in
		// milliseconds, loudness range and true peak.
		float[] momentary = event.getPayload(0, float[].class);
		float[] shotTerm = event.getPayload(1, float[].class);
		float[] integrated = event.getPayload(2, float[].class);

		long[] integratedTime = event.getPayload(3, long[].class);
		float[] lra = event.getPayload(4, float[].class);

		float[] truePeak = event.getPayload(5, float[].class);

		setMeterValues(momentary, shotTerm, integrated, integratedTime, lra, truePeak);
	}


	public void map(ProdigyLoudnessMeter loudnessMeter, Integer channelIndex) {
		ValueFX valueFX = channelIndexesValueMap.get(loudnessMeter);
		// The mapping property updates from this value through its binding.
		valueFX.setValue(channelIndex);
	}


	/**
	 * Returns a ReadOnlyIntegerProperty bound to the mapping for the given meter
	 *
	 * @param loudnessMeter
	 * 		  the meter for which the mapping is returned
	 *
	 * @return a ReadOnlyIntegerProperty bound to the mapping for the given meter
	 */
	public ReadOnlyIntegerProperty loudnessMeterMappingProperty(ProdigyLoudnessMeter loudnessMeter) {
		return channelIndexesPropertyMap.get(loudnessMeter).getReadOnlyProperty();
	}


	/**
	 * Returns a ReadOnlyIntegerProperty bound to the mapping for the given number
	 *
	 * @param idx
	 * 		  the index of the meter
	 *
	 * @return a ReadOnlyIntegerProperty bound to the mapping for the given number
	 */
	public ReadOnlyIntegerProperty loudnessMeterMappingProperty(int idx) {
		return channelIndexes.get(idx);
	}


	public ComponentDomainElementFX<?> getMeterValue(ProdigyLoudnessMeter loudnessMeter) {
		return channelIndexesValueMap.get(loudnessMeter);
	}

	public void setMeterValues(float[] momentaryValues, float[] shortTermValues, float[] integratedValues,
							   long[] integratedTimeValues, float[] lra, float[] truePeakValues) {

		// all updates must take place on UI thread, as the EBUChannel properties are bound to UI components
		Platform.runLater(() -> {
			// Each array must hold at least one entry per meter, since every index from zero up to
			// the meter count is read.
			for (int i = 0; i < momentaryChannels.size(); i++) {

                long millis = integratedTimeValues[i];

				// Example: 3,725,000 ms gives 1 hour and 62 total minutes, so the string is
				// 01:02:05 (62 − 60 minutes, 3725 − 3720 seconds).
				long hours = TimeUnit.MILLISECONDS.toHours(millis);
				long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
				String newTimeString = String.format("%02d:%02d:%02d", hours,
						minutes - TimeUnit.HOURS.toMinutes(hours),
						TimeUnit.MILLISECONDS.toSeconds(millis) -
								TimeUnit.MINUTES.toSeconds(minutes));

				ReadOnlyStringWrapper stringWrapper = integratedTime.get(i);

				momentaryChannels.get(i).setLevelMeter(momentaryValues[i]);
				shortTermChannels.get(i).setLevelMeter(shortTermValues[i]);
				integratedChannels.get(i).setLevelMeter(integratedValues[i]);
				stringWrapper.set(newTimeString);

				loudnessRanges.get(i).set(lra[i]);

				setTruePeakValues(truePeakValues);
			}
		});
	}


	private void setTruePeakValues(float[] truePeakValues) {
	    Integer code = loudnessModeProperty.getValue(Integer.class);
	    LoudnessMode loudnessMode = LoudnessMode.fromCode(code);

		// Each group of the current mode shows one true peak, the highest of its members, written
		// to the channel of the group's first meter; the other members' true-peak channels are not
		// set here.
		for (List<Integer> meterIndexGroup : loudnessMode.getMeterIndexGroups()) {
			float maxForGroup = computeTruePeakMaxForGroup(truePeakValues, meterIndexGroup);
			Integer chIdx = meterIndexGroup.get(0);
			truePeakChannels.get(chIdx).setLevelMeter(maxForGroup);
		}
	}


	private float computeTruePeakMaxForGroup(float[] truePeakValues, List<Integer> group) {
		Integer firstIdx = group.get(0);
		// Example: for group [3, 4] with values -6.0 and -2.5, the result is -2.5. The group must
		// not be empty.
		float max = truePeakValues[firstIdx];
		for (int i = 1; i < group.size(); i++) {
			float v = truePeakValues[group.get(i)];
			max = FastMath.max(max, v);
		}

		return max;
	}


	public EBUChannelFX getMomentaryChannel(int i) {
		return momentaryChannels.get(i);
	}


	public EBUChannelFX getShortTermChannel(int i) {
		return shortTermChannels.get(i);
	}


	public EBUChannelFX getIntegratedChannel(int i) {
		return integratedChannels.get(i);
	}


	public FacadeChannelFX getTruePeakChannel(int i) {
		return truePeakChannels.get(i);
	}


	public ReadOnlyStringProperty getIntegratedTime(int i) {
		return integratedTime.get(i).getReadOnlyProperty();
	}


	public ReadOnlyFloatProperty getLoudnessRange(int i) {
		return loudnessRanges.get(i).getReadOnlyProperty();
	}


	public ReadOnlyStringProperty getLabel(int i) {
		return labels.get(i).getReadOnlyProperty();
	}


	public List<ReadOnlyStringWrapper> getUserLabels() {
		return userLabels;
	}


	public void setUserLabel(int number, String label) {
		ValueFX userLabelValue = userLabelValues[number];
		userLabelValue.setValue(label);
	}


	public void resetUserLabels() {
		Integer mode = loudnessModeProperty.getValue(Integer.class);
		LoudnessMode loudnessMode = LoudnessMode.fromCode(mode);

		List<Integer> meterIndexes = loudnessMode.getMeterIndexes();

		ProdigyLoudnessMeter[] values = ProdigyLoudnessMeter.values();
		for (int i = 0, valuesLength = values.length; i < valuesLength; i++) {
			// The default label comes from the meter at the position where i appears in the mode's
			// meter indexes, not from meter i. With indexes [0, 2], meter 2 gets the default label
			// of the second enum constant, and meter 1, absent from the mode, is cleared to an
			// empty string.
			int theIndex = meterIndexes.indexOf(i);
			String defaultLabel;
			if (theIndex == -1) {
				defaultLabel = "";
			} else {
				ProdigyLoudnessMeter loudnessMeter = values[theIndex];
				defaultLabel = loudnessMeter.getDefaultLabel();
			}
			ValueFX labelValue = userLabelValues[i];
			labelValue.setValue(defaultLabel);
		}
	}


	public ComponentDomainElementFX<?> getLabelComponentDomainElementFX(int number) {
		return userLabelValues[number];
	}


	/**
	 * Synchronized so concurrent callers for one device share a single facade. The constructor
	 * registers on the event bus, so each creation needs a matching deleteInstance.
	 */
	public static synchronized ProdigyLoudnessMeterFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
		if (!facadeMap.containsKey(virtualDeviceFX)) {
			facadeMap.put(virtualDeviceFX, new ProdigyLoudnessMeterFacade(virtualDeviceFX));
		}

		return facadeMap.get(virtualDeviceFX);
	}


	public static synchronized void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
		ProdigyLoudnessMeterFacade removed = facadeMap.remove(virtualDeviceFX);
		// Deleting a device that has no facade does nothing.
		if (removed != null) {
			removed.delete();
		}
	}

}
