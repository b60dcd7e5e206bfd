/*
 * Shows an IP device assignment panel for an ACE virtual device inside a pane whose close ends a
 * nested FX event loop keyed on this pane. The shared properties map must hold the device under
 * "VirtualDevice" and may hold an owner stage under "Owner". On a successful add, "addedToProject"
 * is set to true in the map. The VIRTUAL button, pull and push all go through addToProjectThen,
 * which sets the facade mode, adds the device as EMBEDDED on a new thread and then runs a
 * follow-up. Two atomic flags let the add start at most once and the loop exit at most once.
 */
package pro.alvetro.directout.gui.ace.panel;

import com.sun.javafx.tk.Toolkit;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.components.presentation.deviceassignment.IPDevicePanel;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceEmbeddedIPDevicePanel extends RefsStackPane {
    private final ModifiedIPPanel ipDevicePanel;

    private final Map<String, Object> properties;
    private final AceData.Mode initMode;

    /**
     * Set by the first add attempt. Later VIRTUAL clicks, pulls or pushes are ignored, even if
     * that first add failed.
     */
    private final AtomicBoolean proceed = new AtomicBoolean(false);
    /**
     * Lets close request exitNestedEventLoop only once, whether Cancel, a success callback or the
     * failure handler calls it.
     */
    private final AtomicBoolean closeRequested = new AtomicBoolean(false);


    public AceEmbeddedIPDevicePanel(Map<String, Object> properties, AceData.Mode initMode) {
        this.properties = properties;
        this.initMode = initMode;

        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");

        javafx.stage.Stage owner = (Stage) properties.get("Owner");
        // With no owner in the map, the main stage owns the inner panel.
        Window window = owner != null ? owner : MainStageRepository.getInstance().getMainStage();

        ipDevicePanel = new ModifiedIPPanel(virtualDeviceFX, (Stage) window);

        VBox vBox = new VBox(12.5, ipDevicePanel);

        Button button = new Button("VIRTUAL");
        GUIHelper.setPrefSize(button, 100, 80);
        // Adds the device, then closes. If the add fails, the failure handler closes instead.
        button.setOnAction(event -> this.addToProjectThen(this::close));

        vBox.getChildren().add(new StackPane(button));
        StackPane.setAlignment(button, Pos.CENTER_RIGHT);

        Button button1 = new Button("Cancel");
        GUIHelper.setPrefSize(button1, 100, 30);
        button1.setOnAction(event -> close());

        vBox.getChildren().add(new StackPane(button1));
        StackPane.setAlignment(button1, Pos.CENTER_RIGHT);

        getChildren().setAll(vBox);
    }


    private void addToProjectThen(Runnable afterAdd) {
        if(!this.canProceed())
            return;

        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // The mode given at construction is set on the facade before the add task starts.
        theFacade.setMode(this.initMode);

        Task<?> task = TaskManager.getInstance().getiTask().addToProject(virtualDeviceFX,
                false,
                DeviceHomeMode.EMBEDDED);

        // JavaFX Task callbacks run on the FX thread, so afterAdd (for example a pull) runs there
        // too.
        task.setOnSucceeded(event -> {
            properties.put("addedToProject", true);
            afterAdd.run();
        });

        // Logs the exception if there is one, then closes without setting addedToProject and
        // without running afterAdd.
        task.setOnFailed(event -> {
            Throwable exception = task.getException();
            if(exception != null) {
                LogManager.getLogger().error(exception.getMessage(), exception);
            }

            close();
        });

        Executor.runInNewThread(task, "ace-assignment-add-to-project");
    }

    private boolean canProceed() {
        return this.proceed.compareAndSet(false, true);
    }

    private void close() {
        if(!this.closeRequested.compareAndSet(false, true)) {
            return;
        }

        // The exit is moved onto the FX thread. It ends only a nested loop that was entered with
        // this pane as its key.
        ThreadHelper.moveToFXThread(() -> Toolkit.getToolkit().exitNestedEventLoop(this, null));
    }


    private class ModifiedIPPanel extends IPDevicePanel {

        ModifiedIPPanel(VirtualDeviceFX virtualDeviceFX, Stage owner) {
            super(virtualDeviceFX, owner);

            // Hides the inner panel's own close button and takes it out of layout, so the dialog
            // is closed only through this pane.
            closeBtn.setDisable(true);
            closeBtn.setVisible(false);
            closeBtn.setManaged(false);

            setPadding(Insets.EMPTY);
        }

        /**
         * Left empty, so a close call on the inner panel does not end the dialog.
         */
        public void close() {
            // NO-OP
        }

        @Override
        protected void pull(VirtualDeviceFX selectedItem) {
            // The pull waits until the add succeeds and then ends the dialog. If an add was
            // already started, the pull does nothing.
            addToProjectThen(() -> {
                super.pull(selectedItem);
                AceEmbeddedIPDevicePanel.this.close();
            });
        }

        @Override
        protected void push(VirtualDeviceFX selectedItem) {
            // Same as pull: the push runs only after a first, successful add and is skipped
            // otherwise.
            addToProjectThen(() -> {
                super.push(selectedItem);
                AceEmbeddedIPDevicePanel.this.close();
            });
        }

    }

}
