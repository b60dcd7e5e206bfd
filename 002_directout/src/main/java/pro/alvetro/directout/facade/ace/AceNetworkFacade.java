/*
 * Presents one network slot of the device as JavaFX observables. The constructor looks up device
 * properties named "network<n>…" (n = idx+1) and the module's "_online"/"_fwVersion" values, and
 * binds read-only wrappers to each one it finds. It builds two NIC facades from this slot's pair
 * of NIC value maps. It also derives valid channel counts for live and for playback clocking and
 * hands them to the superclass's bind calls through the overridden binding getters. Setters write
 * straight to the device properties, and the wrappers follow through their bindings.
 */
package pro.alvetro.directout.facade.ace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.ace.AceLevelConfigurationHelper;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.data.VirtualDevice;

public class AceNetworkFacade extends AceSlotFacade {
	/**
	 * Raw module value behind onlineStatus. It is null when netModuleValues has no "_online"
	 * entry, and then onlineStatus stays false.
	 */
	private final ValueFX onlineStatusValue;
	private final ValueFX fwVersionStatusValue;
	
	private final PropertyFX hdSrcActiveProperty;
	private final PropertyFX syncStatusProperty;
	private final PropertyFX srcEnabledProperty;
	private final PropertyFX fastSrcEnabledProperty;
	private final PropertyFX srcBypassProperty;

	/**
	 * Each wrapper starts at false or "" and is bound only if its source was found, so a missing
	 * source leaves the default in place.
	 */
	private final ReadOnlyBooleanWrapper onlineStatus;
	private final ReadOnlyStringWrapper fwVersionStatus;
	private final ReadOnlyBooleanWrapper hdSrcActive;
	private final ReadOnlyBooleanWrapper srcEnabled;
	private final ReadOnlyBooleanWrapper fastSrcEnabled;
	private final ReadOnlyBooleanWrapper srcBypass;
	/**
	 * Channel count under the live clock multipliers. It is returned for both input and output.
	 */
	private final IntegerBinding internalValidChannels;
	/**
	 * Same formula as internalValidChannels, but it takes its clock ranges from the playback setup
	 * helper.
	 */
	private final IntegerBinding internalPlaybackValidChannels;
	private final ReadOnlyBooleanWrapper moduleNotReachable;
	
	/**
	 * Always holds exactly two entries, indexed by NIC number 0 and 1.
	 */
	private final List<NetNICFacade> netNicFacades;
	
	AceNetworkFacade(VirtualDeviceFX virtualDeviceFX, int idx, Map<String, ValueFX> netModuleValues, List<Map<String, ValueFX>> netNicValues,
			ObservableObjectValue<ASMData.ClockRange> multiplier) {
		super(virtualDeviceFX, idx, "network"+(idx+1));
		// The integer code is mapped to a SyncStatus enum. syncStatus is inherited and is left
		// unbound if the status property is missing.
		syncStatusProperty = this.virtualDeviceFX.getStatusProperty("network"+(idx+1)+"Sync");
		if (syncStatusProperty != null)
			syncStatus.bind(Bindings.createObjectBinding(() -> {
				Integer code = syncStatusProperty.getValue(Integer.class);
				return ASMData.SyncStatus.getFromCode(code);
			},  syncStatusProperty.valueProperty()));
		srcEnabledProperty = this.virtualDeviceFX.getProperty("network"+(idx+1)+"Src");
		srcEnabled = new ReadOnlyBooleanWrapper(false);
		if (srcEnabledProperty != null)
			srcEnabled.bind(Bindings.createBooleanBinding(() -> srcEnabledProperty.getValue(Boolean.class), srcEnabledProperty.valueProperty()));
		fastSrcEnabledProperty = this.virtualDeviceFX.getProperty("network"+(idx+1)+"FastSrc");
		fastSrcEnabled = new ReadOnlyBooleanWrapper(false);
		if (fastSrcEnabledProperty != null)
			fastSrcEnabled.bind(Bindings.createBooleanBinding(() -> fastSrcEnabledProperty.getValue(Boolean.class), fastSrcEnabledProperty.valueProperty()));
		srcBypassProperty = this.virtualDeviceFX.getProperty("network"+(idx+1)+"SrcBypass");
		srcBypass = new ReadOnlyBooleanWrapper(false);
		if (srcBypassProperty != null)
			srcBypass.bind(Bindings.createBooleanBinding(() -> srcBypassProperty.getValue(Boolean.class), srcBypassProperty.valueProperty()));
		onlineStatusValue = netModuleValues.get("_online");
		onlineStatus = new ReadOnlyBooleanWrapper(false);
		if (onlineStatusValue != null)
			onlineStatus.bind(Bindings.createBooleanBinding(() -> onlineStatusValue.getValue(Boolean.class), onlineStatusValue.valueProperty()));
		fwVersionStatusValue = netModuleValues.get("_fwVersion");
		fwVersionStatus = new ReadOnlyStringWrapper("");
		if (fwVersionStatusValue != null)
			fwVersionStatus.bind(Bindings.createStringBinding(() -> fwVersionStatusValue.getValue(String.class), fwVersionStatusValue.valueProperty()));
		// Looks up the same "network<n>Src" key as srcEnabledProperty, so hdSrcActive and
		// srcEnabled follow the same value.
		hdSrcActiveProperty = virtualDeviceFX.getProperty("network" + (idx + 1) + "Src");
		hdSrcActive = new ReadOnlyBooleanWrapper(false);
		if (hdSrcActiveProperty != null)
			hdSrcActive.bind(Bindings.createBooleanBinding(() -> hdSrcActiveProperty.getValue(Boolean.class),
					hdSrcActiveProperty.valueProperty()));
		
		//nics
		int OFFSET = idx * 2;
		// NIC maps are laid out two per slot, so idx 1 takes entries 2 and 3. subList throws
		// IndexOutOfBoundsException if the list holds fewer than OFFSET+2 entries.
		List<Map<String, ValueFX>> myNicValues = netNicValues.subList(OFFSET, OFFSET+2);
		netNicFacades = new ArrayList<>();
		for (int nic = 0; nic < 2; nic++) {
			Map<String, ValueFX> nicValues = myNicValues.get(nic);
			netNicFacades.add(new NetNICFacade(virtualDeviceFX, nic, nicValues));
		}

		//valid channels from ACE
		internalValidChannels = Bindings.createIntegerBinding(() -> {
			ASMData.SlotType module = getModule();
			if (Objects.equals(module, AceData.NetworkSlot.EMPTY))
				return 0;
			final ASMData.ClockRange intMul = multiplier.get();
			final ASMData.ClockRange netMul = getMultiplierStatus();

			int chNum = 128; // RAV
			// Any non-empty module is cast to NetworkSlot. getSlotTypeFromCode produces that type.
			final AceData.NetworkSlot networkSlot = (AceData.NetworkSlot) module;
			boolean isDante = networkSlot.isDante();
			boolean isMilan = networkSlot.isMILAN();
			if (isDante || isMilan)
				chNum = 64; // Milan, Dante

			final int mul = isFastSrcEnabled() ? netMul.getMultiplier() : Math.max(intMul.getMultiplier(), netMul.getMultiplier());
			return chNum / mul;
		}, moduleProperty(), multiplierStatusProperty(), fastSrcEnabledProperty(), multiplier);
		// Runs after internalValidChannels is assigned, because the overridden getters return that
		// field.
		bindInputValidChannels();
		bindOutputValidChannels();

		//valid playback channels from the playback setup helper

		internalPlaybackValidChannels = Bindings.createIntegerBinding(() -> {
			ASMData.SlotType module = getModule();
			if (Objects.equals(module, AceData.NetworkSlot.EMPTY))
				return 0;
			// Fetched per device on each evaluation. The dependencies below use the same
			// instance's clock range properties, so changes in the playback setup trigger
			// recalculation.
			final AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
			final ASMData.ClockRange intMul = helper.getInternalClockRange();
			final ASMData.ClockRange netMul = helper.getNetworkClockRange();
			int chNum = 128; // RAV
			final AceData.NetworkSlot networkSlot = (AceData.NetworkSlot) module;
			boolean isDante = networkSlot.isDante();
			boolean isMilan = networkSlot.isMILAN();
			if (isDante || isMilan)
				chNum = 64; // Milan, Dante

			final int mul = isFastSrcEnabled() ? netMul.getMultiplier() : Math.max(intMul.getMultiplier(), netMul.getMultiplier());
			return chNum / mul;
		}, moduleProperty(), fastSrcEnabledProperty(),
				AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX).internalClockRangeProperty(),
				AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX).networkClockRangeProperty()
		);
		// Runs after internalPlaybackValidChannels is assigned, for the same reason as the live
		// bindings.
		bindInputPlaybackValidChannels();
		bindOutputPlaybackValidChannels();
		
		moduleNotReachable = new ReadOnlyBooleanWrapper(false);
		// True only when the device is ONLINE, the slot is RAV and the module reports offline. In
		// every other state or slot type it is false.
		moduleNotReachable.bind(Bindings.createBooleanBinding(() -> {
			VirtualDevice.State currentState = virtualDeviceFX.getState();
			boolean isOnline = Objects.equals(currentState, VirtualDevice.State.ONLINE);
			if (!isOnline) {
				return false;
			}
			AceData.NetworkSlot slot = (AceData.NetworkSlot) getModule();
			if(slot.isRAV()) {
				return !isOnlineStatus();
			}
			return false;
		},
				moduleProperty(),
				onlineStatusProperty(),
				virtualDeviceFX.stateProperty()
		));
	}
	
	/**
	 * Exposes the read-only view, so callers can observe but not rebind the wrapper.
	 */
	public ReadOnlyBooleanProperty onlineStatusProperty() {
		return onlineStatus.getReadOnlyProperty();
	}
	
	public boolean isOnlineStatus() {
		return onlineStatus.get();
	}
	
	public ReadOnlyStringProperty fwVersionStatusProperty() {
		return fwVersionStatus.getReadOnlyProperty();
	}
	
	public String getFwVersionStatus() {
		return fwVersionStatus.get();
	}
	
	public ReadOnlyBooleanProperty hdSrcActiveProperty() {
		return hdSrcActive.getReadOnlyProperty();
	}
	
	public boolean isHdSrcActive() {
		return hdSrcActive.get();
	}
	
	/**
	 * Returns the wrapper itself rather than a read-only view. It is bound in the constructor.
	 */
	public ReadOnlyBooleanWrapper moduleNotReachableProperty() {
		return moduleNotReachable;
	}
	
	public boolean isModuleNotReachable() {
		return moduleNotReachable.get();
	}
	
	
	public ReadOnlyBooleanProperty srcEnabledProperty() {
		return srcEnabled.getReadOnlyProperty();
	}
	
	public boolean isSrcEnabled() {
		return srcEnabled.get();
	}
	
	/**
	 * Writes to the device property. isSrcEnabled reflects the change only once the property's
	 * value updates and the binding follows.
	 */
	public void setSrcEnabled(boolean srcEnabled) {
		srcEnabledProperty.setValue(srcEnabled);
	}
	
	public ReadOnlyBooleanProperty srcBypassProperty() {
		return srcBypass.getReadOnlyProperty();
	}
	
	public boolean isSrcBypass() {
		return srcBypass.get();
	}
	
	/**
	 * Writes to the "network<n>SrcBypass" device property. srcBypass follows through its binding.
	 */
	public void setSrcBypass(boolean srcBypass) {
		srcBypassProperty.setValue(srcBypass);
	}
	
	public ReadOnlyBooleanProperty fastSrcEnabledProperty() {
		return fastSrcEnabled.getReadOnlyProperty();
	}
	
	public boolean isFastSrcEnabled() {
		return fastSrcEnabled.get();
	}
	
	/**
	 * Writes the device property. The new value then feeds the channel-count bindings through
	 * fastSrcEnabledProperty.
	 */
	public void setFastSrcEnabled(boolean fastSrcEnabled) {
		fastSrcEnabledProperty.setValue(fastSrcEnabled);
	}
	
	public List<NetNICFacade> getNetNicFacades() {
		return netNicFacades;
	}
	
	/**
	 * Maps raw module codes to NetworkSlot values. This is what makes the NetworkSlot casts
	 * elsewhere in this class valid.
	 */
	@Override
	protected ASMData.SlotType getSlotTypeFromCode(int code) {
		return AceData.NetworkSlot.getFromCode(code);
	}
	
	@Override
	protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... guards) {
		return internalValidChannels;
	}
	
	@Override
	protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... guards) {
		return internalValidChannels;
	}

	@Override
	protected ObservableIntegerValue getInputPlaybackValidChannelsBinding(ObservableObjectValue<?>... guards) {
		return internalPlaybackValidChannels;
	}

	@Override
	protected ObservableIntegerValue getOutputPlaybackValidChannelsBinding(ObservableObjectValue<?>... guards) {
		return internalPlaybackValidChannels;
	}
	
	/**
	 * Yields the NETWORK<n> constant for this slot. valueOf throws IllegalArgumentException if no
	 * constant matches idx+1.
	 */
	@Override
	protected AceFacade.Slot getTheSlot() {
		return AceFacade.Slot.valueOf("NETWORK" + (idx+1));
	}
	
	@Override
	protected GainConfiguration computeCurrentLevelConfigIn(ASMData.SlotType slotType) {
		return AceLevelConfigurationHelper.computeNetworkLevelConfigurationIn((AceData.NetworkSlot) slotType);
	}
	
	@Override
	protected GainConfiguration computeCurrentLevelConfigOut(ASMData.SlotType slotType) {
		return AceLevelConfigurationHelper.computeNetworkLevelConfigurationOut((AceData.NetworkSlot) slotType);
	}

	/**
	 * Returns the raw source behind the wrapper, cast to ComponentDomainElementFX. It is null if
	 * the lookup found nothing.
	 */
	public ComponentDomainElementFX<?> getOnlineStatusComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) onlineStatusValue;
	}

	public ComponentDomainElementFX<?> getFwVersionStatusComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) fwVersionStatusValue;
	}

	/**
	 * Returns the same object as getSrcEnabledComponentDomainElementFX, since both fields come
	 * from the "Src" key.
	 */
	public ComponentDomainElementFX<?> getHdSrcActiveComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) hdSrcActiveProperty;
	}

	public ComponentDomainElementFX<?> getSyncStatusComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) syncStatusProperty;
	}

	public ComponentDomainElementFX<?> getSrcEnabledComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) srcEnabledProperty;
	}
	/**
	 * Returns the "SrcBypass" device property, or null if it was not found.
	 */
	public ComponentDomainElementFX<?> getSrcBypassComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) srcBypassProperty;
	}
}
