/*
 * Shows a monitoring patch grid in which the four monitoring source descriptions serve as both
 * rows and columns, labelled MASTER and SLAVE. Before init runs, the constructor connects a
 * MavenMonitoringPatchStrategy to the grid's inner patch pane and to the device. It also hides the
 * grid controls and scroll bars. Column and label selection are turned off by leaving both hooks
 * empty.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.StringPatchPane;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.MavenMonitorPatchHelper;
import pro.alvetro.directout.gui.prodigy.monitoring.patchpane.ProdigyMonitoringLinkToFx;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitoringPatchPane extends StringPatchPane {

    public MavenMonitoringPatchPane(VirtualDeviceFX virtualDeviceFX, MavenMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, 5, 5);

        // One list of four properties is passed as both keys and values to the link and to init,
        // so each row and column shares the same property objects.
        List<SimpleStringProperty> values = new ArrayList<>();
        values.add(new SimpleStringProperty(MavenData.MonitoringSource.PHONES1.getDescription()));
        values.add(new SimpleStringProperty(MavenData.MonitoringSource.PHONES2.getDescription()));
        values.add(new SimpleStringProperty(MavenData.MonitoringSource.MONITOR1.getDescription()));
        values.add(new SimpleStringProperty(MavenData.MonitoringSource.MONITOR2.getDescription()));

        var patchStrategy = new MavenMonitoringPatchStrategy(patchHelper);
        var patchPane = getPatchPane();
        patchStrategy.setPatchPane(patchPane);
        patchStrategy.setVirtualDevice(virtualDeviceFX);
        patchPane.setPatchStrategy(patchStrategy);
        patchPane.getControls().setVisible(false);
        patchPane.removeScrollBars(true, true);

        ProdigyMonitoringLinkToFx linkToFX = new ProdigyMonitoringLinkToFx();
        linkToFX.setKeysVals(values, values);
        super.setLinkToFX(linkToFX);

        super.init(values, values, "MASTER", "SLAVE");
        super.setVirtualDeviceFX(virtualDeviceFX);
    }

    @Override
    protected void initColSelection() {
        // stays empty
    }

    @Override
    protected void initLabelSelection() {
        //stays empty
    }
}
