/*
 * Export action that takes a target file from the inherited file chooser and hands the inherited
 * configurations list to the shared FeedBackSerializer, which writes it as YAML.
 */
package pro.alvetro.components.feedback.core.serialization;

import java.io.File;

import javafx.scene.Scene;

import pro.alvetro.components.trigger.core.serialization.ExportRunnable;

public class FeedBackExportRunnable extends ExportRunnable<FeedBackManagerConfiguration> {
    public FeedBackExportRunnable(Scene anchor) {
        super(anchor);
    }

    @Override
    public void run() {
        File file = initFileChooser("*.feedbacks", "FeedBacks", "Save FeedBacks", "feedbacks");
        FeedBackSerializer.getInstance().doExport(file, configurations);
    }
}
