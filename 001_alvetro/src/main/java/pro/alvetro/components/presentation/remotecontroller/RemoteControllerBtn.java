/*
 * A fixed 35-pixel button with a rotated sliders icon that opens the controller-mapping window.
 * The button is shown and takes layout space only while the remote controller preference is
 * active. The window holds a BaseRemoteControllerPanel and is reused while its stage is still
 * reachable.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.lang.ref.WeakReference;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.GUIConstants;
import pro.alvetro.domain.utils.ColorManager;

public class RemoteControllerBtn extends Button {

    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
    /**
     * The stage is only weakly held, so it is reused while something else keeps it alive; once it
     * is collected, a click builds a new stage and panel.
     */
    private WeakReference<Stage> stageRef = new WeakReference<>(null);

    public RemoteControllerBtn() {
        FontIcon fontIcon = new FontIcon(FontAwesome.SLIDERS);
        fontIcon.setIconSize(20);
        fontIcon.setRotate(90);
        fontIcon.setIconColor(ColorManager.white);
        this.setGraphic(fontIcon);
        this.setPrefWidth(35);
        this.setMinWidth(35);
        this.setMaxWidth(35);

        this.setOnMouseClicked(e -> {
            openRemoteControllerPanel();
        });

        // managed is bound along with visible, so a hidden button also gives up its place in the
        // layout.
        this.visibleProperty().bind(preferencesFacade.remoteControllerActiveProperty());
        this.managedProperty().bind(preferencesFacade.remoteControllerActiveProperty());

        Tooltip tooltip = new Tooltip("Manage alvetro controller mapping");
        tooltip.setShowDelay(GUIConstants.TOOLTIP_SHOW_DELAY);
        Tooltip.install(this, tooltip);

    }

    private void openRemoteControllerPanel() {

        Stage stage = stageRef.get();
        // A new stage is a non-resizable 1100 by 650 utility window owned by the main stage.
        if (stage == null) {
            stage = new AlvetroStage(StageStyle.UTILITY);
            stage.setTitle("Alvetro Controller Mapping");
            stage.setWidth(1100);
            stage.setHeight(650);
            stage.setResizable(false);
            stage.initOwner(MainStageRepository.getInstance().getMainStage());

            stage.setScene(new Scene(new BaseRemoteControllerPanel()));

            stageRef = new WeakReference<>(stage);
        }

        // toFront after show brings an already open window forward when the button is clicked
        // again.
        stage.show();
        stage.toFront();
    }
}
