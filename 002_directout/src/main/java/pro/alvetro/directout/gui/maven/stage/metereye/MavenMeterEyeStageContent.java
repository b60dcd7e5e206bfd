/*
 * Shows the meter panel inside a child stage. init applies the shared colour scheme and turns
 * barless mode off. Each time the building element changes, a new MavenMeterEyePanel is built from
 * the device and that element's type code, and it replaces the centre content.
 */
package pro.alvetro.directout.gui.maven.stage.metereye;

import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

public class MavenMeterEyeStageContent extends ChildStageContent<MavenMeterEyeBuildingElement> {
    private Node panel;

    public MavenMeterEyeStageContent(MavenMeterEyeBuildingElement buildingElement) {
        super(buildingElement);
    }

    protected void init() {
        ProdigyColorHelper.apply(this);
        setBarlessEnabled(false);
    }

    @Override protected void onChildWindowComponentChanged(MavenMeterEyeBuildingElement oldValue, MavenMeterEyeBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // A new panel is built on each change rather than reused, because the panel is fixed to
        // one type code when it is created.
        this.panel = new MavenMeterEyePanel(getVirtualDeviceFX(), newValue.getTypeCode());
        setContent(panel, ContentPos.CENTER);
    }
}
