/*
 * Builds the Maven input manager spill stage by passing the same building element to the base
 * stage and to a new MavenInputManagerSpillStageContent.
 */
package pro.alvetro.directout.gui.maven.stage.inmng;

import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillStage;

public class MavenInputManagerSpillStage extends InputManagerSpillStage
{
    public MavenInputManagerSpillStage(InputManagerSpillBuildingElement stageBuildingElement)
    {
        super(stageBuildingElement, new MavenInputManagerSpillStageContent(stageBuildingElement));
    }
}
