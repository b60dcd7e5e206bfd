/*
 * A clickable on/off LED labelled IN or OUT that shows and toggles the SRC flag of one Netbase Duo
 * slot, which it reaches through a slot facade that subclasses supply. The constructor only stores
 * module index, slot index and input flag as control parameters. setup reads the input flag back
 * for the label and installs the click handler, and linkToProperties reads the indices, builds the
 * warning text and takes the facade's SRC property and domain element. updateStatus then either
 * hides the LED or copies the SRC state into its selected state, so linkToProperties has to run
 * before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.util.clock.SrcPopupHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;

public abstract class NetbaseDuoSRCLed extends DefaultOnOffLed {

    /**
     * Keys under which the constructor stores its arguments; setup and linkToProperties read the
     * values back by the same keys.
     */
    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";
    private static final String PARAMETER_INPUT = "input";

    protected ComponentDomainElementFX<Value> toWrap;
    protected int moduleIdx;
    protected int slotIdx;
    protected boolean input;
    private ObservableStringValue enableWarning;

    /**
     * Taken from the facade in linkToProperties; updateStatus copies its current value into the
     * LED's selected state.
     */
    @DefaultListenable
    protected ObservableBooleanValue srcEnabled;

    public NetbaseDuoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        // The fields are not set here; moduleIdx and slotIdx stay 0 until linkToProperties reads
        // them from the parameters.
        super(virtualDeviceFX, 40, 20, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx), new DefaultControlParameter(PARAMETER_SLOT, slotIdx), new DefaultControlParameter(PARAMETER_INPUT, input));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);

        input = (boolean) getParameters().get(PARAMETER_INPUT);
        // The label is fixed at setup, for example input true gives IN and false gives OUT.
        setText(input ? "IN" : "OUT");

        // Toggles SRC; enabling asks for confirmation when the slot type has a warning
        setOnMouseClicked(event -> {
            var slotFacade = getSlotFacade(virtualDeviceFX);

            // The new value is the inverse of the facade's SRC state as read at click time, not
            // the LED's selected state.
            boolean toSet = !slotFacade.isSrc();
            boolean proceed = true;
            // Only enabling can ask for confirmation; disabling, or a null or blank warning, goes
            // straight to the facade, and a declined popup sends nothing.
            if (toSet && !Objects.isNull(enableWarning) && !enableWarning.get().isBlank()) {
                proceed = SrcPopupHelper.showSrcEnablePopup(this.enableWarning.get());
            }
            if (proceed) {
                slotFacade.setSrc(toSet);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        this.slotIdx = (int) getParameters().get(PARAMETER_SLOT);

        var slotFacade = getSlotFacade(virtualDeviceFX);
        ReadOnlyObjectProperty<NetbaseDuoSlot> typeStatus = slotFacade.typeStatusProperty();
        // Subclasses derive the warning from the slot type property, so the text can follow type
        // changes without relinking.
        this.enableWarning = buildSrcEnableWarningFromSlotType(typeStatus);

        this.srcEnabled = slotFacade.srcProperty();
        this.toWrap = (ComponentDomainElementFX<Value>) slotFacade.getSrcComponentDomainElementFX();
    }

    public void updateStatus() {
        // setManaged(false) also drops the hidden LED from layout, so it takes no space.
        if (isHiddenCondition()) {
            this.setVisible(false);
            this.setManaged(false);
        } else {
            this.setVisible(true);
            this.setManaged(true);

            boolean selected = this.srcEnabled.get();
            this.setSelected(selected);
        }
    }

    protected abstract NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX);
    protected abstract boolean isHiddenCondition();
    protected abstract ObservableStringValue buildSrcEnableWarningFromSlotType(ReadOnlyObjectProperty<NetbaseDuoSlot> typeStatus);

    public ComponentDomainElementFX<Value> getToWrap() {
        return toWrap;
    }
}
