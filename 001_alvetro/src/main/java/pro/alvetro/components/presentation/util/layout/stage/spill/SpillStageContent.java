/*
 * Abstract base for stage content bound to a spill facade; subclasses hand their facade to the
 * pinnable content constructor.
 */
package pro.alvetro.components.presentation.util.layout.stage.spill;

import pro.alvetro.components.facade.spill.SpillFacade;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;

public abstract class SpillStageContent<T extends SpillFacade<?>> extends PinnableStageContent<T> {

    public SpillStageContent(T facade) {
        super(facade);
    }

}
