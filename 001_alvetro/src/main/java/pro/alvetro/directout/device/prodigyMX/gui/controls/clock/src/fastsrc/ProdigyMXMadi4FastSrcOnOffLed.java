/*
 * Clickable on/off LED for fast SRC in or out on one slot of a network module. A click toggles the
 * chosen direction on the slot facade. The output LED is dimmed whenever SRC in is off. The module
 * type comes from the device status property "network<n>Module". updateStatus shows the LED only
 * for a MADI4 netbase module whose code is not SRC-supported, and only then mirrors the SRC flag
 * as the selected state.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.fastsrc;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi4FastSrcOnOffLed extends DefaultOnOffLed {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";
    private static final String PARAMETER_INPUT = "input";

    protected int moduleIdx;
    protected int slotIdx;
    protected boolean input;

    @DefaultListenable
    protected ObservableBooleanValue fastSrc;

    @DefaultListenable
    protected ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> module;

    public ProdigyMXMadi4FastSrcOnOffLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, 40.0, 20.0,
                new DefaultControlParameter(PARAMETER_MODULE, moduleIdx),
                new DefaultControlParameter(PARAMETER_SLOT, slotIdx),
                new DefaultControlParameter(PARAMETER_INPUT, input)
                );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);

        // linkToProperties uses input without setting it, so it depends on this assignment having
        // run first.
        this.input = (boolean) getParameters().get(PARAMETER_INPUT);
        setText( this.input ? "IN" : "OUT" );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);

        // The slot type starts as EMPTY and is then bound to the device status, so it follows
        // whatever code the device reports.
        module = new ReadOnlyObjectWrapper<>(ProdigyData.NetworkSlot.EMPTY);

        ProdigyMadi2SlotFacade slotFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade().getSlotFacade(slotIdx);
        // The LED watches only the property for its own direction.
        this.fastSrc = input ? slotFacade.srcInProperty() : slotFacade.srcOutProperty();

        // The status name is one-based, so moduleIdx 0 reads "network1Module".
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (moduleIdx + 1) + "Module");
        module.bind(Bindings.createObjectBinding(() -> {
            // The raw Integer code is converted to a NetworkSlot on every change of the status
            // value.
            Integer code = (Integer) moduleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, moduleProperty.valueProperty()));

        // The output LED is dimmed while input SRC is off
        if( !input ) {
            // This opacity follows SRC in, not SRC out: it is 1.0 while SRC in is on and 0.35
            // while it is off.
            DoubleBinding opacity = Bindings.when(slotFacade.srcInProperty())
                    .then(1.0)
                    .otherwise(0.35);
            opacityProperty().bind(opacity);
        }

        // The click inverts the facade's current value rather than the LED's own state, so the LED
        // changes only once the property updates.
        setOnMouseClicked(event -> {
            if( input ) {
                slotFacade.setSrcIn( !slotFacade.isSrcIn() );
            } else {
                slotFacade.setSrcOut( !slotFacade.isSrcOut() );
            }
        });
    }

    @Override
    public void updateStatus() {
        ProdigyData.NetworkSlot module = this.module.get();
        boolean srcSupported = ProdigyData.NetworkSlot.isSrcSupported(module.getCode());
        boolean isMadi4Netbase = module.isMadi4Netbase();

        // For example, a MADI4 netbase whose code is not SRC-supported shows the LED, while any
        // other module, or an SRC-supported code, hides it. With managed set to false the hidden
        // LED also takes no space in the grid.
        if(srcSupported || !isMadi4Netbase) {
            setVisible(false);
            setManaged(false);
        } else {
            setVisible(true);
            setManaged(true);

            boolean selected = fastSrc.get();
            setSelected(selected);
        }
    }
}
