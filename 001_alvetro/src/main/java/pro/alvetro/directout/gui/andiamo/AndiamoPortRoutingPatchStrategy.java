/*
 * Connects a patch grid to four routing properties on the device. Each of four output rows stores
 * the index of the chosen input column. setKeysVals must run first. setVirtualDevice then builds
 * both lookup maps from those lists, and only after that can patch or toggle run. toggle goes
 * through patch, so a click always selects a cell.
 */
package pro.alvetro.directout.gui.andiamo;

import java.util.HashMap;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoPortRoutingPatchStrategy implements PatchStrategy<SimpleStringProperty, SimpleStringProperty> {

    /**
     * Maps each row key to the device property it writes. Only setVirtualDevice fills it.
     */
    private HashMap<SimpleStringProperty, PropertyFX> simpleStringPropertyOutToProperty;
    /**
     * Maps each column key to its position in vals. That position (0 to 4) is the value written
     * into a row's property.
     */
    private HashMap<SimpleStringProperty, Integer> simpleStringPropertyInFXToValue;

    private List<SimpleStringProperty> keys;
    private List<SimpleStringProperty> vals;

    @Override
    public void patch(SimpleStringProperty key, SimpleStringProperty val) {
        Integer newValue = simpleStringPropertyInFXToValue.get(val);
        PropertyFX propertyFX = simpleStringPropertyOutToProperty.get(key);
        if (newValue == null) {
            propertyFX.setValue(0);
        } else if (newValue != propertyFX.getValue()) {
                propertyFX.setValue(newValue);
        }
    }

    @Override
    public void toggle(SimpleStringProperty key, SimpleStringProperty val) {
        patch(key, val);
    }

    @Override
    public void unpatch(SimpleStringProperty key, SimpleStringProperty val) {
    }

    @Override
    public void unpatchCol(SimpleStringProperty key) {
    }

    @Override
    public void unpatchRow(SimpleStringProperty val) {
    }

    @Override
    public void clear() {
    }

    /**
     * setVirtualDevice reads these lists, so this must be called before it.
     */
    public void setKeysVals(List<SimpleStringProperty> keys, List<SimpleStringProperty> vals) {
        this.keys = keys;
        this.vals = vals;
    }

    /**
     * Binds keys 0 to 3 to the four bankRouting output properties in the order shown, and vals 0
     * to 4 to the values 0 to 4. keys needs at least four entries and vals at least five, or
     * List.get throws. Each call rebuilds both maps.
     */
    public void setVirtualDevice(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX bankRoutingAESOutProperty = virtualDeviceFX.getProperty("bankRoutingAESOut");
        PropertyFX bankRoutingDAOutProperty = virtualDeviceFX.getProperty("bankRoutingDAOut");
        PropertyFX bankRoutingMADI0132OutProperty = virtualDeviceFX.getProperty("bankRoutingMADI0132Out");
        PropertyFX bankRoutingMADI3364OutProperty = virtualDeviceFX.getProperty("bankRoutingMADI3364Out");

        simpleStringPropertyOutToProperty = new HashMap<>();

        simpleStringPropertyOutToProperty.put(keys.get(0), bankRoutingAESOutProperty);
        simpleStringPropertyOutToProperty.put(keys.get(1), bankRoutingDAOutProperty);
        simpleStringPropertyOutToProperty.put(keys.get(2), bankRoutingMADI0132OutProperty);
        simpleStringPropertyOutToProperty.put(keys.get(3), bankRoutingMADI3364OutProperty);

        simpleStringPropertyInFXToValue = new HashMap<>();

        simpleStringPropertyInFXToValue.put(vals.get(0), 0);
        simpleStringPropertyInFXToValue.put(vals.get(1), 1);
        simpleStringPropertyInFXToValue.put(vals.get(2), 2);
        simpleStringPropertyInFXToValue.put(vals.get(3), 3);
        simpleStringPropertyInFXToValue.put(vals.get(4), 4);
    }
}
