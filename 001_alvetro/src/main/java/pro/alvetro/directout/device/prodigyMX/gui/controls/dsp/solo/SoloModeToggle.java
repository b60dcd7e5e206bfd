/*
 * Places the SoloModeBus and SoloModeDirect controls for one monitoring path side by side in a
 * centred HBox. It then wraps them as a snapshot component tied to the device property for that
 * path. The wrapper's shape is shown only while the snapshot edit scope is set and both monitor
 * channels of the path hold values above -1. The fields are assigned before initSnapshot runs
 * because it reads virtualDeviceFX and path.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableBooleanValue;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloModeToggle extends RefsStackPane {

    private final SoloModeBus soloModeBus;
    private final SoloModeDirect soloModeDirect;
    private final VirtualDeviceFX virtualDeviceFX;
    private final ProdigyMXSoloFacade.MonitoringPath path;

    public SoloModeToggle(VirtualDeviceFX virtualDeviceFX, ProdigyMXSoloFacade.MonitoringPath path) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.path = path;

        // Both children get the same path, so they read and write the same per-path mode.
        soloModeBus = new SoloModeBus(virtualDeviceFX, path);
        soloModeDirect = new SoloModeDirect(virtualDeviceFX, path);

        HBox hBox = new HBox(soloModeBus, soloModeDirect);
        hBox.setAlignment(Pos.CENTER);

        // setAll replaces any existing children with the single HBox.
        getChildren().setAll(hBox);

        initSnapshot();
    }

    private void initSnapshot(){
        // The property name is "soloBusMonitoringMode" followed by the path description.
        PropertyFX property = virtualDeviceFX.getProperty("soloBusMonitoringMode" + path.getDescription());
        // The cast relies on the looked-up property being a ComponentDomainElementFX.
        SnapshotFacade snapshotFacade = SnapshotComponentWrapper.wrap(false, virtualDeviceFX, (ComponentDomainElementFX)property, this, soloModeBus, soloModeDirect);

        ProdigyMXSoloFacade soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();
        ObservableBooleanValue snapshotPropertyEditScope = virtualDeviceFX.getSnapshotService().editScopeSetProperty();

        // Only MON_1 and MON_2 get a visibility binding; for any other path the shape's visibility
        // is left unbound.
        if (path == ProdigyMXSoloFacade.MonitoringPath.MON_1){

            snapshotFacade.getShape().visibleProperty().bind(Bindings.createBooleanBinding(()->{
                int mon1lchannel = soloFacade.getMonitor1LeftChannel();
                int mon1Rchannel = soloFacade.getMonitor1RightChannel();

                // The binding is recomputed when either channel property or the edit scope
                // changes. For example, left 3 and right -1 keeps the shape hidden even inside the
                // edit scope.
                return snapshotPropertyEditScope.get() && mon1lchannel > -1 && mon1Rchannel > -1;
            }, soloFacade.monitor1RightChannelProperty(), soloFacade.monitor1LeftChannelProperty(), snapshotPropertyEditScope));

        } else if (path == ProdigyMXSoloFacade.MonitoringPath.MON_2) {

            // Same rule for the second monitor: both channels must be above -1 and the edit scope
            // must be set.
            snapshotFacade.getShape().visibleProperty().bind(Bindings.createBooleanBinding(()->{
                int mon2lchannel = soloFacade.getMonitor2LeftChannel();
                int mon2Rchannel = soloFacade.getMonitor2RightChannel();

                return snapshotPropertyEditScope.get() && mon2lchannel > -1 && mon2Rchannel > -1;
            }, soloFacade.monitor2RightChannelProperty(), soloFacade.monitor2LeftChannelProperty(), snapshotPropertyEditScope));

        }
    }
}
