/*
 * Wraps a group building element in a pinnable stage whose content is built from that same
 * element, with the title prefixed "GROUP".
 */
package pro.alvetro.directout.gui.prodigy.groups.stage;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;

public class ProdigyGroupStage extends PinnableStage<ProdigyGroupBuildingElement, ProdigyGroupStageContent> {

    public ProdigyGroupStage(ProdigyGroupBuildingElement stageBuildingElement) {
        super(stageBuildingElement, new ProdigyGroupStageContent(stageBuildingElement));
        setTitlePrefix("GROUP");
    }
}
