/*
 * Supplies, as the stage content, a MavenMosEyecMeterPanel built from the stage's device and the
 * type code of its building element.
 */
package pro.alvetro.directout.device.maven.gui.stage.moseyec;

import javafx.scene.Node;

import pro.alvetro.directout.gui.maven.moseyec.BasicMavenMosEyecMeterStageContent;
import pro.alvetro.directout.gui.maven.moseyec.MavenMosEyecMeterBuildingElement;

public class MavenMosEyecMeterStageContent extends BasicMavenMosEyecMeterStageContent
{
    public MavenMosEyecMeterStageContent(MavenMosEyecMeterBuildingElement childWindowComponent)
    {
        super(childWindowComponent);
    }

    @Override
    protected Node getMosEyecMeterPanel()
    {
        // The cast relies on the child window component being a MavenMosEyecMeterBuildingElement,
        // the type the constructor requires. A new panel is created on each call.
        return new MavenMosEyecMeterPanel(getVirtualDeviceFX(),
                                          ((MavenMosEyecMeterBuildingElement) getChildWindowComponent()).getTypeCode());
    }
}
