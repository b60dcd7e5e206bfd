/*
 * Spill stage that, the first time it is shown, ties its minimum width to the content's minimum
 * width and pins its height to the fixed spill content height. A listener on the showing property
 * does this setup, registers resize handling using the content's size at that moment, then removes
 * itself.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.spill;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;

import pro.alvetro.components.facade.spill.SpillFacade;
import pro.alvetro.components.presentation.util.layout.stage.spill.SpillStage;
import pro.alvetro.components.presentation.util.layout.stage.spill.SpillStageContent;
import pro.alvetro.components.util.ResizeHelper;

public class ProdigyMXSpillStage extends SpillStage {
    public ProdigyMXSpillStage(SpillFacade<?> spillFacade, SpillStageContent<?> spillStageContent) {
        super(spillFacade, spillStageContent);

        showingProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                // Invalidation also fires on hide, so this guard keeps the setup for the showing
                // transition and leaves the listener attached until then.
                if (!isShowing()) {
                    return;
                }

                // This binding has no dependencies and always yields THE_HEIGHT, so binding both
                // min and max height to it fixes the stage height.
                DoubleBinding heightBinding = Bindings.createDoubleBinding(() -> ProdigyMXSpillStageContent.THE_HEIGHT);

                minWidthProperty().bind(spillStageContent.minWidthProperty());
                minHeightProperty().bind(heightBinding);
                maxHeightProperty().bind(heightBinding);

                ResizeHelper.addResizeListenerOnWindowShown(ProdigyMXSpillStage.this, spillStageContent.getWidth(), spillStageContent.getHeight());

                // Removing the listener makes the setup run once, so bindings and resize listeners
                // are not added again if the stage is shown a second time.
                showingProperty().removeListener(this);
            }
        });
    }
}
