/*
 * Supplies the matrix settings rows from the device's 16x4 matrices. Each zero-based row index
 * selects the same entry of getMatrices16x4 for the name field and the pan law, and the mode combo
 * box receives that index directly. These overrides run during the superclass constructor, so they
 * can rely only on home, which is assigned before init.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.settings;

import javafx.scene.Node;
import javafx.scene.control.Label;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.matrix.BussingMode16x4ComboBox;
import pro.alvetro.directout.device.prodigyMP.gui.controls.matrix.MatrixLabelTextField;
import pro.alvetro.directout.device.prodigyMP.gui.controls.matrix.PanLawComboBox;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;

public class ProdigyMPDspMatrix16x4SettingsPane extends ProdigyMPMatrixSettingPane {

    public ProdigyMPDspMatrix16x4SettingsPane(final ProdigyMPHome home) {
        super(home);
    }

    @Override
    protected Node createLabel(final int idx) {
        // Rows 0 to 7 are numbered "1 - " to "8 - ".
        return new Label((idx + 1) + " - ");
    }

    @Override
    protected Node createTextField(final int idx) {
        final ProdigyMPMatrixFacade matrixFacade = ProdigyMPDspFacade.getInstance(home.getVirtualDeviceFX()).getMatrices16x4().get(idx);
        return new MatrixLabelTextField(home.getVirtualDeviceFX(), matrixFacade);
    }

    @Override
    protected Node createModeComboBox(final int idx) {
        return new BussingMode16x4ComboBox(home.getVirtualDeviceFX(), idx);
    }

    @Override
    protected Node createPanLawComboBox(final int idx) {
        final ProdigyMPMatrixFacade matrixFacade = ProdigyMPDspFacade.getInstance(home.getVirtualDeviceFX()).getMatrices16x4().get(idx);
        return new PanLawComboBox(home.getVirtualDeviceFX(), matrixFacade);
    }

}
