/*
 * Combo box for choosing the MADI1 fast source clock range; the chosen range's integer code is
 * written to the device setting madi1FastSrcFS. setup fills the list with every ClockRange,
 * labelled by its description. linkToProperties looks up the device settings and binds two derived
 * status values, the input frame type and the madi14FS flag, and updateStatus reads them back to
 * select the current range and set the opacity. linkToProperties must run before updateStatus or
 * any selection, because both use the fields it assigns.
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
 * Combobox to set the clock range for MADI1 fast source (reduced clocks).
 */
public class Madi1SRCClockRangeCmb extends DefaultComboBox<ASMData.ClockRange> {

    /**
     * Holds the selected clock range as an integer code; read by updateStatus and written by the
     * action handler.
     */
    private PropertyFX madi1FastSrcFS;

    /**
     * Fast source switch for MADI1; only while it reads true can the control become fully opaque.
     */
    private PropertyFX madi1InFastSrc;

    @DefaultListenable
    private ReadOnlyObjectWrapper<ProdigyData.FrameType> frameType;

    @DefaultListenable
    private ReadOnlyBooleanWrapper madi4FS;

    /**
     * Constructor.
     * @param parent  the virtual device this element belongs to
     */
    public Madi1SRCClockRangeCmb(VirtualDeviceFX parent) {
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
        madi1InFastSrc= parent.getProperty("madi1InFastSrc");
        madi1FastSrcFS= parent.getProperty("madi1FastSrcFS");


        // set frametype
        PropertyFX frameTypeProperty = parent.getStatusProperty("madi1InputFrameType");
        frameType = new ReadOnlyObjectWrapper<>();
        // Recomputed whenever the status property's value changes, so frameType always holds the
        // enum for the latest frame-type code.
        frameType.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) frameTypeProperty.getValue(Integer.class);
            return ProdigyData.FrameType.getFromCode(code);
        }, frameTypeProperty.valueProperty()));

        // set madi4fs
        PropertyFX madi4FSProperty =  parent.getStatusProperty("madi14FS");
        madi4FS= new ReadOnlyBooleanWrapper();
        madi4FS.bind(Bindings.createBooleanBinding( () -> (Boolean)madi4FSProperty.getValue(Boolean.class), madi4FSProperty.valueProperty()));

        // set event handler
        setOnAction(event -> {
            // Sends the code of the chosen ClockRange, not the enum itself, back to the device
            // setting.
            madi1FastSrcFS.setValue(getSelectionModel().getSelectedItem().getCode());
        });

        // wrapping
        wrap(parent, madi1FastSrcFS);
    }

    /**
     * Update Control with current status.
     */
    public void updateStatus() {
        // Maps the stored code back to its ClockRange so the shown item follows the device,
        // including changes made outside this control.
        getSelectionModel().select(ASMData.ClockRange.getFromCode((Integer) madi1FastSrcFS.getValue()));
        Boolean isFastSrc = (Boolean) madi1InFastSrc.getValue(Boolean.class);
        // Dimmed by default; for example, fast source true, madi4FS false and FRAME_48K give 1.0,
        // while madi4FS true gives 0.5 whatever the frame type.
        double opacity = 0.5;
        // The Boolean is unboxed here, so the property must yield a non-null value.
        if (isFastSrc) {
            boolean madi4FS = this.madi4FS.get();
            ProdigyData.FrameType frameType = this.frameType.get();
            // Objects.equals lets a null frameType through without throwing; the control then
            // simply stays dimmed.
            if (!madi4FS && Objects.equals(frameType, ProdigyData.FrameType.FRAME_48K)) {
                // MADI1 is fast source
                opacity = 1.0;
            }
        }
        // adjust opacity
        setOpacity(opacity);
    }
}
