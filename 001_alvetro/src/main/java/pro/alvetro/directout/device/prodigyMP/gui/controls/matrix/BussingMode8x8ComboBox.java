/*
 * Lets the user choose the bussing mode of one 8x8 matrix, picked by idx from the DSP facade's
 * list of 8x8 matrices. setup builds the combo box, linkToProperties binds it to that matrix
 * facade and to the device's settingsMode property, and updateStatus copies the facade's mode into
 * the selection and locks the control in show mode. The calls must come in that order:
 * linkToProperties uses the combo box made in setup, and updateStatus reads fields set in
 * linkToProperties.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.matrix;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tooltip;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BussingMode8x8ComboBox extends DefaultStackPane {

    @DefaultListenable private ReadOnlyObjectProperty<ProdigyMPData.BussingMode> modeProperty;
    private PropertyFX settingsMode;

    private ComboBox<ProdigyMPData.BussingMode> comboBox;
    private Tooltip configTooltip;

    public BussingMode8x8ComboBox(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, new DefaultControlParameter[]{new DefaultControlParameter("idx", idx)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        comboBox = new ComboBox<>();
        GUIHelper.setPrefWidth(comboBox, 210.0);
        comboBox.setItems(FXCollections.observableArrayList(ProdigyMPData.matrix8x8BussingModes));
        // Items display their 8x8 description; fromString returns null, so the converter does no
        // parsing of typed text.
        comboBox.setConverter(new StringConverter<ProdigyMPData.BussingMode>() {
            @Override
            public String toString(ProdigyMPData.BussingMode object) {
                return object.getMatrix8x8Description();
            }

            @Override
            public ProdigyMPData.BussingMode fromString(String string) {
                return null;
            }
        });

        configTooltip = ProdigyTooltipHelper.createConfigTooltip();
        getChildren().setAll(comboBox);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");

        int idx = (int)getParameters().get("idx");
        ProdigyMPMatrixFacade matrixFacade = (ProdigyMPMatrixFacade) ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMatrices8x8().get(idx);
        modeProperty = matrixFacade.bussingModeProperty();
        // Every selection the combo box reports as an action is written straight to the matrix
        // facade chosen by idx.
        comboBox.setOnAction(event -> {
            matrixFacade.setBussingMode(comboBox.getSelectionModel().getSelectedItem());
        });
    }

    public void updateStatus() {
        comboBox.getSelectionModel().select(modeProperty.get());
        boolean isShow = settingsMode.getValue().equals(ASMData.SettingsMode.SHOW.getCode());
        comboBox.setDisable(isShow);
        // The tooltip goes on this pane rather than the disabled combo box, since a disabled
        // control receives no mouse events to trigger it.
        if (isShow)
            Tooltip.install(this, configTooltip);
        else
            Tooltip.uninstall(this, configTooltip);
    }
}
