/*
 * Applies clicks in the monitoring grid to the device. patch finds the routing-source property
 * named after the row entry, stores the code of the clicked column's monitoring source in it, and
 * passes the property to the helper. toggle first checks the pair against the pane's invalid
 * areas, so setPatchPane and setVirtualDevice must both be called before clicks arrive.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.patchpane;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitoringPatchStrategy implements PatchStrategy<SimpleStringProperty, SimpleStringProperty> {

    private final ProdigyMonitorPatchHelper patchHelper;
    private VirtualDeviceFX virtualDeviceFX;
    private PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane;

    public ProdigyMonitoringPatchStrategy(ProdigyMonitorPatchHelper patchHelper) {
        this.patchHelper = patchHelper;
    }

    @Override
    public void patch(SimpleStringProperty key, SimpleStringProperty val) {
        // The key's text is lowercased and given the RoutingSource suffix, so it must yield a name
        // the device knows, such as phones1RoutingSource.
        PropertyFX property = virtualDeviceFX.getProperty(key.get().toLowerCase() + "RoutingSource");

        // The column text is mapped back to a MonitoringSource by its description, and the
        // property stores that source's code.
        property.setValue(ProdigyData.MonitoringSource.getFromDescription(val.get()).getCode());
        patchHelper.patchFromProperty(property);
    }

    @Override
    public void toggle(SimpleStringProperty key, SimpleStringProperty val) {
        // Pairs inside an invalid area are ignored, so a click there changes nothing.
        if(!patchPane.getInvalidAreaService().validPatch(key, val)) {
            return;
        }
        patch(key, val);
    }

    /**
     * The unpatch operations do nothing, so a route can only be replaced by patching another
     * source, never removed.
     */
    @Override
    public void unpatch(SimpleStringProperty key, SimpleStringProperty val) {

    }

    @Override
    public void unpatchCol(SimpleStringProperty key) {

    }

    @Override
    public void unpatchRow(SimpleStringProperty val) {

    }

    public void clear() {

    }

    public void setPatchPane(PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane) {
        this.patchPane = patchPane;
    }

    public void setVirtualDevice(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }
}
