/*
 * LED that makes a slot the module's sync source and lights while that slot is the source. setup
 * works out the slot's source from code slotIdx + 1. On click it sets that source, or sets
 * AUTO_SYNC if the slot is already the source. linkToProperties binds the disable and read-only
 * flags to the subclass condition and takes the module's sync-source property, which updateStatus
 * compares with the slot's source.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MadiNetbaseSyncSourceLed extends DefaultOnOffLed {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";

    protected int moduleIdx;
    protected int slotIdx;

    @DefaultListenable
    protected ReadOnlyObjectProperty<ASMData.MadiNetbaseSyncSource> slotSyncSource;

    /**
     * Fixed in setup; it is both the value written on click and the value that lights the LED.
     */
    private ASMData.MadiNetbaseSyncSource sourceToSet;

    public MadiNetbaseSyncSourceLed(VirtualDeviceFX virtualDevice, int moduleIdx, int slotIdx) {
        super(virtualDevice, 15d, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx), new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDevice) {
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);
        // One-based mapping: slotIdx 2 gives the source with code 3.
        sourceToSet = ASMData.MadiNetbaseSyncSource.getFromCode(slotIdx + 1);

        setOnMouseClicked(event -> {
            BasicMadi2ModuleFacade moduleFacade = getModuleFacade(virtualDevice);
            ASMData.MadiNetbaseSyncSource currentSource = moduleFacade.getSyncSource();
            ASMData.MadiNetbaseSyncSource toSet;
            // Clicking acts as a toggle: on the current source it goes back to AUTO_SYNC,
            // otherwise it selects this slot.
            if (Objects.equals(currentSource, sourceToSet)) {
                toSet = ASMData.MadiNetbaseSyncSource.AUTO_SYNC;
            } else {
                toSet = sourceToSet;
            }
            moduleFacade.setSyncSource(toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        // Each call asks the subclass for the condition again, and both flags are bound to the
        // result.
        disableProperty().bind(disabledCondition(virtualDevice));
        readOnlyProperty().bind(disabledCondition(virtualDevice));

        BasicMadi2ModuleFacade moduleFacade = getModuleFacade(virtualDevice);
        slotSyncSource = moduleFacade.syncSourceProperty();
    }

    public void updateStatus() {
        if (isHiddenCondition()) {
            setVisible(false);
            setManaged(false);
            return;
        }
        setManaged(true);
        setVisible(true);

        ASMData.MadiNetbaseSyncSource currentSource = slotSyncSource.get();
        // Lit exactly when the module's source equals this slot's source.
        boolean selected = Objects.equals(currentSource, sourceToSet);
        setSelected(selected);
    }

    protected abstract BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDevice);

    protected abstract boolean isHiddenCondition();

    /**
     * Returns an observable condition, so disable and read-only follow it without updateStatus.
     */
    protected abstract ObservableBooleanValue disabledCondition(VirtualDeviceFX virtualDevice);
}
