/*
 * Turns one grid patch into a write on a device property. The column key's text names the
 * property, and the row's description picks the monitoring source code that is stored and then
 * passed to the helper. Unpatching and clearing do nothing, so a routing changes only when another
 * source is patched over it. setPatchPane and setVirtualDevice must be called before toggle or
 * patch, because both fields start out null.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.ace.AceMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitoringPatchStrategy implements PatchStrategy<SimpleStringProperty, SimpleStringProperty> {

    private final AceMonitorPatchHelper patchHelper;
    private VirtualDeviceFX virtualDeviceFX;
    private PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane;

    public AceMonitoringPatchStrategy(AceMonitorPatchHelper patchHelper) {
        this.patchHelper = patchHelper;
    }

    @Override
    public void patch(SimpleStringProperty key, SimpleStringProperty val) {
        // The key text is lowercased and given a suffix to form the property name; for example, a
        // key of "Abc" reads the property "abcRoutingSource".
        PropertyFX property = virtualDeviceFX.getProperty(key.get().toLowerCase() + "RoutingSource");
        String description = val.get();
        // The row text must equal one of the MonitoringSource descriptions, since its code is the
        // value that gets stored.
        AceData.MonitoringSource fromDescription = AceData.MonitoringSource.getFromDescription(description);
        int code = fromDescription.getCode();
        property.setValue(code);
        patchHelper.patchFromProperty(property);
    }

    @Override
    public void toggle(SimpleStringProperty key, SimpleStringProperty val) {
        // Only toggle checks the grid's invalid areas; a direct call to patch writes without that
        // check.
        if (!patchPane.getInvalidAreaService().validPatch(key, val)) {
            return;
        }
        patch(key, val);
    }

    @Override
    public void unpatch(SimpleStringProperty key, SimpleStringProperty val) {
        //No unpatch
    }

    @Override
    public void unpatchCol(SimpleStringProperty key) {
        //No unpatch
    }

    @Override
    public void unpatchRow(SimpleStringProperty val) {
        //No unpatch
    }

    public void clear() {
        //No clear
    }

    public void setPatchPane(PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane) {
        this.patchPane = patchPane;
    }

    public void setVirtualDevice(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }
}
