/*
 * The MADI 2 counterpart of the clock range combo box, which uses madi2FastSrcFS for the range
 * code and madi2InFastSrc for the enable flag. The madi2InputFrameType and madi24FS statuses feed
 * bindings. linkToProperties has to be called before updateStatus, because it creates the bindings
 * and resolves the properties that updateStatus reads. updateStatus selects the range that matches
 * the stored code, and gives full opacity only when fast SRC is on, the frame type is FRAME_48K
 * and the 4FS flag is false.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2SRCClockRangeCmb extends DefaultComboBox<ProdigyData.ClockRange> {
    /**
     * Numeric code of the chosen range, set from the selection and read back to drive it.
     */
    private PropertyFX madi2FastSrcFS;
    /**
     * Enable flag, which gates whether updateStatus can make the control fully opaque.
     */
    private PropertyFX madi2InFastSrc;
    /**
     * Frame type, derived from the madi2InputFrameType status code by a binding.
     */
    @DefaultListenable
    private ReadOnlyObjectWrapper<ProdigyData.FrameType> frameType;
    /**
     * Bound to madi24FS; a true value keeps the control dimmed.
     */
    @DefaultListenable
    private ReadOnlyBooleanWrapper madi4FS;

    public Madi2SRCClockRangeCmb(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(100, 25);
        // Lists every ClockRange constant, in declaration order.
        getItems().setAll(ProdigyData.ClockRange.values());
        setConverter(new StringConverter<ProdigyData.ClockRange>() {
            @Override
            public String toString(final ProdigyData.ClockRange object) {
                return object.getDescription();
            }

            @Override
            public ProdigyData.ClockRange fromString(final String string) {
                return null;
            }
        });
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        madi2InFastSrc = virtualDeviceFX.getProperty("madi2InFastSrc");
        madi2FastSrcFS = virtualDeviceFX.getProperty("madi2FastSrcFS");

        final PropertyFX frameTypeProperty = virtualDeviceFX.getStatusProperty("madi2InputFrameType");
        frameType = new ReadOnlyObjectWrapper<>();
        this.frameType.bind(Bindings.createObjectBinding(() -> {
                    final Integer code = (Integer) frameTypeProperty.getValue(Integer.class);
                    return ProdigyData.FrameType.getFromCode(code);
                },
                frameTypeProperty.valueProperty()));

        final PropertyFX madi4FSProperty = virtualDeviceFX.getStatusProperty("madi24FS");
        madi4FS = new ReadOnlyBooleanWrapper();
        madi4FS.bind(Bindings.createBooleanBinding(() ->
                        (Boolean) madi4FSProperty.getValue(Boolean.class),
                madi4FSProperty.valueProperty()));

        // A user pick sends the range's code to the device.
        setOnAction(e -> madi2FastSrcFS.setValue(this.getSelectionModel().getSelectedItem().getCode()));
        wrap(virtualDeviceFX, madi2FastSrcFS);
    }

    public void updateStatus() {
        // The selection follows the device value, so an outside change to madi2FastSrcFS shows up
        // on the next updateStatus call.
        this.getSelectionModel().select(ProdigyData.ClockRange.getFromCode((Integer) madi2FastSrcFS.getValue()));

        // fully visible only with fast SRC on, 48k framing and no 4FS
        boolean isFastSrc = (Boolean) madi2InFastSrc.getValue(Boolean.class);
        // Starts dimmed. For example, with fast SRC on, FRAME_48K and 4FS false the opacity
        // becomes 1; otherwise it stays 0.5.
        double opacity = 0.5;
        if (isFastSrc) {
            final boolean madi4FS = this.madi4FS.get();
            final ProdigyData.FrameType frameType = this.frameType.get();
            if (!madi4FS && Objects.equals(frameType, ProdigyData.FrameType.FRAME_48K))
                opacity = 1;
        }
        this.setOpacity(opacity);
    }
}
