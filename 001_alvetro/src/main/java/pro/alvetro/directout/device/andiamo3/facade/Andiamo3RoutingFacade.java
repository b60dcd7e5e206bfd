/*
 * Ties the device's routing table to channel objects: each output channel is paired with the
 * routing "value" at the same position. Source ordinals 480 to 487 select the eight summing
 * busses, and every other ordinal indexes the input channel list. Both lists come from the
 * Andiamo3Facade instance for the same virtual device. A routing bank property mirrors the
 * device's "routingBank" property. coredSourceToAlvetro and alvetroSourceToCored translate source
 * ordinals between two numberings.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3RoutingFacade {

	private final VirtualDeviceFX virtualDeviceFX;
	private final Map<ChannelFX, ValueFX> destinationToRouting;
	
	private final PropertyFX routingBankProperty;
	private final ReadOnlyObjectWrapper<Andiamo3Data.RoutingBank> routingBank;
	
	private final List<ValueFX> routingValues;
	
	Andiamo3RoutingFacade(VirtualDeviceFX virtualDeviceFX, List<Andiamo3OutputChannelFX> destinations) {
		this.virtualDeviceFX = virtualDeviceFX;
		
		routingBankProperty = virtualDeviceFX.getProperty("routingBank");
		// MADI_1_32 is only a fallback for a device without a "routingBank" property.
		routingBank = new ReadOnlyObjectWrapper<>(Andiamo3Data.RoutingBank.MADI_1_32);
		if (routingBankProperty != null) {
			routingBank.bind(Bindings.createObjectBinding(() -> {
				Integer code = routingBankProperty.getValue(Integer.class);
				return Andiamo3Data.RoutingBank.getFromCode(code);
			}, routingBankProperty.valueProperty()));
		}
		
		Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
		List<Map<String, ValueFX>> routingValuesList = valuesMap.get("routing");
		routingValues = new ArrayList<>();
		// Collects one ValueFX per routing entry, in list order; that order defines the ordinal
		// used for pairing below.
		for (Map<String, ValueFX> values : routingValuesList) {
			routingValues.add(values.get("value"));
		}
		 
		destinationToRouting = new HashMap<>();
		// Pairing is by position: routing entry n belongs to destinations.get(n), so destinations
		// must be at least as long as the routing list.
		for (int ordinal = 0 ; ordinal < routingValues.size() ; ordinal++) {
			Andiamo3OutputChannelFX destination = destinations.get(ordinal);
			ValueFX value = routingValues.get(ordinal);
			destinationToRouting.put(destination, value);
		}
	}
	
	public ReadOnlyObjectProperty<Andiamo3Data.RoutingBank> routingBankProperty() {
		return routingBank.getReadOnlyProperty();
	}
	
	public Andiamo3Data.RoutingBank getRoutingBank() {
		return routingBank.get();
	}
	
	public void setRoutingBank(Andiamo3Data.RoutingBank routingBank) {
		int code = routingBank.getCode();
		routingBankProperty.setValue(code);					// update values in virtual device using the same property
	}
	
	/**
	 * Example: 483 returns summing bus 3 (483 - 480), and 10 returns input channel 10. Negative or
	 * out-of-range ordinals reach List.get and throw.
	 */
	public ChannelFX getSourceFromOrdinal(int ordinal) {
		Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
		if (ordinal >= 480 && ordinal < 488)
			return andiamo3Facade.getSummingBusses().get(ordinal - 480);
		else {
			List<Andiamo3InputChannelFX> inputChannels = andiamo3Facade.getInputChannels();
			return inputChannels.get(ordinal);	
		}
	}
	
	public ChannelFX getDestinationFromOrdinal(int ordinal) {
		Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
		List<Andiamo3OutputChannelFX> outputChannels = andiamo3Facade.getOutputChannels();
		return outputChannels.get(ordinal);
	}
	
	/**
	 * Works as the inverse of getSourceFromOrdinal. An input channel gives its list index, a
	 * summing bus gives 480 plus its index, and null or any other type gives -1.
	 */
	public int getOrdinalFromSource(ChannelFX source) {
		if (!Objects.isNull(source) && source instanceof Andiamo3InputChannelFX) {
			Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX); 
			List<Andiamo3InputChannelFX> inputChannels = andiamo3Facade.getInputChannels();
			return inputChannels.indexOf((Andiamo3InputChannelFX)source);
		} else if (!Objects.isNull(source) & source instanceof Andiamo3SumBusChannelFX) {
			Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
			List<Andiamo3SumBusChannelFX> summingBusses = andiamo3Facade.getSummingBusses();
			return 480 + summingBusses.indexOf((Andiamo3SumBusChannelFX)source);
		} return -1;
	}
	
	/**
	 * Example: 200 stays 200, and 400 becomes 272 (400 - 128). Only 0 to 255 and 384 to 415 map to
	 * something; negatives, 256 to 383 and 416 upward give -1.
	 */
	public int coredSourceToAlvetro(int ordinal) {
		
		final int CORED_SLOTS_OFFSET = 384;
		
		if (ordinal < 0)
			return -1;
		else if (ordinal < 0x100)
			return ordinal;
		else if (ordinal < CORED_SLOTS_OFFSET)
			return -1; // unused
		else if (ordinal < CORED_SLOTS_OFFSET + 32)
			return ordinal - 128; 
		else return -1;
	}
	
	/**
	 * Inverse of coredSourceToAlvetro. 0 to 255 pass through and 256 to 287 move up by 128, so 272
	 * gives 400. Everything else gives -1.
	 */
	public int alvetroSourceToCored(int ordinal) {
		
		if (ordinal < 0)
			return -1;
		else if (ordinal < 0x100)
			return ordinal;
		else if (ordinal < 0x120)
			return ordinal + 128;
		else return -1;
	}
	
	/**
	 * Returns the field itself, not a copy, in routing-entry order.
	 */
	public List<ValueFX> getRoutingValues() {
		return routingValues;
	}
	
	/**
	 * Returns null for a channel that was not among the destinations passed to the constructor.
	 */
	public ValueFX getRoutingValue(ChannelFX destination) {
		return destinationToRouting.get(destination);
	}
}
