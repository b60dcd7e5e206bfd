/*
 * Base content for an Input Manager spill window: subclasses supply the status pane through
 * buildContent, and init places that pane centered.
 */
package pro.alvetro.directout.gui.prodigy.inputmanager.stage;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

public abstract class InputManagerSpillStageContent<C extends InputManagerStatusPane<?>>
        extends ChildStageContent<InputManagerSpillBuildingElement>
{
    protected C content;

    public InputManagerSpillStageContent(InputManagerSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);

        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        content = buildContent();
        // A subclass may return null, which leaves the content area empty; -1 is JavaFX's
        // USE_COMPUTED_SIZE, so the pane's minimum width follows its children.
        if (content != null) {
            content.setMinWidth(-1);
            setContent(content, ContentPos.CENTER);
        }
    }

    protected abstract C buildContent();
}
