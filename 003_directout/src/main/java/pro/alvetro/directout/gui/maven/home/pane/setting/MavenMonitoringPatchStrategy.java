/*
 * Turns a click in the monitoring grid into a device write. toggle asks the patch pane's
 * invalid-area service whether the key and value may be patched, and if so calls patch, which sets
 * a routing-source property and forwards it to the helper. The three unpatch calls and clear do
 * nothing, so a routing only changes when another source is chosen. setPatchPane and
 * setVirtualDevice must both be called before toggle or patch, because those methods dereference
 * both fields.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.MavenMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitoringPatchStrategy implements PatchStrategy<SimpleStringProperty, SimpleStringProperty> {

    private final MavenMonitorPatchHelper patchHelper;
    private VirtualDeviceFX virtualDeviceFX;
    private PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane;

    public MavenMonitoringPatchStrategy(MavenMonitorPatchHelper patchHelper) {
        this.patchHelper = patchHelper;
    }

    @Override
    public void patch(SimpleStringProperty key, SimpleStringProperty val) {
        // The property name is the key's text, fully lowercased, plus RoutingSource; for example,
        // a key reading "Ab" targets abRoutingSource.
        var property = virtualDeviceFX.getProperty(key.get().toLowerCase() + "RoutingSource");
        property.setValue(MavenData.MonitoringSource.getFromDescription(val.get()).getCode());
        patchHelper.patchFromProperty(property);
    }

    @Override
    public void toggle(SimpleStringProperty key, SimpleStringProperty val) {

        if (!patchPane.getInvalidAreaService().validPatch(key, val)) return;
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

    public void clear() {
    }

    public void setPatchPane(PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane) {
        this.patchPane = patchPane;
    }

    public void setVirtualDevice(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }
}
