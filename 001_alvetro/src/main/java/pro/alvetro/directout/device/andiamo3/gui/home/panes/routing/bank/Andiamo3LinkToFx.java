/*
 * Keeps the bank patch grid's patches in step with the device's routing bank. init listens for
 * changes to the routing-bank property and rebuilds once at the start. Each rebuild clears the
 * patch map and refills it from the current bank. setKeysVals must be called before init, because
 * the rebuild indexes both lists.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.routing.bank;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3RoutingFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3LinkToFx extends LinkToFX<SimpleStringProperty, SimpleStringProperty> implements RefsHolder {

    private final PatchState enableState = new PatchState(PatchState.State.ENABLED);

    private HashSet<Object> refs;
    private List<SimpleStringProperty> allInputs;
    private List<SimpleStringProperty> allOutputs;

    public void setKeysVals(List<SimpleStringProperty> allOutputs, List<SimpleStringProperty> allInputs) {
        this.allInputs = allInputs;
        this.allOutputs = allOutputs;
    }

    Andiamo3LinkToFx() {
    }

    /**
     * Created on first use. It holds listeners that are otherwise reachable only through weak
     * references.
     */
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }

    @Override
    protected void init() {

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        Andiamo3RoutingFacade routingFacade = andiamo3Facade.getRoutingFacade();

        // The property holds this listener only through a WeakInvalidationListener. It is also
        // stored strongly here, so it stays alive as long as this object and is not collected,
        // which would stop the updates.
        InvalidationListener invalidationListener = observable -> clearAndFillFromFX();
        storeStrongReference(invalidationListener);

        ReadOnlyObjectProperty<Andiamo3Data.RoutingBank> routingBankProperty = routingFacade.routingBankProperty();
        routingBankProperty.addListener(new WeakInvalidationListener(invalidationListener));
        clearAndFillFromFX();
    }

    /**
     * Actual internal clear and fill function
     */
    protected void clearAndFillFromFXInternalFunction() {

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        Andiamo3RoutingFacade routingFacade = andiamo3Facade.getRoutingFacade();

        Andiamo3Data.RoutingBank routingBank = routingFacade.getRoutingBank();
        int code = routingBank.getCode();

        // The map is keyed by output, so each output ends up with one input. Property keys compare
        // by identity, so entries with equal text stay separate.
        HashMap<SimpleStringProperty, SimpleStringProperty> tmp = new HashMap<>();

        // For MATRIX the map stays empty, so every patch is cleared.
        if (!Objects.equals(routingBank, Andiamo3Data.RoutingBank.MATRIX)) {

            for (int i = 0; i < allOutputs.size(); i++) {
                tmp.put(allOutputs.get(i), allInputs.get(i));
            }

            // This starts from a diagonal (output i to input i) and swaps entry index with analog
            // entry 0. For example, a code of 0 gives index 1, which patches MADI Out 1..32 to
            // Analog In and Analog Out to MADI In 1..32, and leaves the rest diagonal. If index is
            // 5 or more, only the diagonal remains.
            int index = code + 1;

            if (index < allOutputs.size()) {
                tmp.put(allOutputs.get(index), allInputs.get(0));
            }
            if (index < allInputs.size()) {
                tmp.put(allOutputs.get(0), allInputs.get(index));
            }
        }

        // The patches are replaced as a whole each time rather than adjusted, and every one of
        // them shares the single ENABLED state instance.
        ObservableMap<Pair<SimpleStringProperty, SimpleStringProperty>, PatchState> patches = getInternalPatchService().getPatches();
        patches.clear();
        tmp.forEach((key, val) -> patches.put(new Pair<>(key, val), enableState));
    }
}
