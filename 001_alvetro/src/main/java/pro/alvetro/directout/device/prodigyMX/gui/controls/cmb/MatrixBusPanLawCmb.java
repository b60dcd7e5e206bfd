/*
 * Combo box for choosing the pan law of one matrix stereo configuration. The config is stored as a
 * control parameter in the constructor and read back in linkToProperties, which also takes its
 * pan-law property. updateStatus copies that property into the selection, and the action handler
 * writes a user's choice back through setPanLaw.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.cmb;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrixStereoConfig;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MatrixBusPanLawCmb extends DefaultComboBox<ProdigyMXData.PanLaw> {
    private static final String PARAMETER_STEREO_CONFIG = "stereoConfig";

    private ProdigyMXMatrixStereoConfig stereoConfig;
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXData.PanLaw> panLaw;

    public MatrixBusPanLawCmb(VirtualDeviceFX virtualDeviceFX, ProdigyMXMatrixStereoConfig stereoConfig) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_STEREO_CONFIG, stereoConfig));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setItems(FXCollections.observableArrayList(ProdigyMXData.PanLaw.values()));
        setConverter(new StringConverter<ProdigyMXData.PanLaw>() {
            @Override
            public String toString(ProdigyMXData.PanLaw object) {
                return object.getDescription();
            }

            @Override
            public ProdigyMXData.PanLaw fromString(String string) {
                return null;
            }
        });
        setOnAction(event -> {
            // stereoConfig is only assigned in linkToProperties, so an action that arrives while
            // it is still null is dropped instead of being written.
            if(Objects.isNull(stereoConfig)) {
                return;
            }

            ProdigyMXData.PanLaw selectedItem = getSelectionModel().getSelectedItem();
            // An action with no selected item, such as after the selection is cleared, writes
            // nothing.
            if(Objects.isNull(selectedItem)) {
                return;
            }

            stereoConfig.setPanLaw(selectedItem);
        });
        // The box shows the first enum constant until updateStatus selects the configured pan law.
        getSelectionModel().selectFirst();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The cast relies on the constructor having stored a ProdigyMXMatrixStereoConfig under
        // this key.
        stereoConfig = (ProdigyMXMatrixStereoConfig) getParameters().get(PARAMETER_STEREO_CONFIG);
        panLaw = stereoConfig.panLawProperty();

        wrap(virtualDeviceFX, stereoConfig.getPanLawComponentDomainElementFX());
    }

    @Override
    public void updateStatus() {
        // A programmatic select that changes the value makes ComboBox fire its action, so the
        // handler from setup writes this same pan law back through setPanLaw.
        ProdigyMXData.PanLaw toSelect = panLaw.get();
        getSelectionModel().select(toSelect);
    }

}
