/*
 * Builds a centered pair of solo-mode LEDs, BUS then DIRECT, for one monitoring path and wraps
 * them as a snapshot component tied to the device property named "soloBusMonitoringMode" plus the
 * path description. Both LEDs receive the same device and path. Visibility of the wrapped shape is
 * bound so the toggle shows only while the snapshot edit scope is set and both the left and right
 * monitor channel of its path are above -1.
 */
package pro.alvetro.directout.gui.maven.solo;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableBooleanValue;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSoloModeToggle extends RefsStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Chooses which pair of monitor channel properties drives visibility in initSnapshot; its
     * description is also the suffix of the snapshot property name.
     */
    private final MavenSoloFacade.MonitoringPath path;

    private final MavenSoloSetModeBus soloModeBus;

    private final MavenSoloSetModeDirect soloModeDirect;


    public MavenSoloModeToggle(VirtualDeviceFX virtualDeviceFX, MavenSoloFacade.MonitoringPath path) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.path = path;
        this.soloModeBus = new MavenSoloSetModeBus(virtualDeviceFX, path);
        this.soloModeDirect = new MavenSoloSetModeDirect(virtualDeviceFX, path);
         HBox hBox= new HBox(soloModeBus, soloModeDirect);
         hBox.setAlignment(Pos.CENTER);

        this.getChildren().setAll(hBox);
        // Runs after the children are set, so the wrapper receives LEDs that already exist.
        initSnapshot();
    }

    private void initSnapshot() {
        PropertyFX property = virtualDeviceFX.getProperty("soloBusMonitoringMode" + this.path.getDescription());
        SnapshotFacade wrap = SnapshotComponentWrapper.wrap(false, virtualDeviceFX, (ComponentDomainElementFX) property, this, soloModeBus, soloModeDirect);

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenSoloFacade soloFacade = theFacade.getSoloFacade();
        ObservableBooleanValue scopeSetProperty = virtualDeviceFX.getSnapshotService().editScopeSetProperty();

        //a pokud není solo (left a right == -1), tak není ani potřeba solo-módu.
        if (path == MavenSoloFacade.MonitoringPath.MON_1) {
            // Example: left channel 3 and right channel -1 make the binding false, hiding the
            // shape even with the edit scope set; the lambda rereads the facade getters whenever
            // any of the three listed observables changes.
            wrap.getShape().visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                int mon1L = soloFacade.getMonitor1LeftChannel();
                int mon1R = soloFacade.getMonitor1RightChannel();
                return scopeSetProperty.get() && mon1L > -1 && mon1R > -1;
            }, soloFacade.monitor1RightChannelProperty(), soloFacade.monitor1LeftChannelProperty(), scopeSetProperty));

        } else if (path == MavenSoloFacade.MonitoringPath.MON_2) {
            // MON_2 follows the same rule with monitor 2's channels; a path matching neither
            // branch gets no visibility binding at all.
            wrap.getShape().visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                int mon2L = soloFacade.getMonitor2LeftChannel();
                int mon2R = soloFacade.getMonitor2RightChannel();
                return scopeSetProperty.get() && mon2L > -1 && mon2R > -1;
            }, soloFacade.monitor2RightChannelProperty(), soloFacade.monitor2LeftChannelProperty(), scopeSetProperty));
        }
    }
}
