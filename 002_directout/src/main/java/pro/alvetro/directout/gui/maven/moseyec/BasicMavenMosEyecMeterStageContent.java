/*
 * Abstract child-stage content that shows a meter panel supplied by a subclass. init applies the
 * shared color styling, and each time the building element changes, the subclass builds the panel
 * again and it is placed in the center slot.
 */
package pro.alvetro.directout.gui.maven.moseyec;

import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

public abstract class BasicMavenMosEyecMeterStageContent extends ChildStageContent<MavenMosEyecMeterBuildingElement> {

    private Node mosEyecMeterPanel;

    protected BasicMavenMosEyecMeterStageContent(MavenMosEyecMeterBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    protected void init() {
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void onChildWindowComponentChanged(MavenMosEyecMeterBuildingElement oldValue, MavenMosEyecMeterBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // This runs on every element change, so a freshly built panel replaces the previous one.
        mosEyecMeterPanel = getMosEyecMeterPanel();
        setContent(mosEyecMeterPanel, ContentPos.CENTER);
    }

    protected abstract Node getMosEyecMeterPanel();

}
