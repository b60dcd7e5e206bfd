/*
 * Warning icon that opens the popup list window and blinks while PopupManager's new-popup flag is
 * set. A click builds the window once and shows it in front of the main stage. The click also
 * clears the flag, and the flag listener then stops the blinking.
 */
package pro.alvetro.components.feedback.popup;

import javafx.scene.Group;
import javafx.scene.Scene;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.ColorManager;

public class PopupWarningButton extends Group {

    /**
     * Created on the first click and reused afterwards, so the same table pane is shown each time.
     */
    private AlvetroStage warningStage;

    public PopupWarningButton() {
        FontIcon warningIcon = new FontIcon(FontAwesome.WARNING);
        warningIcon.setIconSize(25);
        warningIcon.setIconColor(ColorManager.black);
        getChildren().setAll(warningIcon);
        setFocusTraversable(false);

        setOnMouseClicked(event -> {
            if (warningStage == null) {
                warningStage = new AlvetroStage();
                warningStage.initOwner(MainStageRepository.getInstance().getMainStage());
                warningStage.setScene(new Scene(new PopupRepoPane()));
                warningStage.setTitle("Warnings");
            }
            warningStage.toFront();
            warningStage.show();
            // Clearing the flag here is what ends the blinking started by the listener below.
            PopupManager.getInstance().resetPopupArrived();
        });

        // A change to true starts blinking and a change to false stops it. The flag fires only on
        // real changes, so repeated popups do not restart the blink.
        PopupManager.getInstance().popupArrivedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue)
                GUIHelper.IconBlinkingHelper.getInstance().setBlink(warningIcon);
            else
                GUIHelper.IconBlinkingHelper.getInstance().stopBlink(warningIcon);
        });
    }
}
