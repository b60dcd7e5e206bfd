/*
 * Base for drop-downs that pick the frame type of one MADI output slot. setup lists every
 * ProdigyData.FrameType value and installs the converter that each subclass supplies, which only
 * changes how the entries are labelled. linkToProperties binds the slot's OutputFrameType property
 * and writes the chosen type's code on each action. updateStatus maps the stored code back to a
 * FrameType and selects it, and it depends on linkToProperties having assigned frameType.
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
        final int slotIndex = (int) getParameters().get("slotIndex");
        // The literal "slotIndex" equals PARAMETER_INDEX. The index is zero-based, so slot 0 binds
        // "madi1OutputFrameType".
        frameType = virtualDeviceFX.getProperty("madi" + (slotIndex + 1) + "OutputFrameType");
        setOnAction(event -> {
            final ProdigyData.FrameType selectedItem = getSelectionModel().getSelectedItem();
            final int code = selectedItem.getCode();
            frameType.setValue(code);
        });
        wrap(virtualDeviceFX, frameType);
    }

    public void updateStatus() {
        // The property holds the integer code that the action handler wrote, not the enum itself,
        // hence the cast and the getFromCode lookup.
        final Integer value = (Integer) frameType.getValue();
        final ProdigyData.FrameType fromCode = ProdigyData.FrameType.getFromCode(value);
        getSelectionModel().select(fromCode);
    }

    protected abstract StringConverter<ProdigyData.FrameType> getTheConverter();
}
