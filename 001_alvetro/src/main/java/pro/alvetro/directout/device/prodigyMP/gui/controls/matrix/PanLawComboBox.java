/*
 * Selects the pan law of one matrix from every ProdigyMPData.PanLaw constant, each shown by its
 * description. The matrix facade comes in through the constructor as the "matrixFacade" parameter.
 * linkToProperties reads it back to bind panLawProperty, route selections to setPanLaw and pass
 * the pan-law domain element to wrap. updateStatus mirrors the facade's current pan law into the
 * selection and reads panLawProperty, so it needs linkToProperties to have run.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.matrix;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PanLawComboBox extends DefaultComboBox<ProdigyMPData.PanLaw> {

    @DefaultListenable private ReadOnlyObjectProperty<ProdigyMPData.PanLaw> panLawProperty;

    public PanLawComboBox(VirtualDeviceFX virtualDeviceFX, ProdigyMPMatrixFacade matrixFacade) {
        super(virtualDeviceFX, new DefaultControlParameter[]{new DefaultControlParameter("matrixFacade", matrixFacade)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefWidth(90.0);
        setItems(FXCollections.observableArrayList(ProdigyMPData.PanLaw.values()));
        // Only the display direction is implemented; fromString returns null, so typed text is
        // never turned into a PanLaw.
        setConverter(new StringConverter<ProdigyMPData.PanLaw>() {
            @Override
            public String toString(ProdigyMPData.PanLaw object) {
                return object.getDescription();
            }

            @Override
            public ProdigyMPData.PanLaw fromString(String string) {
                return null;
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMPMatrixFacade matrixFacade = (ProdigyMPMatrixFacade)getParameters().get("matrixFacade");
        panLawProperty = matrixFacade.panLawProperty();
        // The action handler writes whatever item is selected at that moment to the matrix facade.
        setOnAction(event -> {
            matrixFacade.setPanLaw(getSelectionModel().getSelectedItem());
        });
        wrap(virtualDeviceFX, new ComponentDomainElementFX[]{matrixFacade.getPanLawComponentDomainElementFX()});
    }

    public void updateStatus() {
        getSelectionModel().select(panLawProperty.get());
    }
}
