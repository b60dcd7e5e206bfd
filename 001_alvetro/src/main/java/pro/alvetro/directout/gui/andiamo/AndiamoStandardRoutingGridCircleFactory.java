/*
 * Builds the circles of the standard routing grid. It mirrors the device's individualRoutingEnable
 * flag into one local boolean, and every circle it makes is enabled only while that flag is false.
 * One listener keeps the local copy up to date. The device holds the listener only weakly, so this
 * factory keeps it alive through its refs set.
 */
package pro.alvetro.directout.gui.andiamo;

import java.util.HashSet;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.GridCircle;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.factory.GridCircleFactory;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoStandardRoutingGridCircleFactory implements GridCircleFactory, RefsHolder {

    private final VirtualDeviceFX virtualDevice;
    /**
     * Shared by every circle created. A change here re-enables or disables all of them at once
     * through their bindings.
     */
    private final SimpleBooleanProperty enabled;

    @Override
    public GridCircle createGridCircle(int row, int col) {
        // The circle is given column before row, the reverse of this method's parameter order.
        GridCircle tmp = new GridCircle(9.0, col, row);
        tmp.enabledProperty().bind(enabled.not());
        return tmp;
    }

    public AndiamoStandardRoutingGridCircleFactory(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDevice = virtualDeviceFX;

        PropertyFX individualRoutingEnabled = (PropertyFX)virtualDeviceFX.getProperty("individualRoutingEnable");
        this.enabled = new SimpleBooleanProperty();
        this.enabled.setValue((Boolean)individualRoutingEnabled.getValue());

        // The listener is stored in refs because the device property holds it only through a
        // WeakChangeListener. Without the strong reference, it could be collected and the local
        // copy would stop following the device.
        ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> enabled.setValue((Boolean) newValue);
        storeStrongReference(changeListener);
        individualRoutingEnabled.valueProperty().addListener(new WeakChangeListener<>(changeListener));
    }

    private HashSet<Object> refs;
    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // Created lazily on first use.
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }
}
