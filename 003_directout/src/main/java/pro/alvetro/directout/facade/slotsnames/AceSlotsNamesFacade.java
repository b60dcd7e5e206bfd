/*
 * Keeps one slot-name collection per virtual device in a static map, creating it on the first
 * getInstance and dropping it with deleteInstance. Construction reads the device's input and
 * output slot-name value lists and, for each slot index, builds one AceSlotNameFacade for each
 * direction, both sharing that slot's module status property. The NUM_ constants are indexes into
 * NAMES_DEFAULT and STRINGS_PROPERTY and are also the switch cases in AceSlotNameFacade, so the
 * three must stay in the same order.
 */
package pro.alvetro.directout.facade.slotsnames;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSlotsNamesFacade {

	/**
	 * Entries stay until deleteInstance is called and are only reached through the synchronized
	 * static methods.
	 */
	private static final Map<VirtualDeviceFX, AceSlotsNamesFacade> facadeMap = new HashMap<>();

	public static final int NUM_HW_IO_SLOT1 = 0; // "AES3";
	public static final int NUM_HW_IO_SLOT2 = 1; //"ANALOG";
	public static final int NUM_MADI1 = 2; //"Madi 1";
	public static final int NUM_MADI2 = 3; //"Madi 2";
	public static final int NUM_MADI3 = 4; //"Madi 3";
	public static final int NUM_MADI4 = 5; //"Madi 4";
	public static final int NUM_NET1 = 6; //"Net 1";

	public static final String[] NAMES_DEFAULT = {
			"AES3", "ANALOG", "Madi 1", "Madi 2", "Madi 3", "Madi 4", "Net 1"
	};
	/**
	 * Status property name per slot index, looked up on the device to get that slot's module code.
	 */
	private static final String[] STRINGS_PROPERTY = {
			"slot1Module", "slot2Module",
			"madi1Module", "madi2Module", "madi3Module", "madi4Module",
			"network1Module"
	};

	public static final String VAL_TC_INPUT_SLOT_NAME = "input_slot_name";
	public static final String VAL_TC_OUTPUT_SLOT_NAME = "output_slot_name";


	private final VirtualDeviceFX virtualDeviceFX;
	private final ObservableList<AceSlotNameFacade> slotNamesIn;
	private final ObservableList<AceSlotNameFacade> slotNamesOut;


	/**
	 * Later calls for the same device return the cached facade without reading the device values
	 * again.
	 */
	public synchronized static AceSlotsNamesFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
		if (!facadeMap.containsKey(virtualDeviceFX)) {
			AceSlotsNamesFacade facade = new AceSlotsNamesFacade(virtualDeviceFX);
			facadeMap.put(virtualDeviceFX, facade);
		}
		return facadeMap.get(virtualDeviceFX);
	}

	public synchronized static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
		facadeMap.remove(virtualDeviceFX);
	}

	private AceSlotsNamesFacade(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;

		// The extractor makes the list report an update whenever an element's name changes, not
		// only when elements are added or removed.
		this.slotNamesIn = FXCollections.observableArrayList(slotNameFacade -> new Observable[] {slotNameFacade.nameProperty()});
		this.slotNamesOut = FXCollections.observableArrayList(slotNameFacade -> new Observable[] {slotNameFacade.nameProperty()});

		final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
		final List<Map<String, ValueFX>> inSlotNameMap = valuesMap.get(VAL_TC_INPUT_SLOT_NAME);
		final List<Map<String, ValueFX>> outSlotNameMap = valuesMap.get(VAL_TC_OUTPUT_SLOT_NAME);

		// Builds at most seven slots and stops at the shorter of the two lists, e.g. 7 input and 5
		// output entries give 5 slots in each list, so the two lists stay the same length with
		// matching indexes.
		for (int slot = 0; slot< 7; ++slot) {
			if (slot >= inSlotNameMap.size()) { break; }
			if (slot >= outSlotNameMap.size()) {  break; }

			String propertyString = STRINGS_PROPERTY[slot];
			final PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(propertyString);

			slotNamesIn.add(new AceSlotNameFacade(virtualDeviceFX, slot, NAMES_DEFAULT[slot], inSlotNameMap.get(slot), moduleProperty));
			slotNamesOut.add(new AceSlotNameFacade(virtualDeviceFX, slot, NAMES_DEFAULT[slot], outSlotNameMap.get(slot), moduleProperty));
		}

	}

	public ObservableList<AceSlotNameFacade> getSlotNamesIn() {
		return slotNamesIn;
	}

	public ObservableList<AceSlotNameFacade> getSlotNamesOut() {
		return slotNamesOut;
	}
}
