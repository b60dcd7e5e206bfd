/*
 * Edits the label of one matrix in a text field, with the matrix facade passed in at construction
 * and kept as the "matrixFacade" parameter. linkToProperties binds the field to the facade's label
 * property and sets the action that writes the typed text back through setLabel. updateStatus then
 * refreshes the text from the facade, so it must run after linkToProperties.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.matrix;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MatrixLabelTextField extends DefaultTextField {

    @DefaultListenable private ReadOnlyStringProperty labelProperty;

    public MatrixLabelTextField(VirtualDeviceFX virtualDeviceFX, ProdigyMPMatrixFacade matrixFacade) {
        super(virtualDeviceFX, new DefaultControlParameter[]{new DefaultControlParameter("matrixFacade", matrixFacade)});
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 180.0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMPMatrixFacade matrixFacade = (ProdigyMPMatrixFacade) getParameters().get("matrixFacade");
        labelProperty = matrixFacade.labelProperty();
        setAction(() -> matrixFacade.setLabel(getText()));
        // Hands the facade's label domain element to the inherited wrap method for this field.
        wrap(virtualDeviceFX, new ComponentDomainElementFX[]{matrixFacade.getLabelComponentDomainElementFX()});
    }

    public void updateStatus() {
        setText(labelProperty.get());
    }
}
