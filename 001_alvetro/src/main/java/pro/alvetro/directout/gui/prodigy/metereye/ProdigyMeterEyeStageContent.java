/*
 * Provides child window content that applies Prodigy colours in init and, each time its building
 * element changes, asks the subclass for a fresh meter panel and places it in the centre.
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
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMeterEyeBuildingElement oldValue, ProdigyMeterEyeBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // A new panel is built on every change of building element and replaces the previous
        // centre content.
        meterEyePanel = getMeterEyePanel();
        setContent(meterEyePanel, ContentPos.CENTER);
    }

    protected abstract Node getMeterEyePanel();
}
