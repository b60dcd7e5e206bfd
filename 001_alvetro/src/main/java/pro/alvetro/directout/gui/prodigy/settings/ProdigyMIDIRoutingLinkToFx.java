/*
 * Mirrors the device's MIDI routing into the patch grid's state. init collects the "source" value
 * of each "midi_xp" entry and listens to all of them. clearAndFillFromFXInternalFunction rebuilds
 * the grid's patch map from scratch, pairing the output at index i with the input whose index that
 * source holds. It reads the lists passed to setKeysVals, so they must be set before it runs.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMIDIRoutingLinkToFx extends LinkToFX<SimpleStringProperty, SimpleStringProperty> implements RefsHolder {

	/**
	 * One shared ENABLED state instance is reused as the value of every patch entry.
	 */
	private final PatchState enableState = new PatchState(PatchState.State.ENABLED);
	private HashSet<Object> refs;
	private List<ValueFX> listOfValues;
	private List<SimpleStringProperty> allInputs;
	private List<SimpleStringProperty> allOutputs;

	public void setKeysVals(List<SimpleStringProperty> allOutputs, List<SimpleStringProperty> allInputs) {
		this.allInputs = allInputs;
		this.allOutputs = allOutputs;
	}

	ProdigyMIDIRoutingLinkToFx() {
	}

	public HashSet<Object> getStrongReferencesSet() {
		if (refs == null) {
			refs = new HashSet<>();
		}
		return refs;
	}

	@Override
	protected void init() {
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		this.listOfValues = new ArrayList<>();

		List<Map<String, ValueFX>> midiXps = (List) virtualDeviceFX.getValuesMap().get("midi_xp");
		for (Map<String, ValueFX> midiXp : midiXps) {
			this.listOfValues.add(midiXp.get("source"));
		}

		InvalidationListener invalidationListener = observable -> clearAndFillFromFX();
		// The device values only hold weak wrappers of this listener, so it is stored strongly
		// here; otherwise it could be collected and updates would stop.
		storeStrongReference(invalidationListener);

		for (ValueFX value : listOfValues) {
			value.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		}

		clearAndFillFromFX();
	}

	protected void clearAndFillFromFXInternalFunction() {
		// convert the list from VDevice into Map<SimpleStringProperty, SimpleStringProperty> 
		// to be able to comply to the PatchState Map<Pair<K,V>,PatchState>() 
		HashMap<SimpleStringProperty, SimpleStringProperty> tmp = new HashMap<>();

		for (int i = 0; i < allOutputs.size(); i++) {
			Integer value = (Integer) listOfValues.get(i).getValue();
			// Out-of-range indices, such as the -1 written on unpatch, leave output i unpatched;
			// e.g. a source value of 2 with three inputs links output i to allInputs.get(2).
			if (value < 0 || value >= allInputs.size()) continue;

			tmp.put(allOutputs.get(i), allInputs.get(value));
		}

		ObservableMap<Pair<SimpleStringProperty, SimpleStringProperty>, PatchState> patches
				= getInternalPatchService().getPatches();
		// Clearing first makes the map match the device values exactly, dropping pairs whose
		// source has since changed.
		patches.clear();

		tmp.forEach((key,val)->{
			patches.put(new Pair<>(key,val), enableState);
		});
	}

	public List<ValueFX> getListOfValues() {
		return listOfValues;
	}

}
