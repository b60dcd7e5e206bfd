/*
 * Turns clicks on the MIDI routing grid into writes on the device. Each row key owns one midi_xp
 * "source" value; patching stores the column's index in it, while unpatching stores -1. The grid's
 * displayed patches are not edited here; they follow from those device values. load must run
 * first, because patch, unpatch and toggle read the maps it builds.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMIDIRoutingPatchStrategy implements PatchStrategy<SimpleStringProperty, SimpleStringProperty> {

	private VirtualDeviceFX virtualDeviceFX;
	private PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane;
	private Map<SimpleStringProperty, ValueFX> keyToValueFX;
	private Map<SimpleStringProperty, Integer> valToXP;

	public ProdigyMIDIRoutingPatchStrategy(VirtualDeviceFX virtualDeviceFX, PatchPane<SimpleStringProperty,
			SimpleStringProperty> patchPane) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.patchPane = patchPane;
	}

	@Override
	public void patch(SimpleStringProperty key, SimpleStringProperty val) {
		if (!patchPane.getInvalidAreaService().validPatch(key, val)) return;

		ValueFX valueFX = keyToValueFX.get(key);
		Integer value = valToXP.get(val);
		valueFX.setValue(value);
	}

	@Override
	public void toggle(SimpleStringProperty key, SimpleStringProperty val) {
		ObservableMap<Pair<SimpleStringProperty, SimpleStringProperty>, PatchState> patches
				= patchPane.getInternalPatchService().getPatches();
		// Presence in the grid's patch map decides the direction. A click on an existing link
		// removes it, and any other click replaces the row's current source, since a row holds
		// only one value.
		boolean isPatched = patches.containsKey(new Pair<>(key, val));

		if (isPatched) {
			unpatch(key, val);
		} else {
			patch(key, val);
		}
	}

	@Override
	public void unpatch(SimpleStringProperty key, SimpleStringProperty val) {
		// -1 is outside every input index, so the routed view drops this row's link.
		keyToValueFX.get(key).setValue(-1);
	}

	@Override
	public void unpatchCol(SimpleStringProperty key) {
		// not needed
	}

	@Override
	public void unpatchRow(SimpleStringProperty val) {
		// not needed
	}

	public void clear() {
		// not needed
	}

	public void load() {
		// build the virtual device values converting maps
		this.keyToValueFX = new HashMap<>();
		List<Map<String, ValueFX>> midiXps = (List) virtualDeviceFX.getValuesMap().get("midi_xp");
		List<SimpleStringProperty> allKey = this.patchPane.getAllKey();
		// Keys are matched to midi_xp entries by position, so the grid's key order must follow the
		// device list, and midiXps needs at least as many entries as there are keys.
		for (int i = 0; i < allKey.size(); i++) {
			SimpleStringProperty key = allKey.get(i);
			ValueFX source = midiXps.get(i).get("source");
			keyToValueFX.put(key, source);
		}

		List<SimpleStringProperty> allVal = this.patchPane.getAllVal();
		valToXP = new HashMap<>();
		for (int i = 0; i < allVal.size(); i++) {
			valToXP.put(allVal.get(i), i);
		}
		// A null column maps to -1, the same value unpatch writes.
		valToXP.put(null, -1);
	}
}
