/*
 * Supplies the matrix settings rows from the device's 8x8 matrices. Each zero-based row index
 * selects the same entry of getMatrices8x8 for the name field and the pan law, and the mode combo
 * box receives that index directly. Like every override here, these run during the superclass
 * constructor and can use only home.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.settings;

import javafx.scene.Node;
import javafx.scene.control.Label;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.matrix.BussingMode8x8ComboBox;
import pro.alvetro.directout.device.prodigyMP.gui.controls.matrix.MatrixLabelTextField;
import pro.alvetro.directout.device.prodigyMP.gui.controls.matrix.PanLawComboBox;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspMatrix8x8SettingsPane extends ProdigyMPMatrixSettingPane {

    public ProdigyMPDspMatrix8x8SettingsPane(final ProdigyMPHome home) {
        super(home);
    }

    @Override
    protected Node createLabel(final int idx) {
        // Example: row 0 reads "9 - " and row 7 reads "16 - ", continuing after the 16x4 pane's 1
        // to 8, while get(idx) still uses the zero-based index.
        return new Label((idx + 9) + " - ");
    }

    @Override
    protected Node createTextField(final int idx) {
        final ProdigyMPMatrixFacade matrixFacade = ProdigyMPDspFacade.getInstance(home.getVirtualDeviceFX()).getMatrices8x8().get(idx);
        return new MatrixLabelTextField(home.getVirtualDeviceFX(), matrixFacade);
    }

    @Override
    protected Node createModeComboBox(final int idx) {
        return new BussingMode8x8ComboBox(home.getVirtualDeviceFX(), idx);
    }

    @Override
    protected Node createPanLawComboBox(final int idx) {
        final ProdigyMPMatrixFacade matrixFacade = ProdigyMPDspFacade.getInstance(home.getVirtualDeviceFX()).getMatrices8x8().get(idx);
        return new PanLawComboBox(home.getVirtualDeviceFX(), matrixFacade);
    }

}
