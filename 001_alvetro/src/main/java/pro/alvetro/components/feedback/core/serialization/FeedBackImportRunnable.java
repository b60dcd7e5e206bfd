/*
 * Import action that, once configurations have been loaded into the inherited field, opens a
 * fixed-size window owned by the anchor scene's window for assigning the imported sources to
 * devices.
 */
package pro.alvetro.components.feedback.core.serialization;

import javafx.scene.Scene;

import pro.alvetro.components.feedback.gui.FeedBackImportEditDevicePane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.trigger.core.serialization.ImportRunnable;

public class FeedBackImportRunnable extends ImportRunnable<FeedBackManagerConfiguration> {
    public FeedBackImportRunnable(Scene anchor) {
        super(anchor);
    }

    @Override
    public void run() {
        // A null list means nothing was loaded, so no window opens.
        if (configurations == null)
            return;
        AlvetroStage stage = new AlvetroStage();
        stage.setTitle("Assign device");
        stage.setScene(new Scene(new FeedBackImportEditDevicePane(configurations)));
        // JavaFX requires the owner to be set before the stage is shown.
        stage.initOwner(anchor.getWindow());
        stage.setResizable(false);
        stage.show();
    }
}
