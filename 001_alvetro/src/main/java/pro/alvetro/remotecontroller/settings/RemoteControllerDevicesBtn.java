/*
 * Lays out one settings row: a fixed spacer, a description label, a flexible placeholder and a
 * square globe button that opens a locally served configuration page in the desktop browser.
 */
package pro.alvetro.remotecontroller.settings;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.ColorManager;

public class RemoteControllerDevicesBtn extends HBox {

    Button ethDeviceBtn = new Button();
    Label descriptionLabel = new Label("Configure Ethernet Device");

    public RemoteControllerDevicesBtn() {
        FontIcon fontIcon = new FontIcon(FontAwesome.GLOBE);
        fontIcon.setIconSize(14);
        fontIcon.setIconColor(ColorManager.white);
        ethDeviceBtn.setGraphic(fontIcon);
        ethDeviceBtn.setPrefWidth(30);
        ethDeviceBtn.setMinWidth(30);
        ethDeviceBtn.setMaxWidth(30);
        // Checked once at construction; in this code the button's disabled state does not follow
        // later changes of the OSC service setting.
        if (!AlvetroPreferencesFacade.getInstance().isOscServiceActive()) {
            ethDeviceBtn.setDisable(true);
        }
        ethDeviceBtn.setOnMouseClicked(event -> {
            try {
                // Targets a page on localhost; I/O and URI errors are logged and the click
                // otherwise does nothing.
                Desktop.getDesktop().browse(new URL("http://localhost:42590/#/api/silent-config/controllers?theme=dark").toURI());
            } catch (IOException | URISyntaxException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });

        StackPane descriptionPane = new StackPane(descriptionLabel);
        descriptionPane.setMinWidth(155);
        // -1 is Region.USE_COMPUTED_SIZE, so the preferred width comes from the label, with 155 as
        // the minimum.
        descriptionPane.setPrefWidth(-1);

        StackPane centerPlaceholder = new StackPane();
        centerPlaceholder.setPrefWidth(335);
        // Negative infinity equals Region.USE_PREF_SIZE, so the placeholder grows no wider than
        // its preferred 335.
        centerPlaceholder.setMaxWidth(Double.NEGATIVE_INFINITY);
        centerPlaceholder.setMinWidth(0);

        getChildren().addAll(GUIHelper.createSpacingH(17), descriptionPane, centerPlaceholder, ethDeviceBtn);
    }
}
