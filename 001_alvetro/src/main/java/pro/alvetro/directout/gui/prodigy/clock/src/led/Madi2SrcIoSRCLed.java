/*
 * Clickable on/off LED labelled IN or OUT that shows and toggles one SRC side of a slot. setup
 * sets the label and the click handler. linkToProperties binds the module type from the device
 * status and picks the SRC-in or SRC-out property of the subclass's facade. updateStatus hides the
 * LED unless the module's code supports SRC and isMadiNetbase is true.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;

public abstract class Madi2SrcIoSRCLed

        extends DefaultOnOffLed {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";
    private static final String PARAMETER_INPUT = "input";

    protected ComponentDomainElementFX<Value> toWrap;

    protected int moduleIdx;
    protected int slotIdx;
    protected boolean input;

    @DefaultListenable
    protected ObservableBooleanValue srcEnabled;

    @DefaultListenable
    protected ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> module;

    public Madi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, 40, 20, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx),
                new DefaultControlParameter(PARAMETER_SLOT, slotIdx),
                new DefaultControlParameter(PARAMETER_INPUT, input));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);

        // Input is read here even though it is also a constructor parameter, because the label
        // text and the click handler both depend on it during setup.
        input = (boolean) getParameters().get(PARAMETER_INPUT);
        setText(input ? "IN" : "OUT");

        setOnMouseClicked(event -> {
            ProdigyMadi2SlotFacade slotFacade = getSlotFacade(virtualDeviceFX);

            if (input) {
                // Each click reads the facade's current flag and writes its negation, so the
                // toggle follows the device state rather than the state the LED shows.
                slotFacade.setSrcIn(!slotFacade.isSrcIn());
            } else {
                slotFacade.setSrcOut(!slotFacade.isSrcOut());
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);

        // Starts at EMPTY until the binding supplies a value. The status key is 1-based, so
        // moduleIdx 0 reads network1Module, and its integer code is mapped through getFromCode.
        module = new ReadOnlyObjectWrapper<>(ProdigyData.NetworkSlot.EMPTY);
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (moduleIdx + 1) + "Module");
        module.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) moduleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, moduleProperty.valueProperty()));

        ProdigyMadi2SlotFacade slotFacade = getSlotFacade(virtualDeviceFX);
        if (input) {
            srcEnabled = slotFacade.srcInProperty();
            toWrap = slotFacade.getSrcInComponentDomainElementFX();
        } else {
            srcEnabled = slotFacade.srcOutProperty();
            // An output LED is dimmed to 0.35 opacity while SRC input is off and is fully opaque
            // once it is on.
            opacityProperty().bind(Bindings.when(slotFacade.srcInProperty()).then(1).otherwise(0.35));
            toWrap = slotFacade.getSrcOutComponentDomainElementFX();
        }
    }

    @Override
    public void updateStatus() {
        ProdigyData.NetworkSlot module = this.module.get();
        boolean srcSupported = ProdigyData.NetworkSlot.isSrcSupported(module.getCode());
        boolean isMadiNetbase = module.isMadiNetbase();

        if (srcSupported && isMadiNetbase) {
            // Managed is toggled together with visibility so a hidden LED also gives up its layout
            // space. The selected state is refreshed only while the LED is shown.
            setVisible(true);
            setManaged(true);

            boolean selected = srcEnabled.get();
            setSelected(selected);
        } else {
            setVisible(false);
            setManaged(false);
        }
    }

    protected abstract ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX);

    public ComponentDomainElementFX<Value> getToWrap() {
        return toWrap;
    }
}
