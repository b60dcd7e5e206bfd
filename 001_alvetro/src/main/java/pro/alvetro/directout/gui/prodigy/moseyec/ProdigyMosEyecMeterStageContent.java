/*
 * Fills the MosEyec meter window. Each time the window's building element changes, it asks the
 * subclass for a new meter panel and places it in the centre slot.
 */
package pro.alvetro.directout.gui.prodigy.moseyec;

import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

public abstract class ProdigyMosEyecMeterStageContent extends ChildStageContent<ProdigyMosEyecMeterBuildingElement> {
    private Node mosEyecMeterPanel;

    protected ProdigyMosEyecMeterStageContent(ProdigyMosEyecMeterBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    /**
     * Applies the shared Prodigy colour styling to this content.
     */
    protected void init() {
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMosEyecMeterBuildingElement oldValue, ProdigyMosEyecMeterBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        mosEyecMeterPanel = getMosEyecMeterPanel();
        setContent(mosEyecMeterPanel, ContentPos.CENTER);
    }

    protected abstract Node getMosEyecMeterPanel();

}
