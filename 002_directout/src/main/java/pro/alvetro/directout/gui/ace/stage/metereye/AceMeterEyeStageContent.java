/*
 * Fills the meter-eye child window: init applies the shared colours and turns the barless mode
 * off. Each change of window component replaces the centre with a new meter panel for that
 * component's type code.
 */
package pro.alvetro.directout.gui.ace.stage.metereye;

import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.ace.metereye.AceMeterEyePanel;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

public class AceMeterEyeStageContent extends ChildStageContent<AceMeterEyeBuildingElement> {
    private Node panel;

    public AceMeterEyeStageContent(AceMeterEyeBuildingElement buildingElement) {
        super(buildingElement);
    }

    @Override
    protected void init() {
        ProdigyColorHelper.apply(this);
        setBarlessEnabled(false);
    }

    @Override
    protected void onChildWindowComponentChanged(AceMeterEyeBuildingElement oldValue, AceMeterEyeBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // A new panel is built for every change, and the new element must not be null because its
        // type code is read here.
        panel = new AceMeterEyePanel(getVirtualDeviceFX(), newValue.getTypeCode());
        setContent(panel, ContentPos.CENTER);
    }
}
