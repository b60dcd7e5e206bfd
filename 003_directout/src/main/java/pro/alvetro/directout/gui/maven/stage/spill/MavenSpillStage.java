/*
 * Sets up the spill window's size the first time it is shown. A listener on the showing property
 * binds the minimum width to the content's minimum width. It pins both the minimum and maximum
 * height to MavenSpillStageContent.THE_HEIGHT, so only the width can change. It then registers the
 * resize helper with the content's size at that moment.
 */
package pro.alvetro.directout.gui.maven.stage.spill;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;

import pro.alvetro.components.facade.spill.SpillFacade;
import pro.alvetro.components.presentation.util.layout.stage.spill.SpillStage;
import pro.alvetro.components.presentation.util.layout.stage.spill.SpillStageContent;
import pro.alvetro.components.util.ResizeHelper;

public class MavenSpillStage extends SpillStage {
    public MavenSpillStage(SpillFacade<?> spillFacade, SpillStageContent<?> spillStageContent) {
        super(spillFacade, spillStageContent);

        this.showingProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (!isShowing()) return;

                DoubleBinding heightBinding = Bindings.createDoubleBinding(() -> MavenSpillStageContent.THE_HEIGHT);
                minWidthProperty().bind(spillStageContent.minWidthProperty());
                minHeightProperty().bind(heightBinding);
                maxHeightProperty().bind(heightBinding);

                ResizeHelper.addResizeListenerOnWindowShown(MavenSpillStage.this, spillStageContent.getWidth(), spillStageContent.getHeight());
                // The listener removes itself, so this setup runs on the first show only and later
                // shows don't register the resize helper again.
                showingProperty().removeListener(this);
            }
        });
    }
}
