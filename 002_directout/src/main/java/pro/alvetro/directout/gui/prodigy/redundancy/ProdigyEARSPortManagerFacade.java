/*
 * Keeps, for each VirtualDeviceFX, the lists of ports that each of six EARS port indices (0 MADI
 * 1, 1 MADI 2, 2 and 3 network 1 A/B, 4 and 5 network 2 A/B) may switch to. It also exposes a
 * bound channel-count property and a bound trigger property per port. getInstance caches one
 * facade per device and deleteInstance disposes it. The constructor reads the device's module,
 * clock-multiplier and source properties. initListener then hooks one invalidation listener to the
 * redundancy mode, the network port and priority settings, the channel counts and the slot
 * properties. Each invalidation submits a job keyed by this facade's hash code, and that job
 * reruns compute for both the plain and the DR maps on the FX thread.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * getInstance is the public way to obtain a facade, since the constructor is package-private. The
 * lists handed out by getValidFor and getValidForDR are refilled in place by compute, so controls
 * bound to them follow later changes without fetching them again.
 */
public class ProdigyEARSPortManagerFacade {
	private final VirtualDeviceFX virtualDeviceFX;
	/**
	 * Candidate ports per port index 0 to 5 for the plain mode. compute replaces each list's
	 * content with setAll, so the list objects stay the same until dispose clears the map.
	 */
	private final Map<Integer, ObservableList<ProdigyEARSPortEnum>> validNow;
	/**
	 * Same shape as validNow but filled with ignorePortSelectedInIdx set to true. Each list also
	 * contains the port itself and leaves out the port currently chosen in that port's own
	 * setting.
	 */
	private final HashMap<Integer, ObservableList<ProdigyEARSPortEnum>> validNowDR;
	/**
	 * Kept in a field because every device-property registration below wraps it in a
	 * WeakInvalidationListener. This strong reference keeps the lambda alive as long as the facade
	 * is, and nulling it in dispose lets the weak wrappers lapse.
	 */
	private InvalidationListener invalidationListener;

	/**
	 * A redundancy mode of 0 is read by compute as redundancy off, which is the only case in which
	 * a MADI port is offered to another port.
	 */
	private PropertyFX madiRedundancyModeProperty;
	/**
	 * Port selection settings earsPort1 to earsPort6 belong to indices 0 to 5, and compute reads
	 * each as the port currently chosen. The network A settings also act as the half-port switch:
	 * value 2 for network 1 and 4 for network 2.
	 */
	private PropertyFX madi1PortsProperties;
	private PropertyFX madi2PortsProperties;
	private PropertyFX net1APortsProperties;
	/**
	 * A priority of 0 on a network A port turns half-port mode off for that card, even when the
	 * port setting asks for it.
	 */
	private PropertyFX net1APriorityProperty;
	private PropertyFX net1BPortsProperties;
	private PropertyFX net2APortsProperties;
	private PropertyFX net2APriorityProperty;
	private PropertyFX net2BPortsProperties;
	/**
	 * Valid channel counts of the device's input channel types, before any clock or half-port
	 * adjustment. On MC devices network 1 reads the single NETWORK type and network 2 is a
	 * constant 0.
	 */
	private SimpleIntegerProperty madi1ValidChannels;
	private SimpleIntegerProperty madi2ValidChannels;
	private SimpleIntegerProperty net1ValidChannels;
	private SimpleIntegerProperty net2ValidChannels;
	/**
	 * Raw module codes, decoded with ProdigyData.NetworkSlot.getFromCode wherever a slot type is
	 * needed. net2Slot is a constant 0 on MC devices.
	 */
	private final SimpleObjectProperty madi1Slot;
	private final SimpleObjectProperty madi2Slot;
	private final SimpleObjectProperty net1Slot;
	private final SimpleObjectProperty net2Slot;
	/**
	 * Clock range codes. internalMul is the device's current clock range and the others belong to
	 * each interface. Tests such as external >= internal compare the raw integer codes, and the
	 * ASMData.ClockRange constants are matched through their getCode values.
	 */
	private final SimpleObjectProperty internalMul;
	private final SimpleObjectProperty madi1Mul;
	private final SimpleObjectProperty madi2Mul;
	private final SimpleObjectProperty network1Mul;
	private final SimpleObjectProperty network2Mul;
	/**
	 * Boolean source flags per network card. The split rules read them to treat the network side
	 * as FS_1 when the slot has hardware SRC. On MC devices network2Src is the same property as
	 * network 1's.
	 */
	private final SimpleObjectProperty network1Src;
	private final SimpleObjectProperty network2Src;
	/**
	 * Twelve channel-mode properties, one per madi2_slot position. Entries 0 and 1 feed network 1
	 * A/B and entries 2 and 3 feed network 2 A/B; the rest are listened to but not read by the
	 * port rules.
	 */
	private ObservableList<ObjectProperty<ProdigyMadi2SlotFacade.ChannelCount>> madiNetbaseChModes;
	/**
	 * Set once by dispose and checked by the queued job, by its FX-thread body and by compute. A
	 * recompute that is already scheduled when the facade is torn down therefore does nothing.
	 */
	private boolean disposed;

	/**
	 * Seeds both maps so that every list exists and holds the five other ports before any property
	 * is read. It then reads the interface properties and calls initListener, which triggers the
	 * first real computation.
	 */
	ProdigyEARSPortManagerFacade(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.validNow = new HashMap<>();
		this.validNowDR = new HashMap<>();

		// Example for i = 2: its lists hold the ports with codes 0, 1, 3, 4 and 5, that is every
		// code except its own.
		for (int i = 0; i < 6; i++) {
			ObservableList<ProdigyEARSPortEnum> now = FXCollections.observableArrayList();
			validNow.put(i, now);
			ObservableList<ProdigyEARSPortEnum> nowDR = FXCollections.observableArrayList();
			validNowDR.put(i, nowDR);

			for (int j = 0; j < 6; j++) {
				if (j != i) {
					now.add(ProdigyEARSPortEnum.getFromCode(j));
					nowDR.add(ProdigyEARSPortEnum.getFromCode(j));
				}
			}
		}

		// currentClockRange is the reference rate that every per-interface multiplier is compared
		// against in the channel and trigger rules.
		PropertyFX internalMulStatusProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
		this.internalMul = internalMulStatusProperty.valueProperty();
		this.madi1Slot = virtualDeviceFX.getStatusProperty("madi1Module").valueProperty();
		PropertyFX madi1MulStatusProperty = virtualDeviceFX.getStatusProperty("madi1Mul");
		this.madi1Mul = madi1MulStatusProperty.valueProperty();
		this.madi2Slot = virtualDeviceFX.getStatusProperty("madi2Module").valueProperty();
		PropertyFX madi2MulStatusProperty = virtualDeviceFX.getStatusProperty("madi2Mul");
		this.madi2Mul = madi2MulStatusProperty.valueProperty();
		this.net1Slot = virtualDeviceFX.getStatusProperty("network1Module").valueProperty();
		PropertyFX network1MulStatusProperty = virtualDeviceFX.getStatusProperty("network1Mul");
		this.network1Mul = network1MulStatusProperty.valueProperty();
		// network1Src is read with getProperty, as a setting, while the module and multiplier
		// values above are status properties.
		this.network1Src = virtualDeviceFX.getProperty("network1Src").valueProperty();

		// MC devices have a single network card. Network 2 gets a slot code of 0 and reuses
		// network 1's multiplier and source properties, so the network 2 rules see the same clock
		// and SRC state as network 1.
		boolean isMC = ProdigyType.isMC(virtualDeviceFX);
		PropertyFX network2MulStatusProperty;
		PropertyFX network2SrcProperty;
		if (isMC) {
			this.net2Slot = new SimpleObjectProperty<>(0);
			network2MulStatusProperty = virtualDeviceFX.getStatusProperty("network1Mul");
			network2SrcProperty = virtualDeviceFX.getProperty("network1Src");
		} else {
			this.net2Slot = virtualDeviceFX.getStatusProperty("network2Module").valueProperty();
			network2MulStatusProperty = virtualDeviceFX.getStatusProperty("network2Mul");
			network2SrcProperty = virtualDeviceFX.getProperty("network2Src");
		}
		this.network2Mul = network2MulStatusProperty.valueProperty();
		this.network2Src = network2SrcProperty.valueProperty();

		initListener();
	}

	/**
	 * Returns the live candidate list for port index idx, 0 to 5. After deleteInstance has
	 * disposed the facade the map is empty and this returns null.
	 */
	public ObservableList<ProdigyEARSPortEnum> getValidFor(int idx) {
		return validNow.get(idx);
	}

	/**
	 * Same as getValidFor but reads the DR map, whose lists include the port itself and omit the
	 * port selected in its own setting.
	 */
	public ObservableList<ProdigyEARSPortEnum> getValidForDR(int idx) {
		return validNowDR.get(idx);
	}

	/**
	 * Builds the shared listener, registers it on the inputs of compute listed below, and fires it
	 * once at the end. The listener itself only submits a job; the recompute happens later on the
	 * FX thread.
	 */
	private void initListener() {
		// Submitted with this facade's hash code as the runnable id and 150 as the further
		// argument to submit, so the work does not run on the thread that caused the invalidation.
		invalidationListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
			@Override
			public Integer getRunOnceRunnableId() {
				return ProdigyEARSPortManagerFacade.this.hashCode();
			}

			@Override
			public void run() {
				// The flag is checked before moving to the FX thread and again once there, because
				// dispose can run between the two.
				if (disposed)
					return;

				ThreadHelper.moveToFXThread(() -> {
					if (disposed)
						return;

					// Both maps are refreshed in the same FX-thread task, the plain one first.
					compute(validNow, false);
					compute(validNowDR, true);
				});
			}
		}, 150);

		this.madiRedundancyModeProperty = virtualDeviceFX.getProperty("madiRedundancyMode");
		// The weak wrapper lets the device's properties drop this listener once the facade has
		// nulled its field and the lambda has been collected, instead of the device keeping the
		// facade alive.
		madiRedundancyModeProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		this.madi1PortsProperties = virtualDeviceFX.getProperty("earsPort1");
		this.madi2PortsProperties = virtualDeviceFX.getProperty("earsPort2");
		this.net1APortsProperties = virtualDeviceFX.getProperty("earsPort3");
		net1APortsProperties.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		this.net1APriorityProperty = virtualDeviceFX.getProperty("earsPriority3");
		net1APriorityProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		this.net1BPortsProperties = virtualDeviceFX.getProperty("earsPort4");
		net1BPortsProperties.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		this.net2APortsProperties = virtualDeviceFX.getProperty("earsPort5");
		net2APortsProperties.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		this.net2APriorityProperty = virtualDeviceFX.getProperty("earsPriority5");
		net2APriorityProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		this.net2BPortsProperties = virtualDeviceFX.getProperty("earsPort6");
		net2BPortsProperties.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		// Channel types are looked up by name. These raw counts are what getValidChannelsFor
		// adjusts for clock ranges and the half-port and split rules.
		this.madi1ValidChannels = virtualDeviceFX.getChannelTypeInFromName("MADI1").validChannelsProperty();
		madi1ValidChannels.addListener(new WeakInvalidationListener(invalidationListener));
		this.madi2ValidChannels = virtualDeviceFX.getChannelTypeInFromName("MADI2").validChannelsProperty();
		madi2ValidChannels.addListener(new WeakInvalidationListener(invalidationListener));

		boolean isMC = ProdigyType.isMC(virtualDeviceFX);

		// On MC devices net2ValidChannels is a fresh constant 0, so network 2's channel rules
		// start from 0 valid channels.
		if (isMC) {
            this.net1ValidChannels = virtualDeviceFX.getChannelTypeInFromName("NETWORK").validChannelsProperty();
			this.net2ValidChannels = new SimpleIntegerProperty(0);
		}else {
            this.net1ValidChannels = virtualDeviceFX.getChannelTypeInFromName("NETWORK1").validChannelsProperty();
            this.net2ValidChannels = virtualDeviceFX.getChannelTypeInFromName("NETWORK2").validChannelsProperty();
        }
        // These six registrations are made for both device kinds. On MC devices network2Mul and
        // network2Src are the same properties as network 1's, so a change to either reaches the
        // listener through two wrappers.
        net1ValidChannels.addListener(new WeakInvalidationListener(invalidationListener));
        net2ValidChannels.addListener(new WeakInvalidationListener(invalidationListener));
        network1Mul.addListener(new WeakInvalidationListener(invalidationListener));
        network2Mul.addListener(new WeakInvalidationListener(invalidationListener));
        network1Src.addListener(new WeakInvalidationListener(invalidationListener));
        network2Src.addListener(new WeakInvalidationListener(invalidationListener));

		// The extractor makes the list report an invalidation whenever any element's value
		// changes, not only when elements are added or removed. A _chMode change on a netbase slot
		// therefore reaches the listener.
		this.madiNetbaseChModes = FXCollections.observableArrayList(property -> new Observable[] { property});
		Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
		// Each madi2_slot entry is a map of named values, and its _chMode value holds a
		// channel-mode code.
		List<Map<String, ValueFX>> madiNetbaseSlotValues = valuesMap.get("madi2_slot");

        int MADI_NETBASE_SLOTS_MAX = 12;
        // Always builds twelve entries. Positions beyond the device's madi2_slot list keep the
        // CHANNEL_64 default, so madiNetbaseChModes.get(0) to get(3) never go out of range.
        for (int i = 0; i < MADI_NETBASE_SLOTS_MAX; i++) {
			// Every entry starts as CHANNEL_64, and the wrapper is bound only when the device has
			// a slot at this position.
			ReadOnlyObjectWrapper<ProdigyMadi2SlotFacade.ChannelCount> tmp = new ReadOnlyObjectWrapper<>(ProdigyMadi2SlotFacade.ChannelCount.CHANNEL_64);
			if (i < madiNetbaseSlotValues.size()) {
				Map<String, ValueFX> slot = madiNetbaseSlotValues.get(i);
				ValueFX inputChModeValue = slot.get("_chMode");
				// The wrapper follows the slot's _chMode value through ChannelCount.getFromCode
				// and is recomputed whenever that value changes.
				tmp.bind(Bindings.createObjectBinding(() -> {
					Integer code = inputChModeValue.getValue(Integer.class);
					return ProdigyMadi2SlotFacade.ChannelCount.getFromCode(code);
				}, inputChModeValue.valueProperty()));
			}
			madiNetbaseChModes.add(tmp);
		}
		// This registration and the two slot ones below are strong, not weak, and they are the
		// ones dispose removes explicitly.
		madiNetbaseChModes.addListener(invalidationListener);

		// A module change on either network slot reschedules compute, so a card swap updates the
		// lists.
		net1Slot.addListener(invalidationListener);
		net2Slot.addListener(invalidationListener);

		// Runs the listener once with no observable, so the maps are computed from the initial
		// values instead of keeping the seed lists.
		invalidationListener.invalidated(null);
	}

	/**
	 * Private and called from deleteInstance; the flag makes a second call do nothing. It removes
	 * the strong registrations, drops the field so the weak ones can go, and clears both maps.
	 */
	private void dispose() {
		if (disposed)
			return;

		disposed = true;
		if (!Objects.isNull(invalidationListener)) {
			net1Slot.removeListener(invalidationListener);
			net2Slot.removeListener(invalidationListener);
			madiNetbaseChModes.removeListener(invalidationListener);
			invalidationListener = null;
		}

		// Only the maps' references are dropped. Lists already held by UI code keep their last
		// content but are no longer updated.
		validNow.clear();
		validNowDR.clear();
	}

	/**
	 * Rebuilds the six lists of validMap from current property values. Each port starts from an
	 * empty set, or from itself when ignorePortSelectedInIdx is true, then adds every other port
	 * that passes the capacity, redundancy, half-port and presence checks. In the DR case a
	 * passing port is still skipped when it is the one currently selected in this port's setting.
	 */
	private void compute(Map<Integer, ObservableList<ProdigyEARSPortEnum>> validMap, boolean ignorePortSelectedInIdx) {
		if (disposed)
			return;

		// Only a mode equal to Integer 0 counts as off. Any other value, including null, stops
		// every MADI port from being offered to another port.
		boolean madiRedundancyOff = Objects.equals(madiRedundancyModeProperty.getValue(), 0);

		// Each call builds a fresh bound property and reads it once, so these counts already
		// include the clock, half-port and split adjustments made in getValidChannelsFor.
		int madi1Valid = getValidChannelsFor(0).get();
		int madi2Valid = getValidChannelsFor(1).get();
		int net1AValid = getValidChannelsFor(2).get();
		int net1BValid = getValidChannelsFor(3).get();
		int net2AValid = getValidChannelsFor(4).get();
		int net2BValid = getValidChannelsFor(5).get();

		Integer code = (Integer) net1Slot.getValue();
		ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
		// A half port is possible only on a slot that is neither a MADI2 netbase nor USB. It is
		// active when port A's setting equals 2 and its priority is not 0.
		boolean halfPortAllowed = !fromCode.isMadi2Netbase() && !fromCode.isUSB();
		boolean halfPort = Objects.equals(net1APortsProperties.getValue(), 2);
		boolean net1HalfPort = halfPortAllowed && !Objects.equals(net1APriorityProperty.getValue(), 0) && halfPort;

		// The same test for network 2, except that port A's setting must equal 4.
		code = (Integer) net2Slot.getValue();
		fromCode = ProdigyData.NetworkSlot.getFromCode(code);
		halfPortAllowed = !fromCode.isMadi2Netbase() && !fromCode.isUSB();
		halfPort = Objects.equals(net2APortsProperties.getValue(), 4);
		boolean net2HalfPort = halfPortAllowed && !Objects.equals(net2APriorityProperty.getValue(), 0) && halfPort;

		// A slot decoded as EMPTY stops its ports from being offered to any other port, whatever
		// their channel counts.
		ProdigyData.NetworkSlot madi1Type = ProdigyData.NetworkSlot.getFromCode((Integer) madi1Slot.get());
		boolean madi1IsEmpty = madi1Type.equals(ProdigyData.NetworkSlot.EMPTY);
		ProdigyData.NetworkSlot madi2Type = ProdigyData.NetworkSlot.getFromCode((Integer) madi2Slot.get());
		boolean madi2IsEmpty = madi2Type.equals(ProdigyData.NetworkSlot.EMPTY);
		ProdigyData.NetworkSlot net1Type = ProdigyData.NetworkSlot.getFromCode((Integer) net1Slot.get());
		boolean net1IsEmpty = net1Type.equals(ProdigyData.NetworkSlot.EMPTY);
		ProdigyData.NetworkSlot net2Type = ProdigyData.NetworkSlot.getFromCode((Integer) net2Slot.get());
		boolean net2IsEmpty = net2Type.equals(ProdigyData.NetworkSlot.EMPTY);

		// Port codes are compared with the raw Integer values of the earsPort settings in the DR
		// exclusion checks.
		int madi1PortCode = ProdigyEARSPortEnum.MADI_1.getCode();
		int madi2PortCode = ProdigyEARSPortEnum.MADI_2.getCode();
		int net1APortCode = ProdigyEARSPortEnum.NET_1_A.getCode();
		int net1BPortCode = ProdigyEARSPortEnum.NET_1_B.getCode();
		int net2APortCode = ProdigyEARSPortEnum.NET_2_A.getCode();
		int net2BPortCode = ProdigyEARSPortEnum.NET_2_B.getCode();

		int madi1PortCurrentValue;
		HashSet<ProdigyEARSPortEnum> madi1ValidSet = new HashSet<>();
		// The port currently chosen for MADI 1, read in both modes but used only by the DR
		// exclusion checks.
		madi1PortCurrentValue = madi1PortsProperties.getValue(Integer.class);
		if (ignorePortSelectedInIdx)
			madi1ValidSet.add(ProdigyEARSPortEnum.MADI_1);

		// A MADI target gets 8 channels of slack: the asking port may have up to 8 more valid
		// channels than the target. For example, madi1Valid 64 against madi2Valid 56 gives 56 <=
		// 56, so MADI_2 is offered; with madi2Valid 55 it is not.
		if ((madi1Valid - 8) <= madi2Valid && madiRedundancyOff && !madi2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				// In DR mode the port already selected in this port's setting is left out of its
				// list.
				if (madi1PortCurrentValue != madi2PortCode)
					madi1ValidSet.add(ProdigyEARSPortEnum.MADI_2);
			} else
				madi1ValidSet.add(ProdigyEARSPortEnum.MADI_2);
		}
		// Network targets get no slack, so the target must hold at least as many valid channels.
		// For example, madi1Valid 64 against net1AValid 32 offers nothing, and a network 1 card in
		// half-port mode is never offered here.
		if (madi1Valid <= net1AValid && !net1HalfPort && !net1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (madi1PortCurrentValue != net1APortCode)
					madi1ValidSet.add(ProdigyEARSPortEnum.NET_1_A);
			} else
				madi1ValidSet.add(ProdigyEARSPortEnum.NET_1_A);
		}
		if (madi1Valid <= net1BValid && !net1HalfPort && !net1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (madi1PortCurrentValue != net1BPortCode)
					madi1ValidSet.add(ProdigyEARSPortEnum.NET_1_B);
			} else
				madi1ValidSet.add(ProdigyEARSPortEnum.NET_1_B);
		}
		if (madi1Valid <= net2AValid && !net2HalfPort && !net2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (madi1PortCurrentValue != net2APortCode)
					madi1ValidSet.add(ProdigyEARSPortEnum.NET_2_A);
			} else
				madi1ValidSet.add(ProdigyEARSPortEnum.NET_2_A);
		}
		if (madi1Valid <= net2BValid && !net2HalfPort && !net2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (madi1PortCurrentValue != net2BPortCode)
					madi1ValidSet.add(ProdigyEARSPortEnum.NET_2_B);
			} else
				madi1ValidSet.add(ProdigyEARSPortEnum.NET_2_B);
		}
		// setAll replaces the whole content in one change, so listeners see one update per compute
		// for index 0. The order follows HashSet iteration, not port codes.
		validMap.get(0).setAll(madi1ValidSet);


		Integer madi2PortCurrentValue;
		HashSet<ProdigyEARSPortEnum> madi2ValidSet = new HashSet<>();
		madi2PortCurrentValue = madi2PortsProperties.getValue(Integer.class);
		if (ignorePortSelectedInIdx)
			madi2ValidSet.add(ProdigyEARSPortEnum.MADI_2);
        // Mirrors the MADI 1 rules with MADI 1 and MADI 2 swapped, including the 8-channel slack
        // toward the other MADI port.
        if ((madi2Valid - 8) <= madi1Valid && madiRedundancyOff && !madi1IsEmpty) {
            if (ignorePortSelectedInIdx) {
                if (madi2PortCurrentValue != madi1PortCode)
                    madi2ValidSet.add(ProdigyEARSPortEnum.MADI_1);
            } else
                madi2ValidSet.add(ProdigyEARSPortEnum.MADI_1);
        }
        if (madi2Valid <= net1AValid && !net1HalfPort && !net1IsEmpty) {
            if (ignorePortSelectedInIdx) {
                if (madi2PortCurrentValue != net1APortCode)
                    madi2ValidSet.add(ProdigyEARSPortEnum.NET_1_A);
            } else
                madi2ValidSet.add(ProdigyEARSPortEnum.NET_1_A);
        }
        if (madi2Valid <= net1BValid && !net1HalfPort && !net1IsEmpty) {
            if (ignorePortSelectedInIdx) {
                if (madi2PortCurrentValue != net1BPortCode)
                    madi2ValidSet.add(ProdigyEARSPortEnum.NET_1_B);
            } else
                madi2ValidSet.add(ProdigyEARSPortEnum.NET_1_B);
        }
        if (madi2Valid <= net2AValid && !net2HalfPort && !net2IsEmpty) {
            if (ignorePortSelectedInIdx) {
                if (madi2PortCurrentValue != net2APortCode)
                    madi2ValidSet.add(ProdigyEARSPortEnum.NET_2_A);
            } else
                madi2ValidSet.add(ProdigyEARSPortEnum.NET_2_A);
        }
        if (madi2Valid <= net2BValid && !net2HalfPort && !net2IsEmpty) {
            if (ignorePortSelectedInIdx) {
                if (madi2PortCurrentValue != net2BPortCode)
                    madi2ValidSet.add(ProdigyEARSPortEnum.NET_2_B);
            } else
                madi2ValidSet.add(ProdigyEARSPortEnum.NET_2_B);
        }
		validMap.get(1).setAll(madi2ValidSet);


		Integer net1APortCurrentValue;
		HashSet<ProdigyEARSPortEnum> net1AValidSet = new HashSet<>();
		net1APortCurrentValue = net1APortsProperties.getValue(Integer.class);
		if (ignorePortSelectedInIdx)
			net1AValidSet.add(ProdigyEARSPortEnum.NET_1_A);
		// Network 1 A takes MADI ports with the same 8-channel slack. For example, net1AValid 32
		// against madi1Valid 24 gives 24 <= 24, so MADI_1 is offered.
		if ((net1AValid - 8) <= madi1Valid && madiRedundancyOff && !madi1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net1APortCurrentValue != madi1PortCode)
					net1AValidSet.add(ProdigyEARSPortEnum.MADI_1);
			} else
				net1AValidSet.add(ProdigyEARSPortEnum.MADI_1);
		}
		if ((net1AValid - 8) <= madi2Valid && madiRedundancyOff && !madi2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net1APortCurrentValue != madi2PortCode)
					net1AValidSet.add(ProdigyEARSPortEnum.MADI_2);
			} else
				net1AValidSet.add(ProdigyEARSPortEnum.MADI_2);
		}
		// Port B of the same card is offered only when net1AValid <= net1BValid and port A is not
		// in half-port mode.
		if (net1AValid <= net1BValid && !net1HalfPort && !net1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net1APortCurrentValue != net1BPortCode)
					net1AValidSet.add(ProdigyEARSPortEnum.NET_1_B);
			} else
				net1AValidSet.add(ProdigyEARSPortEnum.NET_1_B);
		}
		// Offers of the other card's ports check only channel count and presence, not network 2's
		// half-port state.
		if (net1AValid <= net2AValid && !net2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net1APortCurrentValue != net2APortCode)
					net1AValidSet.add(ProdigyEARSPortEnum.NET_2_A);
			} else
				net1AValidSet.add(ProdigyEARSPortEnum.NET_2_A);
		}
		if (net1AValid <= net2BValid && !net2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net1APortCurrentValue != net2BPortCode)
					net1AValidSet.add(ProdigyEARSPortEnum.NET_2_B);
			} else
				net1AValidSet.add(ProdigyEARSPortEnum.NET_2_B);
		}
		validMap.get(2).setAll(net1AValidSet);


		Integer net1BPortCurrentValue;
		HashSet<ProdigyEARSPortEnum> net1BValidSet = new HashSet<>();
		net1BPortCurrentValue = net1BPortsProperties.getValue(Integer.class);
		if (ignorePortSelectedInIdx)
			net1BValidSet.add(ProdigyEARSPortEnum.NET_1_B);
		if ((net1BValid - 8) <= madi1Valid && madiRedundancyOff && !madi1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net1BPortCurrentValue != madi1PortCode)
					net1BValidSet.add(ProdigyEARSPortEnum.MADI_1);
			} else
				net1BValidSet.add(ProdigyEARSPortEnum.MADI_1);
		}
		if ((net1BValid - 8) <= madi2Valid && madiRedundancyOff && !madi2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net1BPortCurrentValue != madi2PortCode)
					net1BValidSet.add(ProdigyEARSPortEnum.MADI_2);
			} else
				net1BValidSet.add(ProdigyEARSPortEnum.MADI_2);
		}
		// Port A of the same card is offered to port B with no channel comparison; only the
		// half-port and presence checks apply.
		if (!net1HalfPort && !net1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net1BPortCurrentValue != net1APortCode)
					net1BValidSet.add(ProdigyEARSPortEnum.NET_1_A);
			} else
				net1BValidSet.add(ProdigyEARSPortEnum.NET_1_A);
		}
		// As for port A, the other card's ports are checked by count and presence only.
		if (net1BValid <= net2AValid && !net2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net1BPortCurrentValue != net2APortCode)
					net1BValidSet.add(ProdigyEARSPortEnum.NET_2_A);
			} else
				net1BValidSet.add(ProdigyEARSPortEnum.NET_2_A);
		}
		if (net1BValid <= net2BValid && !net2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net1BPortCurrentValue != net2BPortCode)
					net1BValidSet.add(ProdigyEARSPortEnum.NET_2_B);
			} else
				net1BValidSet.add(ProdigyEARSPortEnum.NET_2_B);
		}
		validMap.get(3).setAll(net1BValidSet);


		Integer net2APortCurrentValue;
		HashSet<ProdigyEARSPortEnum> net2AValidSet = new HashSet<>();
		net2APortCurrentValue = net2APortsProperties.getValue(Integer.class);
		if (ignorePortSelectedInIdx)
			net2AValidSet.add(ProdigyEARSPortEnum.NET_2_A);
		if ((net2AValid - 8) <= madi1Valid && madiRedundancyOff && !madi1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net2APortCurrentValue != madi1PortCode)
					net2AValidSet.add(ProdigyEARSPortEnum.MADI_1);
			} else
				net2AValidSet.add(ProdigyEARSPortEnum.MADI_1);
		}
		if ((net2AValid - 8) <= madi2Valid && madiRedundancyOff && !madi2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net2APortCurrentValue != madi2PortCode)
					net2AValidSet.add(ProdigyEARSPortEnum.MADI_2);
			} else
				net2AValidSet.add(ProdigyEARSPortEnum.MADI_2);
		}
		// Network 2 A checks network 1's ports by count and presence only, not network 1's
		// half-port state.
		if (net2AValid <= net1AValid && !net1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net2APortCurrentValue != net1APortCode)
					net2AValidSet.add(ProdigyEARSPortEnum.NET_1_A);
			} else
				net2AValidSet.add(ProdigyEARSPortEnum.NET_1_A);
		}
		if (net2AValid <= net1BValid && !net1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net2APortCurrentValue != net1BPortCode)
					net2AValidSet.add(ProdigyEARSPortEnum.NET_1_B);
			} else
				net2AValidSet.add(ProdigyEARSPortEnum.NET_1_B);
		}
		// Port B of the same card needs net2AValid <= net2BValid and network 2 not in half-port
		// mode.
		if (net2AValid <= net2BValid && !net2HalfPort && !net2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net2APortCurrentValue != net2BPortCode)
					net2AValidSet.add(ProdigyEARSPortEnum.NET_2_B);
			} else
				net2AValidSet.add(ProdigyEARSPortEnum.NET_2_B);
		}
		validMap.get(4).setAll(net2AValidSet);


		Integer net2BPortCurrentValue;
		HashSet<ProdigyEARSPortEnum> net2BValidSet = new HashSet<>();
		net2BPortCurrentValue = net2BPortsProperties.getValue(Integer.class);
		if (ignorePortSelectedInIdx)
			net2BValidSet.add(ProdigyEARSPortEnum.NET_2_B);
		if ((net2BValid - 8) <= madi1Valid && madiRedundancyOff && !madi1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net2BPortCurrentValue != madi1PortCode)
					net2BValidSet.add(ProdigyEARSPortEnum.MADI_1);
			} else
				net2BValidSet.add(ProdigyEARSPortEnum.MADI_1);
		}
		if ((net2BValid - 8) <= madi2Valid && madiRedundancyOff && !madi2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net2BPortCurrentValue != madi2PortCode)
					net2BValidSet.add(ProdigyEARSPortEnum.MADI_2);
			} else
				net2BValidSet.add(ProdigyEARSPortEnum.MADI_2);
		}
		if (net2BValid <= net1AValid && !net1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net2BPortCurrentValue != net1APortCode)
					net2BValidSet.add(ProdigyEARSPortEnum.NET_1_A);
			} else
				net2BValidSet.add(ProdigyEARSPortEnum.NET_1_A);
		}
		if (net2BValid <= net1BValid && !net1IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net2BPortCurrentValue != net1BPortCode)
					net2BValidSet.add(ProdigyEARSPortEnum.NET_1_B);
			} else
				net2BValidSet.add(ProdigyEARSPortEnum.NET_1_B);
		}
		// As for network 1 B, port A of the same card is offered without a channel comparison.
		if (!net2HalfPort && !net2IsEmpty) {
			if (ignorePortSelectedInIdx) {
				if (net2BPortCurrentValue != net2APortCode)
					net2BValidSet.add(ProdigyEARSPortEnum.NET_2_A);
			} else
				net2BValidSet.add(ProdigyEARSPortEnum.NET_2_A);
		}
		validMap.get(5).setAll(net2BValidSet);
	}

	/**
	 * Returns a new property bound to the usable channel count of port earsIdx, derived from the
	 * clock ranges, the half-port state and the slot type. An index outside 0 to 5 returns an
	 * unbound property holding 0.
	 */
	ReadOnlyIntegerProperty getValidChannelsFor(int earsIdx) {
		SimpleIntegerProperty res = new SimpleIntegerProperty();

		switch (earsIdx) {
		case 0: // MADI 1
			// When the MADI multiplier code is at least the internal one, the interface's own
			// valid count is used. Otherwise a fixed count from the internal clock range is used:
			// 64, 32 or 16.
			res.bind(Bindings.createIntegerBinding(() -> {
				// The casts expect the multiplier properties to hold Integer codes.
				int internal = (Integer) internalMul.get();
				int external = (Integer) madi1Mul.get();
				if (external >= internal)
					return madi1ValidChannels.get();
				else
					return madiValidChannelsInternal();
			}, internalMul, madi1Mul, madi1ValidChannels));
			break;
		case 1: // MADI 2
			res.bind(Bindings.createIntegerBinding(() -> {
                int internal = (Integer) internalMul.get();
                int external = (Integer) madi2Mul.get();
                if (external >= internal)
                    return madi2ValidChannels.get();
                else
                    return madiValidChannelsInternal();
            }, internalMul, madi2Mul, madi2ValidChannels));
			break;
		case 2: // network 1, port A
		{
			// True for slot types that cannot run half-port mode, namely MADI2 netbase and USB.
			BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
				Integer code = (Integer) net1Slot.get();
				ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
				return fromCode.isMadi2Netbase() || fromCode.isUSB();
			}, net1Slot);
			// Half-port mode needs port A set to 2, a capable slot and a non-zero priority, which
			// is the same test compute uses for net1HalfPort.
			BooleanBinding halfPort = Bindings
					.and(Bindings.equal(net1APortsProperties.valueProperty(), 2),
							withoutHalfPort.not())
					.and(Bindings.notEqual(net1APriorityProperty.valueProperty(), 0));

			// In half-port mode the count is fixed by the network multiplier: FS_1 gives 32, FS_2
			// 16 and FS_4 8. Otherwise the split rules of getValidDiffModeA apply with channel
			// mode 0. internalMul is a dependency because those rules read it.
			NumberBinding binding = Bindings.when(halfPort).then(Bindings.createIntegerBinding(() -> getValidHalfMode(network1Mul), network1Mul))
					.otherwise(Bindings.createIntegerBinding(
							() -> getValidDiffModeA(net1ValidChannels, network1Mul, net1Slot, network1Src, madiNetbaseChModes.get(0)),
							net1ValidChannels,internalMul, network1Mul, net1Slot, network1Src, madiNetbaseChModes.get(0)));
			res.bind(binding);
			break;
		}
		case 3: // network 1, port B
		{
			BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
				Integer code = (Integer) net1Slot.get();
				ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
				return fromCode.isMadi2Netbase() || fromCode.isUSB();
			}, net1Slot);
			BooleanBinding halfPort = Bindings
					.and(Bindings.equal(net1APortsProperties.valueProperty(), 2),
							withoutHalfPort.not())
					.and(Bindings.notEqual(net1APriorityProperty.valueProperty(), 0));

			// Same half-port test as port A, but it uses the B split rules and channel mode 1.
			NumberBinding binding = Bindings.when(halfPort).then(Bindings.createIntegerBinding(() -> getValidHalfMode(network1Mul), network1Mul))
					.otherwise(Bindings.createIntegerBinding(
							() -> getValidDiffModeB(net1ValidChannels, network1Mul, net1Slot, network1Src, madiNetbaseChModes.get(1)),
							net1ValidChannels, internalMul, network1Mul, net1Slot, network1Src, madiNetbaseChModes.get(1)));
			res.bind(binding);
			break;
		}
		case 4: // network 2, port A
		{
			BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
				Integer code = (Integer) net2Slot.get();
				ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
				return fromCode.isMadi2Netbase() || fromCode.isUSB();
			}, net2Slot);
			// Network 2 checks port A's setting against 4 instead of 2, and its two ports use
			// channel modes 2 and 3.
			BooleanBinding halfPort = Bindings
					.and(Bindings.equal(net2APortsProperties.valueProperty(), 4),
							withoutHalfPort.not())
					.and(Bindings.notEqual(net2APriorityProperty.valueProperty(), 0));

			NumberBinding binding = Bindings.when(halfPort).then(Bindings.createIntegerBinding(() -> getValidHalfMode(network2Mul), network2Mul))
					.otherwise(Bindings.createIntegerBinding(
							() -> getValidDiffModeA(net2ValidChannels, network2Mul, net2Slot, network2Src, madiNetbaseChModes.get(2)),
							net2ValidChannels, internalMul, network2Mul, net2Slot, network2Src, madiNetbaseChModes.get(2)));
			res.bind(binding);
			break;
		}
		case 5: // network 2, port B
		{
			BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
				Integer code = (Integer) net2Slot.get();
				ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
				return fromCode.isMadi2Netbase() || fromCode.isUSB();
			}, net2Slot);
			BooleanBinding halfPort = Bindings
					.and(Bindings.equal(net2APortsProperties.valueProperty(), 4),
							withoutHalfPort.not())
					.and(Bindings.notEqual(net2APriorityProperty.valueProperty(), 0));

			// Network 2 port B combines network 2's half-port test with the B split rules and
			// channel mode 3.
			NumberBinding binding = Bindings.when(halfPort).then(Bindings.createIntegerBinding(() -> getValidHalfMode(network2Mul), network2Mul))
					.otherwise(Bindings.createIntegerBinding(
							() -> getValidDiffModeB(net2ValidChannels, network2Mul, net2Slot, network2Src, madiNetbaseChModes.get(3)),
							net2ValidChannels, internalMul, network2Mul, net2Slot, network2Src, madiNetbaseChModes.get(3)));
			res.bind(binding);
			break;
		}
		}
	
		return res;
	}

	@NotNull
	private Integer getValidHalfMode(SimpleObjectProperty networkMul) {
		Integer code = (Integer) networkMul.get();
		ASMData.ClockRange fromCode = ASMData.ClockRange.getFromCode(code);
		switch (fromCode) {
		case FS_4:
			return 8;
		case FS_1:
			return 32;
		case FS_2:
			return 16;
		default:
			return 0;
		}
	}

	/**
	 * Computes port A's share of a network card. For an isDante slot the card is split only for
	 * network FS_1 against internal FS_4 or FS_2, or network FS_2 against internal FS_4; A then
	 * gets half, otherwise the full count. A MADI2 netbase slot takes its count from the channel
	 * mode at the internal clock range, and any other slot gives half.
	 */
	private Integer getValidDiffModeA(SimpleIntegerProperty netValidChannels, SimpleObjectProperty<?> networkMul, SimpleObjectProperty<?> netSlot, SimpleObjectProperty<?> netHDSrc,
	        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chModeProperty) {
		
		Integer slotCode = (Integer) netSlot.get();
		ProdigyData.NetworkSlot slot = ProdigyData.NetworkSlot.getFromCode(slotCode);
		boolean slotIsDante = slot.isDante();
		boolean slotIsMadiNetbase = slot.isMadi2Netbase();
		
		if (slotIsDante) {
			Integer netMulCode = (Integer) networkMul.get();
			ASMData.ClockRange netMul = ASMData.ClockRange.getFromCode(netMulCode);
			Boolean srcActive = (Boolean) netHDSrc.get();
			// With hardware SRC active the network side is treated as FS_1. For example, network
			// FS_2 against internal FS_2 becomes FS_1 against FS_2, and the card is split.
			if (ProdigyData.NetworkSlot.hasHardwareSRC(slot) && srcActive) {
			    netMul = ASMData.ClockRange.FS_1;
			}
			Integer internalMulCode = (Integer) internalMul.get();
		    ASMData.ClockRange intMul = ASMData.ClockRange.getFromCode(internalMulCode);
			// Example: 64 valid channels with network FS_1 and internal FS_4 gives A 32, while
			// FS_1 on both sides gives A all 64.
			boolean canBeSplit = (Objects.equals(netMul, ASMData.ClockRange.FS_1) && Objects.equals(intMul, ASMData.ClockRange.FS_4))
					|| (Objects.equals(netMul, ASMData.ClockRange.FS_1) && Objects.equals(intMul, ASMData.ClockRange.FS_2))
					|| (Objects.equals(netMul, ASMData.ClockRange.FS_2) && Objects.equals(intMul, ASMData.ClockRange.FS_4));
			if (canBeSplit) {
				return netValidChannels.get() / 2;
			} else {
			    return netValidChannels.get();
			}
        }
		if (slotIsMadiNetbase) {
		    Integer internalMulCode = (Integer) internalMul.get();
		    ASMData.ClockRange intMul = ASMData.ClockRange.getFromCode(internalMulCode);
		    ProdigyMadi2SlotFacade.ChannelCount chMode = chModeProperty.get();
		    return chMode.getChannelNumber(intMul);
		}
        // For other slot types A and B each get half, so 64 valid channels give 32 per port.
        return netValidChannels.get() / 2;
	}

	@NotNull
	private Integer getValidDiffModeB(SimpleIntegerProperty netValidChannels, SimpleObjectProperty<?> networkMul, SimpleObjectProperty<?> netSlot, SimpleObjectProperty<?> netHDSrc, ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chModeProperty) {
		Integer slotCode = (Integer) netSlot.get();
		ProdigyData.NetworkSlot slot = ProdigyData.NetworkSlot.getFromCode(slotCode);
		boolean slotIsDante = slot.isDante();
		boolean slotIsMadiNetbase = slot.isMadi2Netbase();
		
        if (slotIsDante) {
            Integer netMulCode = (Integer) networkMul.get();
            ASMData.ClockRange netMul = ASMData.ClockRange.getFromCode(netMulCode);
            Boolean srcActive = (Boolean) netHDSrc.get();
            if (ProdigyData.NetworkSlot.hasHardwareSRC(slot) && srcActive) {
                netMul = ASMData.ClockRange.FS_1;
            }
            Integer internalMulCode = (Integer) internalMul.get();
            ASMData.ClockRange intMul = ASMData.ClockRange.getFromCode(internalMulCode);
            boolean canBeSplit = (Objects.equals(netMul, ASMData.ClockRange.FS_1) && Objects.equals(intMul, ASMData.ClockRange.FS_4)) ||
                    (Objects.equals(netMul, ASMData.ClockRange.FS_1) && Objects.equals(intMul, ASMData.ClockRange.FS_2)) ||
                    (Objects.equals(netMul, ASMData.ClockRange.FS_2) && Objects.equals(intMul, ASMData.ClockRange.FS_4));
            if (canBeSplit) {
                return netValidChannels.get() / 2;
            } else {
                return 0;
            }
        }
        if (slotIsMadiNetbase) {
            Integer internalMulCode = (Integer) internalMul.get();
            ASMData.ClockRange intMul = ASMData.ClockRange.getFromCode(internalMulCode);
            ProdigyMadi2SlotFacade.ChannelCount chMode = chModeProperty.get();
            return chMode.getChannelNumber(intMul);
        }
        return netValidChannels.get() / 2;
	}

	/**
	 * Returns a new property bound to the trigger value of port earsIdx, derived from the clock
	 * multipliers and the half-port state. It starts at -1 and stays there for an index outside 0
	 * to 5. halfSize matters only for the A ports in half-port mode.
	 */
	ReadOnlyIntegerProperty getTriggerChannelsFor(int earsIdx, boolean halfSize) {
		SimpleIntegerProperty res = new SimpleIntegerProperty(-1);

		switch (earsIdx) {
		case 0: // MADI 1
			// When the MADI multiplier code is at least the internal one, the value comes from
			// madiTriggerPositionExternal. Otherwise the same fixed internal count as in
			// getValidChannelsFor is used.
			res.bind(Bindings.createIntegerBinding(() -> {
				int internal = (Integer) internalMul.get();
				int external = (Integer) madi1Mul.get();
				if (external >= internal)
					return madiTriggerPositionExternal(madi1ValidChannels, madi1Mul);
				else
					return madiValidChannelsInternal();
			}, internalMul, madi1Mul, madi1ValidChannels));
			break;
		case 1: // MADI 2
			res.bind(Bindings.createIntegerBinding(() -> {
                int internal = (Integer) internalMul.get();
                int external = (Integer) madi2Mul.get();
                if (external >= internal)
                    return madiTriggerPositionExternal(madi2ValidChannels, madi2Mul);
                else
                    return madiValidChannelsInternal();
            }, internalMul, madi2Mul, madi2ValidChannels));
			break;
		case 2: // network 1, port A
		{
			BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
				Integer code = (Integer) net1Slot.get();
				ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
				return fromCode.isMadi2Netbase() || fromCode.isUSB();
			}, net1Slot);
			// Unlike getValidChannelsFor, this halfPort leaves out the slot test; the binding
			// below combines it with withoutHalfPort instead.
			BooleanBinding halfPort = Bindings
					.and(Bindings.equal(net1APortsProperties.valueProperty(), 2),
							Bindings.notEqual(net1APriorityProperty.valueProperty(), 0));

			// Example for network FS_2 in half-port mode: networkATriggerPosition gives 32, which
			// becomes 16 when halfSize is true. Outside half-port mode the network multiplier is
			// used only when the slot allows half port and the internal code is lower than the
			// network code; otherwise internalMul decides.
			res.bind(Bindings.createIntegerBinding(() -> {
				boolean allowHalfPort = !withoutHalfPort.get();
				boolean isHalfPort = halfPort.get();
				if (isHalfPort && allowHalfPort) {
					Integer pos = networkATriggerPosition(network1Mul);
					if (halfSize) {
						return pos / 2;
					}
					return pos;
				} else {
					int internal = (Integer) internalMul.get();
					int external = (Integer) network1Mul.get();
					if (allowHalfPort && internal < external)
						return networkATriggerPosition(network1Mul);
					else
						return networkATriggerPosition(internalMul);
				}
			}, internalMul, network1Mul, halfPort, withoutHalfPort));
			break;
		}
		case 3: // network 1, port B
		{
			BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
				Integer code = (Integer) net1Slot.get();
				ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
				return fromCode.isMadi2Netbase() || fromCode.isUSB();
			}, net1Slot);
			BooleanBinding halfPort = Bindings
					.and(Bindings.equal(net1APortsProperties.valueProperty(), 2),
							Bindings.notEqual(net1APriorityProperty.valueProperty(), 0));

			// Port B in half-port mode is always halved, whatever halfSize is. For example,
			// network FS_2 gives 64 from networkBTriggerPosition and 32 here.
			res.bind(Bindings.createIntegerBinding(() -> {
				boolean allowHalfPort = !withoutHalfPort.get();
				boolean isHalfPort = halfPort.get();
				if (isHalfPort && allowHalfPort) {
					Integer pos = networkBTriggerPosition(network1Mul);
					return pos / 2;
				} else {
					int internal = (Integer) internalMul.get();
					int external = (Integer) network1Mul.get();
					if (allowHalfPort && internal < external)
						return networkBTriggerPosition(network1Mul);
					else
						return networkBTriggerPosition(internalMul);
				}
			}, internalMul, network1Mul, halfPort, withoutHalfPort));
			break;
		}
		case 4: // network 2, port A
		{
			BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
				Integer code = (Integer) net2Slot.get();
				ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
				return fromCode.isMadi2Netbase() || fromCode.isUSB();
			}, net2Slot);
			// Network 2 checks port A's setting against 4 instead of 2; otherwise it matches
			// network 1 port A.
			BooleanBinding halfPort = Bindings
					.and(Bindings.equal(net2APortsProperties.valueProperty(), 4),
							Bindings.notEqual(net2APriorityProperty.valueProperty(), 0));

			res.bind(Bindings.createIntegerBinding(() -> {
				boolean allowHalfPort = !withoutHalfPort.get();
				boolean isHalfPort = halfPort.get();
				if (isHalfPort && allowHalfPort) {
					Integer pos = networkATriggerPosition(network2Mul);
					if (halfSize) {
						return pos / 2;
					}
					return pos;
				} else {
					int internal = (Integer) internalMul.get();
					int external = (Integer) network2Mul.get();
					if (allowHalfPort && internal < external)
						return networkATriggerPosition(network2Mul);
					else
						return networkATriggerPosition(internalMul);
				}
			}, internalMul, network2Mul, halfPort, withoutHalfPort));
			break;
		}
		case 5: // network 2, port B
		{
			BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
				Integer code = (Integer) net2Slot.get();
				ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
				return fromCode.isMadi2Netbase() || fromCode.isUSB();
			}, net2Slot);
			BooleanBinding halfPort = Bindings
					.and(Bindings.equal(net2APortsProperties.valueProperty(), 4),
							Bindings.notEqual(net2APriorityProperty.valueProperty(), 0));

			// Network 2 port B uses network 2's half-port test and, like network 1 B, always
			// halves in half-port mode.
			res.bind(Bindings.createIntegerBinding(() -> {
				boolean allowHalfPort = !withoutHalfPort.get();
				boolean isHalfPort = halfPort.get();
				if (isHalfPort && allowHalfPort) {
					Integer pos = networkBTriggerPosition(network2Mul);
					return pos / 2;
				} else {
					int internal = (Integer) internalMul.get();
					int external = (Integer) network2Mul.get();
					if (allowHalfPort && internal < external)
						return networkBTriggerPosition(network2Mul);
					else
						return networkBTriggerPosition(internalMul);
				}
			}, internalMul, network2Mul, halfPort, withoutHalfPort));
			break;
		}
		}

		return res;
	}

	/**
	 * The public form passes halfSize true, so A ports in half-port mode report half of their
	 * position.
	 */
	public ReadOnlyIntegerProperty getTriggerChannelsFor(int earsIdx) {
		return getTriggerChannelsFor(earsIdx, true);
	}

	/**
	 * Returns the facade cached for the device and creates it on first use. That first call runs
	 * the constructor and schedules the first computation.
	 */
	public static ProdigyEARSPortManagerFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
		if (!facadeMap.containsKey(virtualDeviceFX))
			facadeMap.put(virtualDeviceFX, new ProdigyEARSPortManagerFacade(virtualDeviceFX));
		return facadeMap.get(virtualDeviceFX);
	}

	/**
	 * Removes the cached facade and disposes it, so a later getInstance for the same device builds
	 * a fresh one. Does nothing for a device that has no facade.
	 */
	public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
		ProdigyEARSPortManagerFacade removed = facadeMap.remove(virtualDeviceFX);
		if (removed != null)
			removed.dispose();
	}

	/**
	 * Keyed by the device object, so a facade stays in the cache until deleteInstance is called
	 * for that device.
	 */
	private static final Map<VirtualDeviceFX, ProdigyEARSPortManagerFacade> facadeMap = new ConcurrentHashMap<>();

	/**
	 * Channel count used when a MADI interface runs below the internal clock: FS_4 gives 16, FS_2
	 * 32, and FS_1 or any other range 64.
	 */
	private Integer madiValidChannelsInternal() {
		int code = (Integer) internalMul.get();
		ASMData.ClockRange fromCode = ASMData.ClockRange.getFromCode(code);
		switch (fromCode) {
		case FS_4:
			return 16;
		case FS_2:
			return 32;
		case FS_1:
		default:
			return 64;
		}
	}

	/**
	 * Maps a MADI valid count to a trigger value at the interface's own multiplier. The counts 64,
	 * 32 and 16 give that multiplier's full frame, and the 57/56-style counts give the 56-channel
	 * frame scaled down; for example, FS_2 with 29 valid gives 28. Any count or multiplier not
	 * listed gives 0.
	 */
	private Integer madiTriggerPositionExternal(SimpleIntegerProperty madiValidChannels, SimpleObjectProperty madiMul) {
		int madiValids = madiValidChannels.get();

		if (Objects.equals(madiMul.get(), ASMData.ClockRange.FS_1.getCode())) {
			if (madiValids == 64 || madiValids == 32 || madiValids == 16)
				return 64;
			if (madiValids == 57 || madiValids == 29 || madiValids == 15)
				return 56;
			if (madiValids == 56 || madiValids == 28 || madiValids == 14)
				return 56;
		} else if (Objects.equals(madiMul.get(), ASMData.ClockRange.FS_2.getCode())) {
			if (madiValids == 64 || madiValids == 32 || madiValids == 16)
				return 32;
			if (madiValids == 57 || madiValids == 29 || madiValids == 15)
				return 28;
			if (madiValids == 56 || madiValids == 28 || madiValids == 14)
				return 28;
		} else if (Objects.equals(madiMul.get(), ASMData.ClockRange.FS_4.getCode())) {
			if (madiValids == 64 || madiValids == 32 || madiValids == 16)
				return 16;
			if (madiValids == 57 || madiValids == 29 || madiValids == 15)
				return 14;
			if (madiValids == 56 || madiValids == 28 || madiValids == 14)
				return 14;
		}
		return 0;
	}

	/**
	 * Fixed A-port values per multiplier code: FS_1 gives 64, FS_2 32, FS_4 16, and anything else
	 * 0.
	 */
	private Integer networkATriggerPosition(SimpleObjectProperty networkMul) {
		if (Objects.equals(networkMul.get(), ASMData.ClockRange.FS_1.getCode()))
			return 64;
		if (Objects.equals(networkMul.get(), ASMData.ClockRange.FS_2.getCode()))
			return 32;
		if (Objects.equals(networkMul.get(), ASMData.ClockRange.FS_4.getCode()))
			return 16;
		return 0;
	}

	/**
	 * B-port values are double the A ones: FS_1 gives 128, FS_2 64, FS_4 32, and anything else 0.
	 */
	private Integer networkBTriggerPosition(SimpleObjectProperty networkMul) {
		if (Objects.equals(networkMul.get(), ASMData.ClockRange.FS_1.getCode()))
			return 128;
		if (Objects.equals(networkMul.get(), ASMData.ClockRange.FS_2.getCode()))
			return 64;
		if (Objects.equals(networkMul.get(), ASMData.ClockRange.FS_4.getCode()))
			return 32;
		return 0;
	}

}
