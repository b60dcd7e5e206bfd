/*
 * Sets up a GUI-mode program without launching it: the FX toolkit, started plugins registered with
 * both the components and the domain plugin managers, and the preferences created on the FX
 * thread. It then builds the main stage, opens the Layout Manager window and marks its content
 * expandable, and inspects the title bar box by child position before firing the close button.
 */
package pro.alvetro.components.presentation.stage.child;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.plugin.AlvetroPluginManager;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.util.layout.stage.layoutmanager.LayoutManagerStage;
import pro.alvetro.components.presentation.util.layout.stage.layoutmanager.LayoutManagerStageContent;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.plugin.PlugInManagerDomain;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The title bar every child window shares (ChildWindowContent.fxml), on the Layout Manager window
 * that Window > Layout Manager opens: an expandable window gets its expand icon after the first
 * three title bar buttons, and the close button closes the window.
 */
class ChildWindowTitleBarTest {

    @Test
    void expandIconGoesAfterTheFirstThreeButtonsAndCloseHidesTheWindow() throws Exception {
        FxToolkit.start();
        AlvetroTypes.getInstance().setType(AlvetroTypes.AlvetroType.GUI);
        AlvetroPluginManager pluginManager = new AlvetroPluginManager();
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        PlugInManagerComponents.getInstance().setIPlugInManager(pluginManager);
        PlugInManagerDomain.getInstance().setIPlugInManager(pluginManager);
        // The preferences facade is created on the FX thread before any window is built.
        ThreadHelper.moveToFXThread(AlvetroPreferencesFacade::getInstance);

        AtomicReference<Throwable> failure = new AtomicReference<>();
        AtomicReference<LayoutManagerStage> stage = new AtomicReference<>();
        // An error thrown on the FX thread would not reach the test thread, so it is caught into
        // failure and asserted null after the drain.
        ThreadHelper.moveToFXThread(() -> {
            try {
                new MainStage();
                LayoutManager.openManagerWindow();
                stage.set(LayoutManager.getLayoutManagerStageRef());
                ((LayoutManagerStageContent) stage.get().getContentElement()).setExpandable(true);
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        FxToolkit.drain();
        assertNull(failure.get());
        LayoutManagerStageContent content = (LayoutManagerStageContent) stage.get().getContentElement();
        assertTrue(stage.get().isShowing());
        HBox buttons = (HBox) content.lookup("#buttonTitleBox");
        // Index 3 is the fourth child: buttons sit at indexes 0 to 2, btnRecallHome is the last of
        // them, and the expand icon comes right after.
        assertTrue(buttons.getChildren().get(3) instanceof ImageView);
        assertSame(content.lookup("#btnRecallHome"), buttons.getChildren().get(2));

        // Fired on the FX thread and drained before the stage's showing state is read.
        ThreadHelper.moveToFXThread(() -> ((Button) content.lookup("#btnClose")).fire());
        FxToolkit.drain();
        assertFalse(stage.get().isShowing());
    }
}
