/*
 * Specialises the shared automator settings panel for this device family. Factory overrides supply
 * device-specific trigger and action sub-panels. The automator is restarted by switching its
 * active flag off and, one second later, back on. The one-second delay runs on a separate thread
 * so the caller is not held up, and the final write is handed back to the FX thread.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator;

import java.util.List;
import java.util.Map;

import javafx.concurrent.Task;

import pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action.MavenBuildActionPanel;
import pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.trigger.MavenBuildTriggerPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.BuildActionPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.BuildTriggerPanel;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenAutomatorPanel extends AutomatorPanel {

    /**
     * Holds the most recent restart task; each call to rebootAutomatorService replaces it with a
     * new one.
     */
    private Task<Void> rebootAutomatorTask;

    public MavenAutomatorPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void rebootAutomatorService() {
        // Reads the "active" value of the first "license_automator" entry; the chain of lookups
        // expects that key and entry to exist.
        ValueFX valueFX = virtualDeviceFX.getValuesMap().get("license_automator").get(0).get("active");

        valueFX.setValue(false);

        rebootAutomatorTask = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                Thread.sleep(1000);

                // call() runs on the worker thread, so switching the flag back on is queued onto
                // the FX thread.
                ThreadHelper.moveToFXThread(() -> {
                    valueFX.setValue(true);
                });

                return null;
            }
        };

        Executor.runInNewThread(() -> {
            rebootAutomatorTask.run();
        });
    }

    @Override
    protected BuildTriggerPanel getBuildTriggerPanel(VirtualDeviceFX virtualDeviceFX) {
        return new MavenBuildTriggerPanel(virtualDeviceFX);
    }

    @Override
    protected BuildActionPanel getBuildActionPanel(VirtualDeviceFX virtualDeviceFX) {
        return new MavenBuildActionPanel(virtualDeviceFX);
    }
}
