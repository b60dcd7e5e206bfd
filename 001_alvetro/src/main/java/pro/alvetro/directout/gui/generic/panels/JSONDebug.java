/*
 * Opens a window that shows the text a device's JSON controller posts on its debug event bus. The
 * constructor builds a text area and looks up the controller by the device identifier. If that
 * controller is a JSONController, it turns debug output on and registers this window as a bus
 * subscriber. Hiding the window undoes both steps.
 */
package pro.alvetro.directout.gui.generic.panels;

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

@SuppressWarnings("FieldCanBeLocal")
public class JSONDebug extends AlvetroStage {

    private final VirtualDeviceFX virtualDeviceFX;
    private final Scene scene;
    private final StackPane stackPane;
    private final TextArea textArea;

    public JSONDebug(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        LogManager.getLogger().debug("Thread name " + Thread.currentThread().getName());
        setTitle(virtualDeviceFX.getName() + " JSON debugger");
        this.textArea = new TextArea();
        this.stackPane = new StackPane(textArea);
        this.scene = new Scene(stackPane);
        setScene(scene);
        textArea.setPrefSize(600, 800);
        textArea.setScrollTop(600);
        linkToController();
    }

    private void linkToController() {
        Controller controller = ControllerService.getController(virtualDeviceFX.getIdentifier());
        // With no controller, the window opens but never receives text.
        if (controller == null) {
            LogManager.getLogger().warn("Controller is null! JSON debugger is without controller");
            return;
        }
        if (controller instanceof JSONController jsonController) {
            var debugBus = jsonController.getDebugBus();
            jsonController.setDebugEnabled(true);
            debugBus.register(this);
            // Unregistering and disabling debug together on hide stops debug output as soon as the
            // window is no longer shown.
            setOnHiding(event -> {
                debugBus.unregister(this);
                jsonController.setDebugEnabled(false);
            });
        } else {
            LogManager.getLogger().warn("Controller is NOT instanceof ProdigyController! JSON debugger is without controller");
        }
    }

    /**
     * The event bus routes every posted String to this method on the thread that posted it, so the
     * append is moved onto the JavaFX application thread.
     */
    @Subscribe
    private void addString(String newString) {
        Platform.runLater(() -> {
            textArea.appendText(newString);
        });
    }
}
