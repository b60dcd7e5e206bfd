/*
 * Adds the owning virtual device identifier and ordinal to a local domain element, keeping them in
 * step with the data object on construction, in onUpdate and in getOrigin. After update and
 * internal updates it hands itself to the trigger manager, but only while triggers are enabled.
 */
package pro.alvetro.domain.FX.modelFX;

import pro.alvetro.domain.FX.repositoryFX.VirtualDeviceFXRepository;
import pro.alvetro.domain.FX.trigger.TriggerManagerDomain;
import pro.alvetro.domain.data.ComponentDomainElement;

public abstract class ComponentDomainElementFX<T extends ComponentDomainElement> extends LocalDomainElementFX<T> {
    protected long virtualDeviceIdentifier = -1;
    protected int ordinal;

    public ComponentDomainElementFX(){

    }

    public ComponentDomainElementFX(T origin){
        super(origin);
        var tmp = origin.getVirtualDeviceIdentifier();
        // Any negative identifier, say -5, is stored as -1; onUpdate copies the origin's value
        // without this check.
        if (tmp >= 0){
            this.virtualDeviceIdentifier = tmp;
        } else {
            virtualDeviceIdentifier = -1;
        }
        this.ordinal = origin.getOrdinal();
    }

    public Long getVirtualDeviceIdentifier() {
        return virtualDeviceIdentifier;
    }


    public int getOrdinal() {
        return ordinal;
    }

    /**
     * False when the parent device is not in the FX repository, so an unresolved parent counts as
     * unsynced.
     */
    public static Boolean parentIsSync (ComponentDomainElement componentDomainElement){
        var virtualDeviceIdentifier = componentDomainElement.getVirtualDeviceIdentifier();
        var virtualDeviceFX = VirtualDeviceFXRepository.getById(virtualDeviceIdentifier);
        return virtualDeviceFX != null && virtualDeviceFX.isSync();
    }

    @Override
    public abstract T getOrigin();

    @Override
    protected T getOrigin(T origin) {
        T t = super.getOrigin(origin);
        t.setVirtualDeviceIdentifier(this.virtualDeviceIdentifier);
        t.setOrdinal(ordinal);
        return t;
    }

    @Override
    protected void onUpdate(T origin) {
        super.onUpdate(origin);
        this.virtualDeviceIdentifier = origin.getVirtualDeviceIdentifier();
        this.ordinal = origin.getOrdinal();
    }

    /**
     * Off by default; triggers are evaluated only after enableTrigger has been called.
     */
    private boolean triggerEnabled = false;
    public void disableTrigger(){
        triggerEnabled = false;
    }
    public void enableTrigger(){
        triggerEnabled = true;
    }

    @Override
    protected void internalOnUpdate() {
        super.internalOnUpdate();
        evalTriggers();

    }



    @Override
    public void update() {
        super.update();
        evalTriggers();
    }

    @Override
    public void updateFromNetwork(T t){
    }

    private void evalTriggers(){
        if(triggerEnabled){
            TriggerManagerDomain.getInstance().manage(this);
        }
    }
}
