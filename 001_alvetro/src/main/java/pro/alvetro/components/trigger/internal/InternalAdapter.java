package pro.alvetro.components.trigger.internal;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.trigger.core.AdapterInterface;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.InternalConfiguration;

/**
 * Adapter that groups the single property adapters of a virtual device and updates the manager
 */
public class InternalAdapter implements AdapterInterface {

    /**
     * key of the interface details that indicates which device the interface is connected to
     */
    public static final String VIRTUAL_DEVICE = "virtualDeviceID";
    /**
     * key of the interface details that contains the triggers of this interface
     */
    public static final String INTERFACES = "singlePropertyInterfaces";


    private final VirtualDeviceFX virtualDeviceFX;
    private final InternalManager manager;

    private List<SinglePropertyAdapter> adapters = new ArrayList<>();

    /**
     * @param virtualDeviceFX    device to which this adapter is connected to
     * @param manager reference to the currentManager
     **/
    public InternalAdapter(VirtualDeviceFX virtualDeviceFX, InternalManager manager) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.manager = manager;
    }

    /**
     * Adds the adapter of a trigger of this device to this one
     *
     * @param configuration    configuration of the trigger to be inserted
     */
    public void addDeviceTrigger(InternalConfiguration configuration) {
        // A new adapter is built on every call. Whether it is already present is decided by
        // SinglePropertyAdapter's equals.
        SinglePropertyAdapter singlePropertyAdapter = new SinglePropertyAdapter(virtualDeviceFX, configuration, manager);
        if (!adapters.contains(singlePropertyAdapter)) {
            // Only an adapter not yet present is started and stored. It is started right away,
            // whether or not startInterface was called on this adapter.
            singlePropertyAdapter.startInterface();
            adapters.add(singlePropertyAdapter);
        }
    }

    /**
     * calls startInterface on all of it's single property adapters
     */
    @Override
    public void startInterface() {
        // Adapters added through addDeviceTrigger were already started there, so they receive
        // startInterface again.
        for (SinglePropertyAdapter adapter : adapters) adapter.startInterface();
    }

    /**
     * calls stopInterface on all of it's single property adapters
     */
    @Override
    public void stopInterface() {
        for (SinglePropertyAdapter adapter : adapters) adapter.stopInterface();
    }

    @Override
    public String getDescription() {
        // Combines identifier and name, e.g. identifier 3 and name "Stage" give "ID#3 - Stage".
        return ("ID#" + virtualDeviceFX.getIdentifier() + " - " + virtualDeviceFX.getName());
    }

    /**
     * @return device to which this adapter is connected
     */
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     *
     * @return the different triggers of every adapter
     */
    public List<String> getAdaptersAsStrings() {
        // Names come in insertion order. InternalConfigurator stores them under INTERFACES and
        // resolves them by name again on load.
        List<String> names = new ArrayList<>();
        for (SinglePropertyAdapter adapter : adapters) {
            String triggerName = adapter.getTriggerConfiguration().getTriggerName();
            names.add(triggerName);
        }
        return names;
    }

}
