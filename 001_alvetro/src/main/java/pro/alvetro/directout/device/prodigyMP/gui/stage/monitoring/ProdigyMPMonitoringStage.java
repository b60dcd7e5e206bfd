/*
 * Opens the monitoring view as a pinnable window with transparent style. The same element goes
 * both to the stage and to a new content pane built from it, and the title is prefixed with
 * "Monitoring".
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.monitoring;

import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;

public class ProdigyMPMonitoringStage extends PinnableStage<ProdigyMPMonitoringBuildingElement, ProdigyMPMonitoringStageContent> {

    public ProdigyMPMonitoringStage(ProdigyMPMonitoringBuildingElement monitoringBuildingElement) {
        super(monitoringBuildingElement, new ProdigyMPMonitoringStageContent(monitoringBuildingElement), StageStyle.TRANSPARENT);
        setTitlePrefix("Monitoring");
    }
}
