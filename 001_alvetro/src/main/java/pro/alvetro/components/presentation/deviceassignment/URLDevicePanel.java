/*
 * Shows a window-modal dialog in which the user edits a device's URL. Confirming stores the text
 * in the device's "url" status property and starts a pull on a new thread, while Escape or the
 * close action just hides the window. The panel builds its own scene and stage, then loads its
 * layout with itself as root and controller.
 */
package pro.alvetro.components.presentation.deviceassignment;

import java.io.IOException;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;

public class URLDevicePanel extends BorderPane {

    protected final VirtualDeviceFX virtualDeviceFX;
    protected final AlvetroStage stage;
    protected final Scene scene;

    @FXML
    protected TextField urlText;
    @FXML
    private Button closeBtn;

    public URLDevicePanel(VirtualDeviceFX virtualDeviceFX, Stage owner) {
        this.virtualDeviceFX = virtualDeviceFX;
        scene = new Scene(this);
        stage = new AlvetroStage();
        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(owner);

        // The title tracks the device's project identifier and name, e.g. "ID: 7 - Pump".
        stage.titleProperty().bind(Bindings.concat("ID: ",
                virtualDeviceFX.projectIdentifierObservable(),
                " - ",
                virtualDeviceFX.nameObservable()
        ));
        stage.setScene(scene);
        scene.getStylesheets().add(stage.getCurrentStylesheet());

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/AssignURL.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Unlike the IP panel, a layout that fails to load stops construction.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {
        // Prefills the stored URL; the "url" status value must be a String.
        urlText.setText((String) virtualDeviceFX.getStatusProperty("url").getValue());
        // Listens for every key event type on the panel, so Enter confirms and Escape closes from
        // any focused control inside it.
        addEventHandler(KeyEvent.ANY, (KeyEvent event) -> {
            if (event.getCode().equals(KeyCode.ENTER))
                assign();
            if (event.getCode().equals(KeyCode.ESCAPE))
                close();
        });
    }

    public Stage getStage() {
        return stage;
    }

    @FXML
    public void assign(){
        // Any text, including an empty one, is stored; only the pull runs off the calling thread,
        // and its failures are only logged.
        close();
        String url = urlText.getText();
        PropertyFX statusProperty = virtualDeviceFX.getStatusProperty("url");
        statusProperty.setValue(url);

        Runnable runnable = () -> {
            try {
                PullPushService.pull(virtualDeviceFX);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        };
        Executor.runInNewThread(runnable, "url-device-panel-pull-service");
    }

    @FXML
    public void close(){
        stage.hide();
    }

}
