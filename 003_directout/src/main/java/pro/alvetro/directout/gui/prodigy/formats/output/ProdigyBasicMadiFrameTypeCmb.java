/*
 * Abstract combo box for a MADI output frame type, where the device property it edits is chosen by
 * a slot index passed in as a control parameter. setup lists every FrameType and takes its display
 * converter from the subclass. linkToProperties resolves the property and writes the selected
 * type's integer code on each action. updateStatus maps the stored code back to a FrameType and
 * selects it, so it depends on linkToProperties having run first.
 */
package pro.alvetro.directout.gui.prodigy.formats.output;

import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyBasicMadiFrameTypeCmb extends DefaultComboBox<ProdigyData.FrameType> {

    /**
     * Key under which the zero-based slot index is stored in the control parameters and read back
     * in linkToProperties.
     */
    public static final String PARAMETER_INDEX = "slotIndex";

    private PropertyFX clockRange;
    private PropertyFX frameType;

    protected ProdigyBasicMadiFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int slotIndex) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, slotIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        GUIHelper.setPrefSize(this, 100, 25);
        setItems(FXCollections.observableArrayList(ProdigyData.FrameType.values()));
        setConverter(getTheConverter());
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        clockRange = virtualDeviceFX.getProperty("clockRange");
        int slotIndex = (int) getParameters().get(PARAMETER_INDEX);
        // Slot indices are zero-based but property names are one-based, so index 0 resolves
        // "madi1OutputFrameType" and index 1 resolves "madi2OutputFrameType".
        frameType = virtualDeviceFX.getProperty("madi" + (slotIndex + 1) + "OutputFrameType");
        setOnAction(event -> {
            ProdigyData.FrameType selectedItem = getSelectionModel().getSelectedItem();
            int code = selectedItem.getCode();
            frameType.setValue(code);
        });
        wrap(virtualDeviceFX, frameType);
    }

    public void updateStatus() {
        Integer value = (Integer) frameType.getValue();
        ProdigyData.FrameType fromCode = ProdigyData.FrameType.getFromCode(value);
        getSelectionModel().select(fromCode);
    }

    /**
     * Decides how each FrameType is rendered; setup calls it once and installs the result as the
     * converter.
     */
    protected abstract StringConverter<ProdigyData.FrameType> getTheConverter();
}
