/*
 * A combo box that shows and sets whether one MADI port uses the 48k or 96k frame type, with the
 * port index kept as a control parameter. setup fills the two choices, routes their display text
 * through the subclass's getDescription, and sends each selection to that port's MADI facade.
 * linkToProperties fetches the port's frame96k property, and updateStatus selects the item that
 * matches it. The action handler returns early while frame96k is still null, so a selection made
 * before linking is not sent.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.cmb;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.FrameType;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicAndiamo3MadiFrameTypeCmb extends DefaultComboBox<FrameType> {

    /**
     * Key under which the MADI port index is stored; the action handler and linkToProperties both
     * read the index back from the parameters with it.
     */
    public static final String PARAMETER_IDX = "madiIdx";

    @DefaultListenable
    private ReadOnlyBooleanProperty frame96k;

    public BasicAndiamo3MadiFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, madiIdx));
    }

    /**
     * Supplies the text shown for each frame type, because the converter set in setup delegates to
     * it.
     */
    protected abstract String getDescription(FrameType frameType);

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        GUIHelper.setPrefSize(this, 100d, 25d);

        setItems(FXCollections.observableArrayList(FrameType.FRAME_48K, FrameType.FRAME_96K));

        setConverter(new StringConverter<FrameType>() {
            @Override
            public String toString(FrameType object) {
                return getDescription(object);
            }

            @Override
            public FrameType fromString(String string) {
                return null;
            }
        });

        setOnAction(e -> {
            if (Objects.isNull(frame96k)) {
                return;
            }

            FrameType selectedItem = getSelectionModel().getSelectedItem();
            // Any selection other than FRAME_96K, including no selection at all, sends false,
            // which is the 48k frame.
            boolean is96k = Objects.equals(selectedItem, FrameType.FRAME_96K);
            int madiIdx = (Integer) getParameters().get(PARAMETER_IDX);
            Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(madiIdx).setFrame96k(is96k);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final int madiIdx = (int) getParameters().get(PARAMETER_IDX);
        frame96k = Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(madiIdx).frame96kProperty();
    }

    @Override
    public void updateStatus() {
        // Reads frame96k without a null check, so linkToProperties must run before this; for
        // example, true selects FRAME_96K and false selects FRAME_48K.
        FrameType toSelect = frame96k.get() ? FrameType.FRAME_96K : FrameType.FRAME_48K;
        getSelectionModel().select(toSelect);
    }
}
