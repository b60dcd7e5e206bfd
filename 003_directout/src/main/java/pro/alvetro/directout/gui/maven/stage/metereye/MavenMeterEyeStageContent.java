/*
 * Content of a meter view window. init applies ProdigyColorHelper styling and calls
 * setBarlessEnabled(false). Each time the window's building element changes, the content builds a
 * new MavenMeterEyePanel from that element's type code and places it in the centre.
 */
package pro.alvetro.directout.gui.maven.stage.metereye;

import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelParentContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

public class MavenMeterEyeStageContent extends ChildStageContent<MavenMeterEyeBuildingElement> {

    @CustomPanelParentContent
    private Node panel;

    public MavenMeterEyeStageContent(MavenMeterEyeBuildingElement buildingElement) {
        super(buildingElement);
    }

    @Override
    protected void init() {
        ProdigyColorHelper.apply(this);
        setBarlessEnabled(false);
    }

    @Override
    protected void onChildWindowComponentChanged(MavenMeterEyeBuildingElement oldValue, MavenMeterEyeBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // The device comes from this content's getVirtualDeviceFX(), while the type code comes
        // from newValue, so newValue must not be null.
        panel = new MavenMeterEyePanel(getVirtualDeviceFX(), newValue.getTypeCode());

        setContent(panel, ContentPos.CENTER);
    }
}
