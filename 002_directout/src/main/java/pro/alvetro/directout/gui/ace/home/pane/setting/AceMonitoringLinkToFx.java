/*
 * Keeps a monitoring patch grid in step with six device routing-source properties, four for phones
 * and two for monitors. Each property holds the index of the input that feeds one output.
 * setKeysVals must supply the output and input lists before init runs. init reads the properties,
 * attaches one shared listener to all six and fills the grid at once. Any later change rebuilds
 * everything: the output-to-input map, then invalid areas built around each output, then the patch
 * map itself.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitoringLinkToFx extends LinkToFX<SimpleStringProperty, SimpleStringProperty> implements RefsHolder {
	/**
	 * Shared enabled state given to every valid patch.
	 */
	public static final PatchState STATE_ENABLED = new PatchState(PatchState.State.ENABLED);

	/**
	 * Created lazily on first request; holds objects, such as the invalidation listener, that must
	 * stay reachable as long as this link is.
	 */
	private HashSet<Object> refs;

	private PropertyFX phones1RoutingSource;
	private PropertyFX phones2RoutingSource;
	private PropertyFX phones3RoutingSource;
	private PropertyFX phones4RoutingSource;
	private PropertyFX monitor1RoutingSource;
	private PropertyFX monitor2RoutingSource;

	private List<SimpleStringProperty> allInputs;
	private List<SimpleStringProperty> allOutputs;

    /**
     * Note the argument order: outputs first, then inputs. The output list needs at least six
     * entries, ordered phones 1 to 4 then monitor 1 and 2.
     */
    public void setKeysVals(List<SimpleStringProperty> allOutputs, List<SimpleStringProperty> allInputs) {
        this.allInputs = allInputs;
        this.allOutputs = allOutputs;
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
		phones1RoutingSource = virtualDeviceFX.getProperty("phones1RoutingSource");
		phones2RoutingSource = virtualDeviceFX.getProperty("phones2RoutingSource");
		phones3RoutingSource = virtualDeviceFX.getProperty("phones3RoutingSource");
		phones4RoutingSource = virtualDeviceFX.getProperty("phones4RoutingSource");
		monitor1RoutingSource = virtualDeviceFX.getProperty("monitor1RoutingSource");
		monitor2RoutingSource = virtualDeviceFX.getProperty("monitor2RoutingSource");

		// One listener serves all six properties and rebuilds the whole grid on any change.
		InvalidationListener invalidationListener = observable -> clearAndFillFromFX();

		// The properties hold only weak wrappers, so this strong reference is what keeps the
		// listener alive; without it, updates would stop once it is collected.
		storeStrongReference(invalidationListener);

		phones1RoutingSource.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		phones2RoutingSource.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		phones3RoutingSource.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		phones4RoutingSource.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		monitor1RoutingSource.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		monitor2RoutingSource.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

		// Fills the grid once with the current values, since the listener fires only on later
		// changes.
		clearAndFillFromFX();
	}

	/**
	 * Each routing value is used as an index into allInputs. A value outside 0 to allInputs.size()
	 * - 1 throws IndexOutOfBoundsException, and a null value throws NullPointerException on
	 * unboxing.
	 */
	protected void clearAndFillFromFXInternalFunction() {
		// map each phones/monitor output to its selected input
		HashMap<SimpleStringProperty, SimpleStringProperty> tmp = new HashMap<>();

		// Example: if phones1RoutingSource holds 2, the first output maps to the third input.
		tmp.put(allOutputs.get(0), allInputs.get(phones1RoutingSource.getValue(Integer.class)));
		tmp.put(allOutputs.get(1), allInputs.get(phones2RoutingSource.getValue(Integer.class)));
		tmp.put(allOutputs.get(2), allInputs.get(phones3RoutingSource.getValue(Integer.class)));
		tmp.put(allOutputs.get(3), allInputs.get(phones4RoutingSource.getValue(Integer.class)));
		tmp.put(allOutputs.get(4), allInputs.get(monitor1RoutingSource.getValue(Integer.class)));
		tmp.put(allOutputs.get(5), allInputs.get(monitor2RoutingSource.getValue(Integer.class)));

		// update Invalid Areas
		InvalidAreaService<SimpleStringProperty, SimpleStringProperty> invalidAreaService = getPatchPane().getInvalidAreaService();
		HashSet<InvalidArea<SimpleStringProperty, SimpleStringProperty>> invalidAreaSet = new HashSet<>();


		tmp.forEach((key, value) -> {
			// Compares by identity. For each output, the areas cover every other output row, split
			// around the output's own index.
			if (key != value) {
				int i = allOutputs.indexOf(key);
				int sizem = allOutputs.size() - 1;
				// Example: with six outputs and the key at index 2, sizem is 5, so the areas span
				// outputs 0 to 1 and 3 to 5. Index 0 gets only the upper area, and index 5 only
				// the lower.
				if (i > 0) {
					invalidAreaSet.add(new InvalidArea<>(allOutputs.get(0), allOutputs.get(i - 1), key, key));
				}
				if (i < sizem) {
					invalidAreaSet.add(new InvalidArea<>(allOutputs.get(i + 1), allOutputs.get(sizem), key, key));
				}
			}
		});

		// Invalid areas are replaced before the patches are rebuilt, because validPatch below
		// checks against this new set.
		invalidAreaService.setInvalidAreaSet(invalidAreaSet);

		// reset patches

		ObservableMap<Pair<SimpleStringProperty, SimpleStringProperty>, PatchState> patches = getInternalPatchService().getPatches();
		// The patch map is rebuilt from scratch: mappings that pass validPatch are stored as
		// enabled, and the others go through the patch strategy.
		patches.clear();
		tmp.forEach((key, value) -> {
			if (!invalidAreaService.validPatch(key, value)) {
				getPatchPane().getPatchStrategy().patch(key, tmp.get(value));
			} else {
				patches.put(new Pair<>(key, value), STATE_ENABLED);
			}
		});
	}
}
