/*
 * Abstract content for a meter window. Subclasses supply the panel, and on each building element
 * change this base fetches a panel and puts it in the centre.
 */
package pro.alvetro.directout.gui.ace.stage.moseyec;

import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

public abstract class AceMosEyecMeterStageContent extends ChildStageContent<AceMosEyecMeterBuildingElement> {

    private Node mosEyecMeterPanel;

    protected AceMosEyecMeterStageContent(AceMosEyecMeterBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    @Override
    protected void init() {
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void onChildWindowComponentChanged(AceMosEyecMeterBuildingElement oldValue, AceMosEyecMeterBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // getMosEyecMeterPanel is called again on every element change, and its result replaces
        // the centre content.
        mosEyecMeterPanel = getMosEyecMeterPanel();
        setContent(mosEyecMeterPanel, ContentPos.CENTER);
    }

    protected abstract Node getMosEyecMeterPanel();
}
