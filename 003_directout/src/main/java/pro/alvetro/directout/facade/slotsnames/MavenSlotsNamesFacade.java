/*
 * Keeps one slot-name collection per virtual device in a static map, creating it on the first
 * getInstance and dropping it with deleteInstance. Construction reads the device's input and
 * output slot-name value lists and builds, for each of up to six slot indexes, one
 * MavenSlotNameFacade per direction, both sharing that slot's module status property. The NUM_
 * constants index NAMES_DEFAULT and STRINGS_PROPERTY and are the switch cases in
 * MavenSlotNameFacade, so they must stay aligned. A slot-number mapping depends on the device
 * type.
 */
package pro.alvetro.directout.facade.slotsnames;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSlotsNamesFacade {

	/**
	 * Entries stay until deleteInstance is called and are only reached through the synchronized
	 * static methods.
	 */
	private static final Map<VirtualDeviceFX, MavenSlotsNamesFacade> facadeMap = new HashMap<>();

	public static final int NUM_HW_IO_SLOT1 = 0; // "Slot 1";
	public static final int NUM_HW_IO_SLOT2 = 1; //"Slot 2";
	public static final int NUM_MADI1 = 2; //"Madi 1";
	public static final int NUM_MADI2 = 3; //"Madi 2";
	public static final int NUM_NET1 = 4; //"Net 1";
	public static final int NUM_NET2 = 5; //"Net 2";

	public static final String[] NAMES_DEFAULT = {
			"Slot 1", "Slot 2", "Madi 1", "Madi 2", "Net 1", "Net 2"
	};
	private static final String[] STRINGS_PROPERTY = {
			"slot1Module", "slot2Module",
			"madi1Module", "madi2Module",
			"network1Module", "network2Module"
	};

	public static final String VAL_TC_INPUT_SLOT_NAME = "input_slot_name";
	public static final String VAL_TC_OUTPUT_SLOT_NAME = "output_slot_name";


	private final VirtualDeviceFX virtualDeviceFX;
	private final ObservableList<MavenSlotNameFacade> slotNamesIn;
	private final ObservableList<MavenSlotNameFacade> slotNamesOut;


	/**
	 * Later calls for the same device return the cached facade without reading the device values
	 * again.
	 */
	public synchronized static MavenSlotsNamesFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
		if (!facadeMap.containsKey(virtualDeviceFX)) {
			MavenSlotsNamesFacade facade = new MavenSlotsNamesFacade(virtualDeviceFX);
			facadeMap.put(virtualDeviceFX, facade);
		}
		return facadeMap.get(virtualDeviceFX);
	}

	public synchronized static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
		facadeMap.remove(virtualDeviceFX);
	}

	private MavenSlotsNamesFacade(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;

		// The extractor makes each list report an update when an element's name changes, not only
		// on add or remove.
		this.slotNamesIn = FXCollections.observableArrayList(slotNameFacade -> new Observable[] {slotNameFacade.nameProperty()});
		this.slotNamesOut = FXCollections.observableArrayList(slotNameFacade -> new Observable[] {slotNameFacade.nameProperty()});

		final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
		final List<Map<String, ValueFX>> inSlotNameMap = valuesMap.get(VAL_TC_INPUT_SLOT_NAME);
		final List<Map<String, ValueFX>> outSlotNameMap = valuesMap.get(VAL_TC_OUTPUT_SLOT_NAME);

		// Stops at the shorter of the two value lists, e.g. 6 input and 4 output entries give 4
		// slots per list, so both lists keep matching indexes.
		for (int slot = 0; slot< 6; ++slot) {
			if (slot >= inSlotNameMap.size()) { break; }
			if (slot >= outSlotNameMap.size()) {  break; }

			String propertyString = STRINGS_PROPERTY[slot];
			final PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(propertyString);

			slotNamesIn.add(new MavenSlotNameFacade(virtualDeviceFX, slot, NAMES_DEFAULT[slot], inSlotNameMap.get(slot), moduleProperty));
			slotNamesOut.add(new MavenSlotNameFacade(virtualDeviceFX, slot, NAMES_DEFAULT[slot], outSlotNameMap.get(slot), moduleProperty));
		}

	}

	public ObservableList<MavenSlotNameFacade> getSlotNamesIn() {
		return slotNamesIn;
	}

	public ObservableList<MavenSlotNameFacade> getSlotNamesOut() {
		return slotNamesOut;
	}

	/**
	 * Maps a device slot number to an internal index; MAVEN_A keeps the number unchanged and every
	 * other type yields -1, which callers must treat as no mapping.
	 */
	protected int fromDeviceToInternal(int num) {
		final MavenType type = MavenType.from(virtualDeviceFX);
		switch (type) {
			case MAVEN_A: return fromMavenDeviceToInternal(num);
			default: return -1;
		}
	}

	public static int fromMavenDeviceToInternal(int num) {
		return num;
	}
}
