/*
 * Builds a six-by-six string patch grid where the rows and the columns are the same six monitoring
 * source descriptions. A monitoring patch strategy and a link object are attached to the grid
 * before it is initialised with the "MASTER" and "SLAVE" labels. The strategy needs both the grid
 * and the device set before any patch reaches it.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.StringPatchPane;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.ace.AceMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitoringPatchPane extends StringPatchPane {

    public AceMonitoringPatchPane(VirtualDeviceFX virtualDeviceFX, AceMonitorPatchHelper patchHelper) {
        // The 6 by 6 size matches the six descriptions added below, one cell per key and value
        // pair.
        super(virtualDeviceFX, 6, 6);
        List<SimpleStringProperty> values = new ArrayList<>();
        values.add(new SimpleStringProperty(AceData.MonitoringSource.PHONES1.getDescription()));
        values.add(new SimpleStringProperty(AceData.MonitoringSource.PHONES2.getDescription()));
        values.add(new SimpleStringProperty(AceData.MonitoringSource.PHONES3.getDescription()));
        values.add(new SimpleStringProperty(AceData.MonitoringSource.PHONES4.getDescription()));
        values.add(new SimpleStringProperty(AceData.MonitoringSource.MONITOR1.getDescription()));
        values.add(new SimpleStringProperty(AceData.MonitoringSource.MONITOR2.getDescription()));

        // The strategy reads the grid's invalid-area service in toggle and the device in patch, so
        // both setters must run before the grid can call it.
        AceMonitoringPatchStrategy patchStrategy = new AceMonitoringPatchStrategy(patchHelper);
        PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane = getPatchPane();
        patchStrategy.setPatchPane(patchPane);
        patchStrategy.setVirtualDevice(virtualDeviceFX);
        patchPane.setPatchStrategy(patchStrategy);
        patchPane.getControls().setVisible(false);
        patchPane.removeScrollBars(true, true);

        AceMonitoringLinkToFx linkToFX = new AceMonitoringLinkToFx();
        // The same list serves as both keys and values, which keeps the grid symmetric.
        linkToFX.setKeysVals(values, values);
        super.setLinkToFX(linkToFX);

        // init runs only after the strategy and the link are attached, so the grid starts out with
        // both in place.
        super.init(values, values, "MASTER", "SLAVE");
        super.setVirtualDeviceFX(virtualDeviceFX);
    }

    @Override
    protected void initColSelection() {

    }

    @Override
    protected void initLabelSelection() {

    }
}
