/*
 * Pinnable window that pairs a group building element with a ProdigyMXGroupStageContent built from
 * that same element.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.group;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupBuildingElement;

public class ProdigyMXGroupStage
        extends PinnableStage<ProdigyGroupBuildingElement, ProdigyMXGroupStageContent> {
    public ProdigyMXGroupStage(ProdigyGroupBuildingElement buildingElement) {
        super(buildingElement, new ProdigyMXGroupStageContent(buildingElement));
    }
}
