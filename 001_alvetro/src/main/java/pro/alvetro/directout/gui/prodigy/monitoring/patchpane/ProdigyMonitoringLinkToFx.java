/*
 * Keeps the monitoring patch grid in step with four device routing-source properties. setKeysVals
 * must supply the output and input lists before init runs, because init ends with a fill that
 * indexes both lists. init looks up the properties, attaches one shared invalidation listener to
 * each, and fills once, and every later change refills through clearAndFillFromFX. A fill turns
 * each routing-source value into an output-to-input map, marks invalid areas from that map, then
 * rebuilds the pane's patch map.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.patchpane;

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

public class ProdigyMonitoringLinkToFx extends LinkToFX<SimpleStringProperty, SimpleStringProperty> implements RefsHolder {
    /**
     * A single shared enabled state is put on every drawn patch.
     */
    public static final PatchState STATE_ENABLED = new PatchState(PatchState.State.ENABLED);

    /**
     * Created lazily by getStrongReferencesSet; holds objects that must stay reachable for as long
     * as this instance lives.
     */
    private HashSet<Object> refs;
    private PropertyFX phones1RoutingSource;
    private PropertyFX phones2RoutingSource;
    private PropertyFX monitor1RoutingSource;
    private PropertyFX monitor2RoutingSource;

    private List<SimpleStringProperty> allInputs, allOutputs;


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
        monitor1RoutingSource = virtualDeviceFX.getProperty("monitor1RoutingSource");
        monitor2RoutingSource = virtualDeviceFX.getProperty("monitor2RoutingSource");

        // The properties hold this listener only through WeakInvalidationListener, so it is also
        // stored as a strong reference; without that it could be garbage collected and updates
        // would stop.
        InvalidationListener invalidationListener = observable -> clearAndFillFromFX();
        storeStrongReference(invalidationListener);

        phones1RoutingSource.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        phones2RoutingSource.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        monitor1RoutingSource.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        monitor2RoutingSource.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));


        clearAndFillFromFX();
    }

    protected void clearAndFillFromFXInternalFunction() {
        HashMap<SimpleStringProperty, SimpleStringProperty> tmp = new HashMap<>();

        // Output 0 follows phones1RoutingSource, 1 phones2, 2 monitor1 and 3 monitor2. Each value
        // is cast to int and used as an index into allInputs, so a value outside that list throws
        // IndexOutOfBoundsException.
        tmp.put(allOutputs.get(0), allInputs.get((int) phones1RoutingSource.getValue()));
        tmp.put(allOutputs.get(1), allInputs.get((int) phones2RoutingSource.getValue()));
        tmp.put(allOutputs.get(2), allInputs.get((int) monitor1RoutingSource.getValue()));
        tmp.put(allOutputs.get(3), allInputs.get((int) monitor2RoutingSource.getValue()));

        InvalidAreaService<SimpleStringProperty, SimpleStringProperty> invalidAreaService = getPatchPane().getInvalidAreaService();
        HashSet<InvalidArea<SimpleStringProperty, SimpleStringProperty>> invalidAreaSet = new HashSet<>();

        tmp.forEach((key, value) -> {
            // This is an identity comparison. It works because the pane passes one list as both
            // outputs and inputs, so an output mapped to itself is the same object. For an output
            // routed elsewhere, e.g. i = 2 in a four-entry list (sizem = 3), the code adds areas
            // covering outputs 0 to 1 and output 3, each paired with key as the input.
            if (key != value) {
                int i = allOutputs.indexOf(key);
                int sizem = allOutputs.size() - 1;
                if (i > 0) {
                    invalidAreaSet.add(new InvalidArea<>(allOutputs.get(0), allOutputs.get(i - 1), key, key));
                }
                if (i < sizem) {
                    invalidAreaSet.add(new InvalidArea<>(allOutputs.get(i + 1), allOutputs.get(sizem), key, key));
                }
            }

        });

        invalidAreaService.setInvalidAreaSet(invalidAreaSet);


        ObservableMap<Pair<SimpleStringProperty, SimpleStringProperty>, PatchState> patches = getInternalPatchService().getPatches();
        // Patches are rebuilt from scratch on every fill, so any patch not derived from the four
        // properties disappears.
        patches.clear();

        tmp.forEach((key, value) -> {
            // A pair the service rejects is not drawn. Instead the strategy re-patches the key to
            // whatever its value is itself mapped to. E.g. if monitor 1 takes phones 1 and phones
            // 2 takes monitor 1, a rejected phones 2 pair is patched to phones 1.
            if (!invalidAreaService.validPatch(key, value)) {
                getPatchPane().getPatchStrategy().patch(key, tmp.get(value));
            } else {
                patches.put(new Pair<>(key, value), STATE_ENABLED);
            }
        });
    }
}
