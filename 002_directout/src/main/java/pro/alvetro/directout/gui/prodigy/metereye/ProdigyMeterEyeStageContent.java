/*
 * Hosts a meter eye panel supplied by a subclass as the centered content of a child stage, and
 * rebuilds that panel whenever the stage's building element changes.
 */
package pro.alvetro.directout.gui.prodigy.metereye;

import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

public abstract class ProdigyMeterEyeStageContent extends ChildStageContent<ProdigyMeterEyeBuildingElement> {
    private Node meterEyePanel;

    protected ProdigyMeterEyeStageContent(ProdigyMeterEyeBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    protected void init() {
        ProdigyColorHelper.apply(this);
        this.setBarlessEnabled(false);
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMeterEyeBuildingElement oldValue,
                                                 ProdigyMeterEyeBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // A new panel is requested after the parent handler runs, and on every component change it
        // replaces the previous centered content.
        this.meterEyePanel = this.getMeterEyePanel();
        this.setContent(this.meterEyePanel, ContentPos.CENTER);
    }

    protected abstract Node getMeterEyePanel();
}
