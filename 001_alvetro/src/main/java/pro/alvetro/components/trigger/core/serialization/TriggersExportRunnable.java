/*
 * Asks the user for a .triggers file and writes the configurations set through setManagers to it
 * as YAML via ManagerSerializer.
 */
package pro.alvetro.components.trigger.core.serialization;

import java.io.File;

import javafx.scene.Scene;

import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfiguration;

public class TriggersExportRunnable extends ExportRunnable<ManagerConfiguration> {

    public TriggersExportRunnable(Scene anchor) {
        super(anchor);
    }

    @Override
    public void run() {

        // Arguments are the filter pattern, filter label, dialog title and suggested name.
        File file = initFileChooser("*.triggers", "Triggers", "Save Triggers", "triggers");
        // Dialog cancelled
        if (file == null) {
            return;
        }
        ManagerSerializer.getInstance().doExport(file, this.configurations);
    }
}
