/*
 * Popup that loads the save-layout form from the classpath resource layouts/SaveLayout.fxml, hands
 * itself to the form's controller so the form can close it, and is centered on screen.
 */
package pro.alvetro.components.presentation.util.selector.layout;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.stage.Popup;

public class SaveLayoutPopUp extends Popup {

    public SaveLayoutPopUp() throws IOException{
        init();
    }

    private void init() throws IOException {
        FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/SaveLayout.fxml"));
        loader.load();
        SaveLayoutController controller = loader.getController();
        controller.setPopup(this);
        getContent().add((Node) loader.getRoot());

        centerOnScreen();
    }
}
