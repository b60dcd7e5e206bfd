/*
 * Shows four bank-routing properties as a grid of output ports against input choices. Each
 * property is tied to one output key, and its numeric value from 0 to 4 selects one input key.
 * setKeysVals must supply at least four keys and five vals before setVirtualDeviceFX builds these
 * maps. After that, init attaches one listener per property that re-evaluates only that property's
 * column, then fills the whole grid.
 */
package pro.alvetro.directout.gui.andiamo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoPortRoutingLinkToFX extends LinkToFX<SimpleStringProperty, SimpleStringProperty> implements RefsHolder {
    private List<PropertyFX> properties;
    /**
     * Maps each bank property to its output column in the grid.
     */
    private HashMap<PropertyFX, SimpleStringProperty> propertyToSimpleStringPropertyOut;
    /**
     * Maps a property value to its input row. Only the values 0 to 4 are present, so any other
     * value looks up null.
     */
    private HashMap<Integer, SimpleStringProperty> valueToSimpleStringPropertyIn;
    private List<SimpleStringProperty> keys;
    private List<SimpleStringProperty> vals;
    private HashSet<Object> refs;

    public void setKeysVals(List<SimpleStringProperty> keys, List<SimpleStringProperty> vals) {
        this.keys = keys;
        this.vals = vals;
    }

    private void unpatchCol(SimpleStringProperty outPort) {
        // Only one match is removed. eval leaves at most one patch per output, so removing one
        // clears the column.
        Optional<Map.Entry<Pair<SimpleStringProperty, SimpleStringProperty>, PatchState>> any = getInternalPatchService().getPatches().entrySet().stream()
                .filter(entry -> entry.getKey().getKey().equals(outPort))
                .findAny();
        if (any.isPresent()) {
            Pair<SimpleStringProperty, SimpleStringProperty> pair = any.get().getKey();
            this.removeInGrid(pair);
        }
    }

    private void eval(PropertyFX propertyFX) {
        SimpleStringProperty outPort = propertyToSimpleStringPropertyOut.get(propertyFX);
        unpatchCol(outPort);
        // The column is cleared before the new pair is added, so each output ends up with exactly
        // one selected input. For example, a property value of 2 patches its output key to
        // vals.get(2).
        addInGrid(new Pair(outPort, valueToSimpleStringPropertyIn.get(propertyFX.getValue())));
    }

    @Override
    protected void clearAndFillFromFXInternalFunction() {
        // Clearing first means that any grid entries not produced by the four properties are
        // dropped on a full refresh.
        getInternalPatchService().getPatches().clear();
        for (PropertyFX propertyFX : properties) {
            eval(propertyFX);
        }
    }

    @Override
    public void setVirtualDeviceFX(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX bankRoutingAESOutProperty = virtualDeviceFX.getProperty("bankRoutingAESOut");
        PropertyFX bankRoutingDAOutProperty = virtualDeviceFX.getProperty("bankRoutingDAOut");
        PropertyFX bankRoutingMADI0132OutProperty = virtualDeviceFX.getProperty("bankRoutingMADI0132Out");
        PropertyFX bankRoutingMADI3364OutProperty = virtualDeviceFX.getProperty("bankRoutingMADI3364Out");

        // The list order decides the key mapping: AES output to keys[0], DA output to keys[1],
        // MADI 01–32 output to keys[2] and MADI 33–64 output to keys[3].
        properties = Arrays.asList(bankRoutingAESOutProperty, bankRoutingDAOutProperty, bankRoutingMADI0132OutProperty, bankRoutingMADI3364OutProperty);
        propertyToSimpleStringPropertyOut = new HashMap<>();
        propertyToSimpleStringPropertyOut.put(bankRoutingAESOutProperty, keys.get(0));
        propertyToSimpleStringPropertyOut.put(bankRoutingDAOutProperty, keys.get(1));
        propertyToSimpleStringPropertyOut.put(bankRoutingMADI0132OutProperty, keys.get(2));
        propertyToSimpleStringPropertyOut.put(bankRoutingMADI3364OutProperty, keys.get(3));

        valueToSimpleStringPropertyIn = new HashMap<>();
        valueToSimpleStringPropertyIn.put(0, vals.get(0));
        valueToSimpleStringPropertyIn.put(1, vals.get(1));
        valueToSimpleStringPropertyIn.put(2, vals.get(2));
        valueToSimpleStringPropertyIn.put(3, vals.get(3));
        valueToSimpleStringPropertyIn.put(4, vals.get(4));

        // Both maps are filled before delegating to the base class, and they depend on setKeysVals
        // having run first.
        super.setVirtualDeviceFX(virtualDeviceFX);
    }

    @Override
    protected void init() {
        for (PropertyFX propertyFX: properties) {
            // Each listener captures its own property, so a change re-evaluates only that column.
            InvalidationListener invalidationListener = observable -> eval(propertyFX);
            // Pinned here because the property holds the listener only weakly.
            storeStrongReference(invalidationListener);
            propertyFX.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        }
        clearAndFillFromFX();
        super.init();
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) refs = new HashSet<>();
        return refs;
    }
}
