/*
 * Builds the monitoring patch grid, in which the same four monitoring-source entries serve as both
 * rows and columns. The constructor attaches a ProdigyMonitoringPatchStrategy to handle clicks and
 * a ProdigyMonitoringLinkToFx to follow device updates. It then initialises the base pane with
 * MASTER and SLAVE headers and hands it the device last.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.patchpane;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.StringPatchPane;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitoringPatchPane extends StringPatchPane {

    public ProdigyMonitoringPatchPane(VirtualDeviceFX virtualDeviceFX, ProdigyMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, 5, 5);

        // One list is used for both axes. ProdigyMonitoringLinkToFx relies on this when it
        // compares entries by identity and looks up an entry's own source in its map.
        List<SimpleStringProperty> values = new ArrayList<>();

        values.add(new SimpleStringProperty(ProdigyData.MonitoringSource.PHONES1.getDescription()));
        values.add(new SimpleStringProperty(ProdigyData.MonitoringSource.PHONES2.getDescription()));
        values.add(new SimpleStringProperty(ProdigyData.MonitoringSource.MONITOR1.getDescription()));
        values.add(new SimpleStringProperty(ProdigyData.MonitoringSource.MONITOR2.getDescription()));

        ProdigyMonitoringPatchStrategy prodigyMonitoringPatchStrategy = new ProdigyMonitoringPatchStrategy(patchHelper);

        final PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane = getPatchPane();
        prodigyMonitoringPatchStrategy.setPatchPane(patchPane);
        prodigyMonitoringPatchStrategy.setVirtualDevice(virtualDeviceFX);

        patchPane.setPatchStrategy(prodigyMonitoringPatchStrategy);
        patchPane.getControls().setVisible(false);

        patchPane.removeScrollBars(true, true);

        ProdigyMonitoringLinkToFx linkToFX = new ProdigyMonitoringLinkToFx();
        // The lists are given to the link before the link is registered with the pane.
        linkToFX.setKeysVals(values, values);

        super.setLinkToFX(linkToFX);

        super.init(values, values, "MASTER", "SLAVE");

        super.setVirtualDeviceFX(virtualDeviceFX);
    }

    /**
     * Both overrides are empty, so the base pane's column and label selection setup is replaced
     * with nothing.
     */
    protected void initColSelection() {
    }

    protected void initLabelSelection() {
    }
}
