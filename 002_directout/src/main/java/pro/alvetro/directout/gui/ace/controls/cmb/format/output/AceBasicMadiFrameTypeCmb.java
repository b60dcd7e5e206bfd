/*
 * Shared base for combo boxes that pick one MADI port's output frame type. setup lists every
 * FrameType and writes the user's choice through that port's facade. linkToProperties fetches the
 * clock range from the clock facade and the output frame type from the port facade, and
 * updateStatus copies the device value into the selection. Subclasses supply only the text
 * converter, through getTheConverter, which setup calls once. linkToProperties must run before
 * updateStatus; until then the action handler does nothing.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.format.output;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData.ClockRange;
import pro.alvetro.directout.controller.json.ace.AceData.FrameType;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceBasicMadiFrameTypeCmb extends DefaultComboBox<FrameType> {
    public static final String PARAMETER_INDEX = "madiIdx";

    /**
     * Linked from the device-wide clock facade rather than the port facade, so every port's combo
     * on the same device reads the same clock range.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ClockRange> clockRange;

    @DefaultListenable
    private ReadOnlyObjectProperty<FrameType> outputFrameType;

    protected AceBasicMadiFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Styling and sizing happen here, so subclasses that override setup can add further style
        // classes after calling this method.
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        GUIHelper.setPrefSize(this, 100, 25);
        ObservableList<FrameType> items = FXCollections.observableArrayList(FrameType.values());
        setItems(items);

        // The subclass picks the converter, standard or legacy descriptions, so the item list and
        // the values written stay identical across both.
        setConverter(getTheConverter());

        setOnAction(event -> {
            // Ignores actions fired before linking, and actions with an empty selection.
            if (outputFrameType == null) return;
            FrameType toSet = getSelectionModel().getSelectedItem();
            if (toSet == null) return;

            int idx = (int) getParameters().get(PARAMETER_INDEX);
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);
            madiFacade.setOutputFrameType(toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX){
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();
        clockRange = clockFacade.clockRangeProperty();
        // The port index from the control parameters selects which MADI port facade supplies the
        // output frame type.
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);
        outputFrameType = madiFacade.outputFrameTypeProperty();
        wrap(virtualDeviceFX, madiFacade.getOutputFrameTypeComponentDomainElementFX());
    }

    public void updateStatus() {
        FrameType toSelect = outputFrameType.get();
        getSelectionModel().select(toSelect);
    }

    /**
     * Called once from setup; the converter returned must render every FrameType, because all of
     * them are listed.
     */
    protected abstract StringConverter<FrameType> getTheConverter();
}
