/*
 * Wraps a spill facade and its content in a pinnable stage whose title carries the SPILL prefix.
 */
package pro.alvetro.components.presentation.util.layout.stage.spill;

import pro.alvetro.components.facade.spill.SpillFacade;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;

public class SpillStage extends PinnableStage<SpillFacade<?>, SpillStageContent<?>> {

    public SpillStage(SpillFacade<?> facade, SpillStageContent<?> content) {
        super(facade, content);
        setTitlePrefix("SPILL");
    }

}
