/*
 * Combo box that shows a slot's clock range and sends the user's choice to the device. setup fills
 * it with every ClockRange constant, shows each as its description, and passes a new pick to the
 * slot facade's setSrcFs. linkToProperties takes the facade's range, SRC-input and frame-type
 * properties and wraps the SRC FS domain element. updateStatus copies the device's range into the
 * selection and dims the box unless SRC input is on and the frame type is 48k.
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
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcIoClockRangeCmb extends DefaultComboBox<ASMData.ClockRange> {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";

    protected int moduleIdx;
    protected int slotIdx;

    @DefaultListenable
    protected ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;
    @DefaultListenable
    protected ReadOnlyBooleanProperty srcActive;
    @DefaultListenable
    protected ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.FrameType> frameType;

    public Madi2SrcIoClockRangeCmb(VirtualDeviceFX virtualDevice, int moduleIdx, int slotIdx) {
        super(virtualDevice, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx), new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDevice) {
        super.setup(virtualDevice);
        GUIHelper.setPrefSize(this, 100d, 25d);

        // The list holds all enum constants in declaration order, so every range can be picked.
        setItems(FXCollections.observableArrayList(ASMData.ClockRange.values()));

        setConverter(new StringConverter<ASMData.ClockRange>() {
            @Override
            public String toString(ASMData.ClockRange object) {
                // Only the description is shown; two constants with the same description would
                // look alike.
                return object.getDescription();
            }

            @Override
            public ASMData.ClockRange fromString(String string) {
                // Typed text never turns into a range, because this always returns null.
                return null;
            }
        });

        setOnAction(event -> {
            ASMData.ClockRange selectedItem = getSelectionModel().getSelectedItem();
            // With no selection nothing is sent, which covers a cleared selection.
            if (selectedItem == null) {
                return;
            }
            // The facade is fetched when the user acts, not cached from setup.
            ProdigyMadi2SlotFacade slotFacade = getSlotFacade(virtualDevice);
            slotFacade.setSrcFs(selectedItem);
        });

    }

    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);

        ProdigyMadi2SlotFacade slotFacade = getSlotFacade(virtualDevice);
        clockRange = slotFacade.srcFsProperty();
        srcActive = slotFacade.srcInProperty();
        frameType = slotFacade.frameTypeStatusProperty();
        wrap(virtualDevice, (ComponentDomainElementFX) slotFacade.getSrcFSComponentDomainElementFX());
    }

    public void updateStatus() {
        ASMData.ClockRange toSelect = clockRange.get();
        // In JavaFX, selecting here changes the combo value, which fires onAction, so the device's
        // own range can be sent back through setSrcFs.
        getSelectionModel().select(toSelect);

        boolean srcActive = this.srcActive.get();

        // Full opacity only when SRC input is active and the frame type is FRAME_48K. For example,
        // active at another frame type gives 0.5, and inactive gives 0.5 whatever the frame type.
        double opacity = 0.5d;
        if (srcActive) {
            ProdigyMadi2SlotFacade.FrameType frameType = this.frameType.get();

            if (Objects.equals(frameType, ProdigyMadi2SlotFacade.FrameType.FRAME_48K)) {
                opacity = 1;
            }
        }
        setOpacity(opacity);
    }

    /**
     * Supplies the slot facade that both reads and writes go through.
     */
    protected abstract ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDevice);
}
