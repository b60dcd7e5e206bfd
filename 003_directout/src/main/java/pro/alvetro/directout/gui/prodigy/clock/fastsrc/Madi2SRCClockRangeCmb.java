/*
 * Combo box for choosing the MADI2 fast source clock range; the chosen range's integer code is
 * written to madi2FastSrcFS. setup offers every ClockRange by its description. linkToProperties
 * fetches the device settings and binds the madi2 input frame type and the madi24FS status flag.
 * updateStatus uses these to select the current range and to dim or brighten the control.
 * linkToProperties has to be called before updateStatus and before the user picks an item, since
 * it assigns every field those steps read.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Combobox to set the clock range for MADI2 fast source (reduced clocks).
 */
public class Madi2SRCClockRangeCmb extends DefaultComboBox<ASMData.ClockRange> {

    /**
     * Integer code of the selected clock range; updateStatus reads it and the action handler
     * writes it.
     */
    private PropertyFX madi2FastSrcFS;

    /**
     * MADI2 fast source switch, read as a Boolean; it gates full opacity.
     */
    private PropertyFX madi2InFastSrc;


    @DefaultListenable
    private ReadOnlyObjectWrapper<ProdigyData.FrameType> frameType;

    @DefaultListenable
    private ReadOnlyBooleanWrapper madi4FS;

    /**
     * Constructor.
     * @param parent  the virtual device this element belongs to
     */
    public Madi2SRCClockRangeCmb(VirtualDeviceFX parent) {
        super(parent);
    }

    @Override
    public void setup(VirtualDeviceFX parent) {
        super.setup(parent);
        setPrefSize(100, 25);

        // offer all clock ranges, shown by their description
        getItems().setAll(ASMData.ClockRange.values());
        setConverter(new StringConverter<ASMData.ClockRange>() {
            @Override
            public String toString(ASMData.ClockRange object) {
                return object.getDescription();
            }
            @Override
            public ASMData.ClockRange fromString(String string) {
                return null;
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX parent) {
        madi2InFastSrc= parent.getProperty("madi2InFastSrc");
        madi2FastSrcFS= parent.getProperty("madi2FastSrcFS");

        // set frametype
        PropertyFX frameTypeProperty = parent.getStatusProperty("madi2InputFrameType");
        frameType = new ReadOnlyObjectWrapper<>();
        // The binding depends on the status property's value, so frameType tracks each new
        // frame-type code as it arrives.
        frameType.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) frameTypeProperty.getValue(Integer.class);
            return ProdigyData.FrameType.getFromCode(code);
        }, frameTypeProperty.valueProperty()));

        // set madi4fs
        PropertyFX madi4FSProperty =  parent.getStatusProperty("madi24FS");
        madi4FS= new ReadOnlyBooleanWrapper();
        madi4FS.bind(Bindings.createBooleanBinding( () -> (Boolean)madi4FSProperty.getValue(Boolean.class), madi4FSProperty.valueProperty()));

        // set event handler
        setOnAction(event -> {
            // Writes the code of the selected range, keeping the device setting in the same
            // integer form that updateStatus decodes.
            madi2FastSrcFS.setValue(getSelectionModel().getSelectedItem().getCode());
        });

        // wrapping
        wrap(parent, madi2FastSrcFS);
    }

    /**
     * Update Control with current status.
     */
    public void updateStatus() {
        // Selects the item matching the device's stored code, so external changes show up on the
        // next status update.
        getSelectionModel().select(ASMData.ClockRange.getFromCode((Integer) madi2FastSrcFS.getValue()));
        // Unboxing into a primitive requires the property to return a non-null Boolean.
        boolean isFastSrc = (Boolean) madi2InFastSrc.getValue(Boolean.class);
        // Half opacity unless all three conditions hold: with fast source true, madi4FS false and
        // FRAME_48K, opacity becomes 1; with any other frame type it stays 0.5.
        double opacity = 0.5;
        if (isFastSrc) {
            boolean madi4FS = this.madi4FS.get();
            ProdigyData.FrameType frameType = this.frameType.get();
            // Objects.equals handles a null frameType without an exception, which keeps the
            // control dimmed.
            if (!madi4FS && Objects.equals(frameType, ProdigyData.FrameType.FRAME_48K)) {
                // MADI2 is fast source
                opacity = 1d;
            }
        }
        // adjust opacity
        setOpacity(opacity);
    }
}
