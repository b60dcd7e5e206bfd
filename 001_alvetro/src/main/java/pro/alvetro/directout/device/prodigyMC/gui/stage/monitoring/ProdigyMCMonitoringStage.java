/*
 * Opens the monitoring view as a transparent pinnable window whose content is built from the same
 * building element and whose title starts with "Monitoring".
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.monitoring;

import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;

public class ProdigyMCMonitoringStage extends PinnableStage<ProdigyMCMonitoringBuildingElement, ProdigyMCMonitoringStageContent> {

	public ProdigyMCMonitoringStage( ProdigyMCMonitoringBuildingElement monitoringBuildingElement ) {
		super( monitoringBuildingElement, new ProdigyMCMonitoringStageContent( monitoringBuildingElement ), StageStyle.TRANSPARENT );
		setTitlePrefix( "Monitoring" );
	}
}
