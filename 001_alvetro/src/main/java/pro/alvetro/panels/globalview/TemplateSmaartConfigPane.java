/*
 * Shows a device's identifier, name and type from SmaartConfig.fxml. It does not override
 * validateAndProceed, so proceeding releases the dialog at once without setting a value.
 */
package pro.alvetro.panels.globalview;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import pro.alvetro.domain.data.VirtualDevice;

public class TemplateSmaartConfigPane extends TemplateConfigPane {

    @FXML private GridPane grid;

    @FXML private Label pIDLabel;
    @FXML private Label devTypeLabel;
    @FXML private Label devNameLabel;

    TemplateSmaartConfigPane(VirtualDevice virtualDevice) {
        super(virtualDevice, "layouts/SmaartConfig.fxml");
    }

    @Override
    protected void initialize() {
        VirtualDevice tmpDevice = virtualDeviceRef.get();

        // A reclaimed device leaves the labels as the layout defines them.
        if (tmpDevice == null) return;

        pIDLabel.setText("" + tmpDevice.getProjectIdentifier());
        devNameLabel.setText(tmpDevice.getName());
        devTypeLabel.setText(tmpDevice.getDeviceType());
    }
}
