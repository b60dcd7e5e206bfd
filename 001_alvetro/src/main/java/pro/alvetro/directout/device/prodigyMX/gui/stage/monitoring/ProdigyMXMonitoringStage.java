/*
 * Builds the pinnable monitoring window for one device element, creating its content from that
 * same element, using a transparent stage style and giving the title the prefix Monitoring.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.monitoring;

import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;

public class ProdigyMXMonitoringStage
    extends PinnableStage<ProdigyMXMonitoringBuildingElement, ProdigyMXMonitoringStageContent> {

    public ProdigyMXMonitoringStage(ProdigyMXMonitoringBuildingElement stageBuildingElement) {
        super(
            stageBuildingElement,
            new ProdigyMXMonitoringStageContent(stageBuildingElement),
            StageStyle.TRANSPARENT
        );
        setTitlePrefix("Monitoring");
    }
}
