/*
 * On/off LED that picks a slot as its module's sync source. setup works out this slot's source
 * value and adds a click handler that toggles the module between that source and AUTO_SYNC.
 * linkToProperties binds the disabled and read-only states to a condition from the subclass and
 * gets the module's sync source property. updateStatus lights the LED when the module's current
 * source equals this slot's source.
 */
package pro.alvetro.directout.gui.generic.sync.led;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class NetbaseDuoSyncSourceLed extends DefaultOnOffLed {

    //~ Constants & Enums ------------------------------------------------------------------------------------------

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";

    //~ Instance fields --------------------------------------------------------------------------------------------

    protected int moduleIdx;
    protected int slotIdx;

    @DefaultListenable protected ReadOnlyObjectProperty<ASMData.NetbaseDuoSyncSource> syncSource;

    //~ Constructors -----------------------------------------------------------------------------------------------

    public NetbaseDuoSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(
                virtualDeviceFX,
                15,
                new DefaultControlParameter(PARAMETER_MODULE, moduleIdx),
                new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    //~ Methods ----------------------------------------------------------------------------------------------------

    ASMData.NetbaseDuoSyncSource mySource;

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        moduleIdx = (Integer) getParameters().get(PARAMETER_MODULE);
        slotIdx = (Integer) getParameters().get(PARAMETER_SLOT);
        // The source code is slotIdx + 1, so slot 0 maps to code 1.
        mySource = ASMData.NetbaseDuoSyncSource.getFromCode(slotIdx + 1);

        setOnMouseClicked(event -> {
            // The facade and current source are looked up again on every click rather than
            // captured once.
            BasicNetbaseDuoModuleFacade moduleFacade = getModuleFacade(virtualDeviceFX);
            ASMData.NetbaseDuoSyncSource currentSource = moduleFacade.getSyncSource();
            ASMData.NetbaseDuoSyncSource toSet;
            // Toggle: if the module already uses this slot's source, a click sets AUTO_SYNC.
            // Otherwise it selects this slot.
            if (Objects.equals(currentSource, mySource)) {
                toSet = ASMData.NetbaseDuoSyncSource.AUTO_SYNC;
            } else {
                toSet = mySource;
            }
            moduleFacade.setSyncSource(toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // disabledCondition is called once for each binding, so the two properties may observe
        // separate values built from the same condition.
        disableProperty().bind(disabledCondition(virtualDeviceFX));
        readOnlyProperty().bind(disabledCondition(virtualDeviceFX));

        BasicNetbaseDuoModuleFacade moduleFacade = getModuleFacade(virtualDeviceFX);
        syncSource = moduleFacade.syncSourceProperty();
    }

    @Override
    public void updateStatus() {
        if (isHiddenCondition()) {
            this.setVisible(false);
            this.setManaged(false);
            return;
        }
        this.setManaged(true);
        this.setVisible(true);
        ASMData.NetbaseDuoSyncSource currentSource = syncSource.get();
        // Objects.equals treats two nulls as equal and a single null as not equal.
        boolean selected = Objects.equals(currentSource, mySource);
        this.setSelected(selected);
    }

    //~ Abstract methods -------------------------------------------------------------------------------------------

    protected abstract BasicNetbaseDuoModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX);

    protected abstract boolean isHiddenCondition();

    protected abstract ObservableBooleanValue disabledCondition(VirtualDeviceFX virtualDeviceFX);
}
