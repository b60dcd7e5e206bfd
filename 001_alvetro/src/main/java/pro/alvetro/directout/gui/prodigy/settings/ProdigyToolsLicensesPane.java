/*
 * Loads the ToolsLicensesPane layout from the classpath with this object as both root and
 * controller, and exposes the injected grid and the device model to subclasses. A failed load
 * surfaces as an unchecked exception from the constructor.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyToolsLicensesPane extends StackPane {

    protected final VirtualDeviceFX virtualDeviceFX;

    @FXML protected GridPane grid;

    protected ProdigyToolsLicensesPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // The device is stored before this load, because loading may call back into this
        // controller.
        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyToolsLicensesPane.class.getClassLoader().getResource("layouts/prodigy/ToolsLicensesPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }
}
