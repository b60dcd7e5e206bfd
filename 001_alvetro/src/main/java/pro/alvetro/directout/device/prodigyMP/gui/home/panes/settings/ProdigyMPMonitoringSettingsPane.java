/*
 * Extends the shared monitoring settings pane with a solo bus enable LED. The constructor hands
 * the base class this device's MP monitor patch helper and the MP slot count. initialize shows the
 * solo bus box and puts the LED into an FXML-injected placeholder. initSnapshots then links that
 * LED to the device's soloBus property for snapshots.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import javafx.fxml.FXML;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPMonitorPatchHelper;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo.SoloEnableOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorSettingsPane;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;

public class ProdigyMPMonitoringSettingsPane extends ProdigyMonitorSettingsPane {
    @FXML
    private StackPane soloBusEnablePane;

    private SoloEnableOnOffLed soloEnableOnOffLed;

    public ProdigyMPMonitoringSettingsPane(ProdigyMPHome parentRoot) {
        super(parentRoot, ProdigyMPMonitorPatchHelper.getInstance(parentRoot.getVirtualDeviceFX()), ProdigyMPData.IO_SLOTS_NUMBER);
    }

    @Override
    protected void initialize() {
        // The base setup runs first, and soloBusBox and virtualDeviceFX used below come from the
        // base class.
        super.initialize();
        soloBusBox.setVisible(true);
        soloEnableOnOffLed = new SoloEnableOnOffLed(virtualDeviceFX);
        // setAll replaces any existing content of the placeholder instead of adding beside it.
        soloBusEnablePane.getChildren()
                .setAll(soloEnableOnOffLed);
    }

    @Override
    protected void initSnapshots() {
        super.initSnapshots();

        // This needs soloEnableOnOffLed to have been created by initialize. If it ran earlier, a
        // null control would be wrapped. The cast requires the soloBus property to be a component
        // domain element.
        ComponentDomainElementFX<?> soloBusEnable = (ComponentDomainElementFX<?>) this.virtualDeviceFX.getProperty("soloBus");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, soloBusEnable, this, soloEnableOnOffLed);
    }
}
