/*
 * Opens a window that shows the JSON debug output of one virtual device. The constructor builds a
 * scene holding a single text area and then looks up the device's controller by identifier. Only
 * when that controller is a JSONController does the window switch the controller's debug mode on
 * and register itself on the controller's debug event bus, so each String posted there is appended
 * to the text. Hiding the window reverses both steps.
 */
package pro.alvetro.directout.gui.generic.panels;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * JSON debugger
 *
 */
public class JSONDebug extends AlvetroStage {

    private final VirtualDeviceFX virtualDeviceFX;
    private final Scene scene;
    private final StackPane stackPane;
    private final TextArea textArea;

    public JSONDebug(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        LogManager.getLogger().debug("Thread name "+Thread.currentThread().getName());
        setTitle(virtualDeviceFX.getName()+" JSON debugger");
        textArea = new TextArea();
        stackPane = new StackPane(textArea);
        scene = new Scene(stackPane);
        setScene(scene);
        textArea.setPrefSize(600, 800);
        textArea.setScrollTop(600);
        linkToController();
    }

    private void linkToController() {
        Controller controller = ControllerService.getController(virtualDeviceFX.getIdentifier());
        // With no controller, or with one of another type, the window still opens but receives no
        // text.
        if (controller == null) {
            LogManager.getLogger().warn("Controller is null! JSON debugger is without controller");
            return;
        }
        if (controller instanceof JSONController jsonController) {
            EventBus debugBus = jsonController.getDebugBus();
            jsonController.setDebugEnabled(true);
            debugBus.register(this);
            // Without this undo the bus would keep a reference to the closed window and the
            // controller would keep debug enabled.
            setOnHiding(event -> {
                debugBus.unregister(this);
                jsonController.setDebugEnabled(false);
            });
            return;
        }
        LogManager.getLogger().warn("Controller is NOT instanceof ProdigyController! JSON debugger is without controller");
    }

    /**
     * Guava EventBus selects this handler by its String parameter, so every String posted on the
     * debug bus ends up here.
     */
    @Subscribe
    private void addString(String newString) {
        // The bus may call this off the FX thread, and the text area may only be changed on the FX
        // thread, so the append is queued with runLater.
        Platform.runLater(() -> textArea.appendText(newString));
    }
}
