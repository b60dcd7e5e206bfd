/*
 * Builds the network module view in three parts. It binds the "_networkModuleState" code to a
 * NetworkModuleState, creates facades for two network interfaces from the device's "net_nic" list,
 * and computes how many channels are valid. The channel count depends on the module type and clock
 * range multiplier passed in. The base SyncStatusAndControlsFacade receives it as both the input
 * and output count through the overridden getters and the two bind calls at the end of the
 * constructor.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3NetworkFacade extends SyncStatusAndControlsFacade {
	
	private final ValueFX networkModuleStatusValue;
	private final ReadOnlyObjectWrapper<Andiamo3Data.NetworkModuleState> networkModuleStatus;
	
	private final ArrayList<Andiamo3NetNICFacade> netNicFacades;

	// internal valid channels bindings
	private final IntegerBinding internalValidChannels;
	
	Andiamo3NetworkFacade(VirtualDeviceFX virtualDeviceFX, Map<String, ValueFX> networkValues, ObservableObjectValue<Andiamo3Data.ClockRange> multiplier, ObservableObjectValue<Andiamo3Data.ModuleType> moduleType) {
		super(virtualDeviceFX, networkValues);
		networkModuleStatusValue = networkValues.get("_networkModuleState");
		// OK is only the fallback when "_networkModuleState" is absent.
		networkModuleStatus = new ReadOnlyObjectWrapper<>(Andiamo3Data.NetworkModuleState.OK);
		if (networkModuleStatusValue != null) {
			networkModuleStatus.bind(Bindings.createObjectBinding(() -> {
				Integer value = networkModuleStatusValue.getValue(Integer.class);
				return Andiamo3Data.NetworkModuleState.getFromCode(value);
			}, networkModuleStatusValue.valueProperty()));
		}
		
		netNicFacades = new ArrayList<>();
		// Exactly two interfaces are read, so the "net_nic" list needs at least two entries or
		// get(idx) throws.
		for (int idx = 0 ; idx < 2 ; idx ++) {
			Andiamo3NetNICFacade netNicFacade = new Andiamo3NetNICFacade(virtualDeviceFX, idx, virtualDeviceFX.getValuesMap().get("net_nic").get(idx));
			netNicFacades.add(netNicFacade);
		}

		// Example: DANTE_IO at multiplier 2 gives 64 / 2 = 32; any other known, non-empty module
		// at multiplier 1 gives 128. EMPTY and UNKNOWN give 0. The division is integer, and the
		// value is recomputed whenever moduleType or multiplier changes.
		internalValidChannels = Bindings.createIntegerBinding(() -> {
			
			Andiamo3Data.ModuleType module = moduleType.get();

			if (!Objects.equals(module, Andiamo3Data.ModuleType.EMPTY) && !Objects.equals(module, Andiamo3Data.ModuleType.UNKNOWN)) {
				
				Andiamo3Data.ClockRange clockRange = multiplier.get();
				int mul = clockRange.getMultiplier();
			
				int chNum = 128;
				
				if (Objects.equals(module, Andiamo3Data.ModuleType.DANTE_IO) || Objects.equals(module, Andiamo3Data.ModuleType.DANTE_SRC_IO))
					chNum = 64;
				
				return chNum / mul;
			} else
				return 0;
			
		}, moduleType, multiplier);
		
		// Must run after internalValidChannels is assigned, because the overridden getters return
		// that field and it is still null before this point.
		bindInputValidChannels();
		bindOutputValidChannels();	
	}

	@Override
	protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables) {
		return internalValidChannels;
	}
	
	@Override
	protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
		return internalValidChannels;
	}
	
	public ReadOnlyObjectProperty<Andiamo3Data.NetworkModuleState> networkModuleStatusProperty() {
		return networkModuleStatus.getReadOnlyProperty();
	}
	
	public Andiamo3Data.NetworkModuleState getNetworkModuleStatus() {
		return networkModuleStatus.get();
	}
	
	public Andiamo3NetNICFacade getNetNICFacade(int idx) {
		return netNicFacades.get(idx);
	}
}
