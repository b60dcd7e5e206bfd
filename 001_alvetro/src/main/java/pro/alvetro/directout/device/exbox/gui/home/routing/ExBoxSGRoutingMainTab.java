/*
 * Puts the SG port routing pane in a tab stack pane with 15 pixels of bottom padding. It then
 * registers the pane and its grid content with the snapshot wrapper, together with the device's
 * routing source values.
 */
package pro.alvetro.directout.device.exbox.gui.home.routing;

import javafx.geometry.Insets;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGRoutingMainTab extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;

    public ExBoxSGRoutingMainTab(DeviceHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        setPadding(new Insets(0, 0, 15, 0));

        ExBoxSGPortRoutingPane portRoutingPane = new ExBoxSGPortRoutingPane(virtualDeviceFX);
        getChildren().add(portRoutingPane);

        // The routing pane and its grid's content pane are both passed to the wrapper, along with
        // the source values.
        SnapshotComponentWrapper.wrap(
                virtualDeviceFX,
                getSnapshottableProperties(),
                portRoutingPane, portRoutingPane.getPatchPane().getContentPane());
    }

    /**
     * Collects the "source" value of each routing entry in the same order the routing pane uses
     * for its outputs.
     */
    private ValueFX[] getSnapshottableProperties() {
        return virtualDeviceFX.getValuesMap().get("routing").stream().map(stringValueFXMap -> stringValueFXMap.get("source")).toArray(ValueFX[]::new);
    }
}
