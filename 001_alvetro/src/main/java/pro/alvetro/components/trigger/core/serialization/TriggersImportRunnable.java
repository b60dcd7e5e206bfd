/*
 * Replaces all registered trigger managers with those rebuilt from the configurations set through
 * setManagers.
 */
package pro.alvetro.components.trigger.core.serialization;

import javafx.scene.Scene;

import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfiguration;

public class TriggersImportRunnable extends ImportRunnable<ManagerConfiguration> {

    public TriggersImportRunnable(Scene anchor) {
        super(anchor);
    }

    @Override
    public void run() {

        // A null list, as getConfigurationsFromFile returns on failure, leaves the current
        // managers untouched instead of clearing them.
        if (this.configurations == null) {
            return;
        }

        ManagerSerializer.getInstance().doImport(configurations);
    }
}
