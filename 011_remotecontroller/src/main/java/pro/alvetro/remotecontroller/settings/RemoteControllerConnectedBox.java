/*
 * Shows one settings row: a label reading "HCONTROL Running", followed by an empty fixed-width
 * spacer and a connection LED. The LED is a RemoteControllerConnectedLed, which recolours itself
 * from the controller-connected preference.
 */
package pro.alvetro.remotecontroller.settings;

import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.ColorManager;

public class RemoteControllerConnectedBox extends HBox {

    Label descriptionLabel;
    /**
     * The LED is held through the ReadOnlyLed type, but this box is always given a
     * RemoteControllerConnectedLed.
     */
    ReadOnlyLed controllerConnectedLed = new RemoteControllerConnectedLed();

    public RemoteControllerConnectedBox() {
        descriptionLabel = new Label("HCONTROL Running");
        FontIcon fontIcon = new FontIcon(FontAwesome.GLOBE);
        fontIcon.setIconSize(14);
        fontIcon.setIconColor(ColorManager.white);


        // Setting min, pref and max to 30 pins the LED at exactly 30 pixels, so the row layout
        // never stretches or shrinks it.
        controllerConnectedLed.setPrefWidth(30);
        controllerConnectedLed.setMinWidth(30);
        controllerConnectedLed.setMaxWidth(30);

        // This check reads the OSC service flag only once, at construction; later changes to that
        // flag do not enable or disable the LED here.
        if (! AlvetroPreferencesFacade.getInstance().isOscServiceActive()) {
            controllerConnectedLed.setDisable(true);
        }

        StackPane descriptionPane = new StackPane(descriptionLabel);
        descriptionPane.setMinWidth(145);
        // A pref width of -1 means "compute from content" (Region.USE_COMPUTED_SIZE), so the label
        // pane grows with its text but never drops below 145.
        descriptionPane.setPrefWidth(-1);

        StackPane centerPlaceholder = new StackPane();
        // With max width tied to the pref size, the placeholder takes up to 345 pixels and pushes
        // the LED toward the right. A min of 0 lets it collapse first when the row is narrow.
        centerPlaceholder.setPrefWidth(345);
        centerPlaceholder.setMaxWidth(USE_PREF_SIZE);
        centerPlaceholder.setMinWidth(0);

        // Child order is the visual order from left to right: a 9-pixel gap, the label, the
        // spacer, then the LED.
        getChildren().addAll(GUIHelper.createSpacingH(9), descriptionPane, centerPlaceholder, controllerConnectedLed);
    }
}
