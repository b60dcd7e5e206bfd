/*
 * On/off LED that shows and toggles either a slot's SRC input or its SRC output switch, chosen by
 * the input parameter. setup labels it IN or OUT, and on click flips the matching flag through the
 * slot facade. linkToProperties picks the matching property and domain element, and for OUT ties
 * the opacity to the SRC input state. updateStatus hides the LED when the subclass says so, and
 * otherwise lights it from the chosen property.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;

public abstract class Madi2SrcIoSRCLed extends DefaultOnOffLed {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";
    private static final String PARAMETER_INPUT = "input";

    /**
     * Set in linkToProperties and exposed through getToWrap for callers that wrap this LED's
     * domain element.
     */
    protected ComponentDomainElementFX<Value> toWrap;

    protected int moduleIdx;
    protected int slotIdx;
    protected boolean input;

    @DefaultListenable
    protected ObservableBooleanValue srcEnabled;

    public Madi2SrcIoSRCLed(VirtualDeviceFX virtualDevice, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDevice, 40d, 20d, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx), new DefaultControlParameter(PARAMETER_SLOT, slotIdx), new DefaultControlParameter(PARAMETER_INPUT, input));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDevice) {
        removeStandardTextListener();
        setShowText(true);

        // input is read here, so linkToProperties depends on setup having run; until then input
        // stays false and the OUT branch is taken.
        input = (boolean) getParameters().get(PARAMETER_INPUT);
        setText(input ? "IN" : "OUT");

        setOnMouseClicked(event -> {
            ProdigyMadi2SlotFacade slotFacade = getSlotFacade(virtualDevice);
            // Each click reads the facade's current value and writes its inverse; for example,
            // isSrcIn true leads to setSrcIn(false).
            if (input) {
                slotFacade.setSrcIn(!slotFacade.isSrcIn());
            } else {
                slotFacade.setSrcOut(!slotFacade.isSrcOut());
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);

        ProdigyMadi2SlotFacade slotFacade = getSlotFacade(virtualDevice);
        if (input) {
            srcEnabled = slotFacade.srcInProperty();
            toWrap = (ComponentDomainElementFX) slotFacade.getSrcInComponentDomainElementFX();
        } else {
            srcEnabled = slotFacade.srcOutProperty();
            // The binding stays in place: the OUT LED is at full opacity while SRC input is on and
            // at 0.35 otherwise.
            opacityProperty().bind(Bindings.when(slotFacade.srcInProperty()).then(1d).otherwise(0.35));
            toWrap = (ComponentDomainElementFX) slotFacade.getSrcOutComponentDomainElementFX();
        }
    }

    public void updateStatus() {
        if (isHiddenCondition()) {
            setVisible(false);
            // Clearing managed as well as visible frees the LED's space in the layout.
            setManaged(false);
            return;
        }
        setVisible(true);
        setManaged(true);

        boolean selected = srcEnabled.get();
        setSelected(selected);
    }

    protected abstract ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDevice);

    /**
     * The subclass decides when this LED is hidden.
     */
    protected abstract boolean isHiddenCondition();

    public ComponentDomainElementFX<Value> getToWrap() {
        return toWrap;
    }
}
