/*
 * Base for export tasks that adds a save dialog owned by the anchor scene's window.
 */
package pro.alvetro.components.trigger.core.serialization;

import java.io.File;

import javafx.scene.Scene;
import javafx.stage.FileChooser;

public abstract class ExportRunnable<T> extends SerializationRunnable<T> {
    public ExportRunnable(Scene anchor) {
        super(anchor);
    }

    /**
     * Starts in the user's home directory with a single filter built from the description and
     * pattern and a suggested file name; returns null when the dialog is cancelled, which callers
     * must check.
     */
    protected File initFileChooser(String extension, String extensionDescription, String chooserTitle, String filename) {

        FileChooser chooser = new FileChooser();
        chooser.setInitialDirectory(new File(System.getProperty("user.home")));

        FileChooser.ExtensionFilter yamlExt = new FileChooser.ExtensionFilter(extensionDescription, extension);
        chooser.getExtensionFilters().add(yamlExt);
        chooser.setInitialFileName(filename);
        chooser.setTitle(chooserTitle);

        return chooser.showSaveDialog(anchor.getWindow());
    }
}
