/*
 * Window content for a meter opened in its own window: each time the child window component
 * changes, the subclass builds a fresh meter panel, which is kept in the field marked as
 * custom-panel parent content and shown in the center.
 */
package pro.alvetro.directout.gui.prodigy.moseyec;

import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelParentContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

/**
 * Meter spill page.
 */
public abstract class ProdigyMosEyecMeterStageContent extends ChildStageContent<ProdigyMosEyecMeterBuildingElement> {

    /** component to move */
    @CustomPanelParentContent
    private Node mosEyecMeterPanel;

    /**
     * Constructor.
     *
     * @param childWindowComponent parent meter
     */
    protected ProdigyMosEyecMeterStageContent(ProdigyMosEyecMeterBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    protected void init() {
        // Applies the Prodigy colour scheme to this content.
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMosEyecMeterBuildingElement oldValue, ProdigyMosEyecMeterBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // The panel is rebuilt on every component change rather than reused, so the stored field
        // always matches the panel now shown in the center.
        mosEyecMeterPanel = getMosEyecMeterPanel();

        setContent(mosEyecMeterPanel, ContentPos.CENTER);
    }

    /**
     * Builds the meter panel.
     *
     * @return meter panel
     */
    protected abstract Node getMosEyecMeterPanel();
}
