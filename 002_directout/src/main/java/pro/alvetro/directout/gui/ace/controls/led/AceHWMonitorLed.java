/*
 * A yellow LED labelled "MONITOR" that opens the monitoring window when clicked.
 * LayoutManager.openWindow returns a future. A new thread waits on it, then hands the window's
 * content back to the FX thread to turn off custom panels.
 */
package pro.alvetro.directout.gui.ace.controls.led;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.gui.ace.stage.monitoring.AceMonitoringBuildingElement;
import pro.alvetro.directout.gui.ace.stage.monitoring.AceMonitoringStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceHWMonitorLed extends OnOffLed {
    public AceHWMonitorLed(VirtualDeviceFX virtualDeviceFX, double width, double height) {
        super(width, height);
        init(virtualDeviceFX);
    }

    private void init(VirtualDeviceFX virtualDeviceFX) {
        setYellow();
        removeStandardTextListener();

        setShowText(true);
        setText("MONITOR");
        setOnMouseClicked(e -> {
            final var stageWithShortcutFuture = LayoutManager.openWindow(new AceMonitoringBuildingElement(virtualDeviceFX), getScene().getWindow());
            // Waiting on the future off the FX thread keeps the click handler from blocking the
            // UI.
            Executor.runInNewThread(() -> {
                try {
                    final var stageWithShortcut = stageWithShortcutFuture.get();
                    final var contentElement = (AceMonitoringStageContent) (Object) stageWithShortcut.getContentElement();
                    // Changing the content element touches the scene, so it is done on the FX
                    // thread.
                    ThreadHelper.moveToFXThread(() -> {
                        contentElement.setHasCustomPanels(false);
                    });
                } catch (Exception ex) {
                    LogManager.getLogger().error(ex.getMessage(), ex);
                }
            });
        });
    }
}
