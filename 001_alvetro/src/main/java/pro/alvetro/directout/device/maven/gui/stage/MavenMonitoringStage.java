/*
 * Transparent pinnable window titled with the "Monitoring" prefix, whose content is a
 * MavenMonitoringStageContent built from the same building element.
 */
package pro.alvetro.directout.device.maven.gui.stage;

import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;
import pro.alvetro.directout.gui.maven.stage.monitoring.MavenMonitoringBuildingElement;

public class MavenMonitoringStage extends PinnableStage<MavenMonitoringBuildingElement, MavenMonitoringStageContent> {

    public MavenMonitoringStage(MavenMonitoringBuildingElement buildingElement) {
        super(buildingElement, new MavenMonitoringStageContent(buildingElement), StageStyle.TRANSPARENT);
        setTitlePrefix("Monitoring");
    }
}
