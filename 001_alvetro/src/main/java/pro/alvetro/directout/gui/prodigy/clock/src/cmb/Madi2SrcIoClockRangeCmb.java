/*
 * Lets the user pick a slot's source clock range and mirrors the device's current value back into
 * the selection. linkToProperties reads the module and slot indices, then takes the range,
 * SRC-input and frame-type properties from the subclass's getSlotFacade. setup fills the list and
 * sends each user pick to the same facade. updateStatus selects the facade's range and dims the
 * box unless SRC input is on at a 48k frame type.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.cmb;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcIoClockRangeCmb

        extends DefaultComboBox<ProdigyData.ClockRange> {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";

    protected int moduleIdx;
    protected int slotIdx;

    @DefaultListenable
    protected ReadOnlyObjectProperty<ProdigyData.ClockRange> clockRange;

    @DefaultListenable
    protected ReadOnlyBooleanProperty srcActive;

    @DefaultListenable
    protected ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.FrameType> frameType;

    public Madi2SrcIoClockRangeCmb(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx),
                new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 100, 25);

        // Every ClockRange constant is offered in declaration order, and the converter below
        // displays each one by its description.
        setItems(FXCollections.observableArrayList(ProdigyData.ClockRange.values()));
        setConverter(new StringConverter<ProdigyData.ClockRange>() {
            @Override
            public String toString(ProdigyData.ClockRange object) {
                return object.getDescription();
            }

            @Override
            public ProdigyData.ClockRange fromString(String string) {
                // Text is not converted back into a range; this always returns null.
                return null;
            }
        });

        setOnAction(event -> {
            ProdigyData.ClockRange selectedItem = getSelectionModel().getSelectedItem();
            // Skips a cleared selection, so null is never sent to the facade.
            if (selectedItem == null) {
                return;
            }

            ProdigyMadi2SlotFacade slotFacade = getSlotFacade(virtualDeviceFX);
            slotFacade.setSrcFs(selectedItem);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The indices are restored before getSlotFacade is called, so the subclass's
        // implementation can use them.
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);

        ProdigyMadi2SlotFacade slotFacade = getSlotFacade(virtualDeviceFX);
        clockRange = slotFacade.srcFsProperty();
        srcActive = slotFacade.srcInProperty();
        frameType = slotFacade.frameTypeStatusProperty();

        // The facade's source-FS domain element is handed to wrap together with the device.
        wrap(virtualDeviceFX, slotFacade.getSrcFSComponentDomainElementFX());
    }

    @Override
    public void updateStatus() {
        ProdigyData.ClockRange toSelect = clockRange.get();
        getSelectionModel().select(toSelect);

        // Opacity stays at 0.5 unless SRC input is active and the frame type equals FRAME_48K. For
        // example, SRC on with any other frame type still gives 0.5, and Objects.equals keeps a
        // null frame type on the dimmed path.
        double opacity = 0.5;
        boolean isSrcActive = srcActive.get();
        if (isSrcActive) {
            ProdigyMadi2SlotFacade.FrameType frameType = this.frameType.get();
            if (Objects.equals(frameType, ProdigyMadi2SlotFacade.FrameType.FRAME_48K)) {
                opacity = 1;
            }
        }

        setOpacity(opacity);
    }

    protected abstract ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX);
}
