/*
 * Exposes one insert of a virtual device as three JavaFX properties (name, send and return), each
 * mirroring a ValueFX passed to init. Reads go through wrappers bound to each ValueFX's
 * valueProperty. The setters write to the ValueFX itself, so new values reach the wrappers through
 * those bindings. The same three ValueFX objects double as the component domain elements, and the
 * insert hangs under its VirtualDeviceFX in the stage-building tree, identified by its number.
 */
package pro.alvetro.components.facade.insert;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class InsertFacade extends PluginFacade<InsertFacade> implements StageBuildingElement
{
    private ValueFX nameValue;

    private ValueFX sendValue;

    private ValueFX returnValue;

    private final ReadOnlyStringWrapper name = new ReadOnlyStringWrapper();

    private final ReadOnlyIntegerWrapper send = new ReadOnlyIntegerWrapper();

    private final ReadOnlyIntegerWrapper ret = new ReadOnlyIntegerWrapper();

    /**
     * Leaves the three ValueFX fields null, so init must run before any setter; until then getName
     * gives null and getSend and getReturn give 0.
     */
    public InsertFacade(VirtualDeviceFX virtualDeviceFX, int number)
    {
        super(virtualDeviceFX, number);
    }

    public InsertFacade(VirtualDeviceFX virtualDeviceFX, int number, ValueFX nameValue, ValueFX sendValue, ValueFX returnValue)
    {
        this(virtualDeviceFX, number);
        init(nameValue, sendValue, returnValue);
    }

    /**
     * Can be called again to switch to other ValueFX objects. Each wrapper is unbound first, so a
     * null argument leaves that wrapper unbound and holding its last value rather than following
     * the old ValueFX.
     */
    public void init(ValueFX nameValue, ValueFX sendValue, ValueFX returnValue)
    {
        this.nameValue = nameValue;
        this.sendValue = sendValue;
        this.returnValue = returnValue;

        name.unbind();
        // The bindings cast the raw value, so the name ValueFX must hold a String and the send and
        // return ValueFX an Integer.
        if (nameValue != null) name.bind(Bindings.createStringBinding(() -> (String) nameValue.getValue(), nameValue.valueProperty()));

        send.unbind();
        if (sendValue != null) send.bind(Bindings.createIntegerBinding(() -> (Integer) sendValue.getValue(), sendValue.valueProperty()));

        ret.unbind();
        if (returnValue != null) ret.bind(Bindings.createIntegerBinding(() -> (Integer) returnValue.getValue(), returnValue.valueProperty()));
    }

    /**
     * Returns the wrapper itself, whereas sendProperty and returnProperty return read-only views.
     */
    public ReadOnlyStringWrapper nameProperty()
    {
        return name;
    }

    /**
     * Writes to the backing ValueFX; getName then reads the new value through the binding.
     */
    public void setName(String name)
    {
        nameValue.setValue(name);
    }

    public String getName()
    {
        return name.get();
    }

    public ReadOnlyIntegerProperty sendProperty()
    {
        return send.getReadOnlyProperty();
    }

    public void setSend(int send)
    {
        sendValue.setValue(send);
    }

    public int getSend()
    {
        return send.get();
    }

    public ReadOnlyIntegerProperty returnProperty()
    {
        return ret.getReadOnlyProperty();
    }

    public void setReturn(int ret)
    {
        returnValue.setValue(ret);
    }

    public int getReturn()
    {
        return ret.get();
    }

    @SuppressWarnings("unchecked")
    public ComponentDomainElementFX<?> getNameComponentDomainElementFX()
    {
        return (ComponentDomainElementFX<?>) nameValue;
    }

    @SuppressWarnings("unchecked")
    public ComponentDomainElementFX<?> getSendComponentDomainElementFX()
    {
        return (ComponentDomainElementFX<?>) sendValue;
    }

    @SuppressWarnings("unchecked")
    public ComponentDomainElementFX<?> getReturnComponentDomainElementFX()
    {
        return (ComponentDomainElementFX<?>) returnValue;
    }

    @Override
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX()
    {
        // Always three entries, in name, send, return order; an entry is null where init got null.
        return new ComponentDomainElementFX<?>[] { getNameComponentDomainElementFX(), getSendComponentDomainElementFX(), getReturnComponentDomainElementFX() };
    }

    @Override
    public StageBuildingElement getParentBuildingElement()
    {
        return getVirtualDeviceFX();
    }

    @Override
    public int[] getBuildingElementOrdinals()
    {
        return new int[] { getNumber() };
    }

    @Override
    public StageType getStageType()
    {
        return StageType.INSERT;
    }

    /**
     * A self-copy returns at once. Otherwise the values go through the setters, so they land in
     * this facade's ValueFX objects and reach the wrappers through the bindings.
     */
    @Override
    public void copyFromPlugin(InsertFacade plugin) {
        if (plugin == this)
        {
            return;
        }
        setName(plugin.getName());
        setSend(plugin.getSend());
        setReturn(plugin.getReturn());
    }
}
