/*
 * Exposes one numbered tab of a virtual device as read-only JavaFX properties. The "enabled" and
 * "tabName" values in the tab's map are bound into wrappers that recompute whenever those values
 * change. setEnabled writes to the device value, and the binding then carries the new state back
 * into isEnabled.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.tabs;

import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TabFacade {

    private static final String TAB = "tab";
    private final int number;
    private final VirtualDeviceFX virtualDeviceFX;
    private ValueFX enabledValue;
    private ValueFX nameValue;

    private final ReadOnlyBooleanWrapper enabled;
    private final ReadOnlyStringWrapper name;

    /**
     * Package-private, so tabs are built by the tabs facade. number indexes the device's "tab"
     * list: for example, 3 selects the fourth map. It must be below that list's size, or get
     * throws.
     */
    TabFacade(VirtualDeviceFX virtualDeviceFX, int number) {
        this.number = number;
        this.virtualDeviceFX = virtualDeviceFX;

        List<Map<String, ValueFX>> tabList = (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get(TAB);
        Map<String, ValueFX> valueFXMap = tabList.get(number);
        enabledValue = valueFXMap.get("enabled");
        nameValue = valueFXMap.get("tabName");

        enabled = new ReadOnlyBooleanWrapper();
        name = new ReadOnlyStringWrapper();

        enabled.bind(Bindings.createBooleanBinding(
                () -> (Boolean) enabledValue.getValue(),
                enabledValue.valueProperty()
        ));

        name.bind(Bindings.createStringBinding(
                () -> (String) nameValue.getValue(),
                nameValue.valueProperty()
        ));
    }

    public ReadOnlyStringProperty nameProperty() {
        return name.getReadOnlyProperty();
    }

    public String getName() {
        return name.get();
    }

    public ReadOnlyBooleanProperty enabledProperty() {
        return enabled.getReadOnlyProperty();
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    /**
     * The wrapper is bound and cannot be set, so the write goes to the device value. isEnabled
     * changes once the binding recomputes from it.
     */
    public void setEnabled(boolean enabled) {
        enabledValue.setValue(enabled);
    }

    public int getNumber() {
        return number;
    }
}
