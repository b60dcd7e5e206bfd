/*
 * Holds the identity of one numbered part of a virtual device: an observable label, an observable
 * number fixed at construction, and the owning VirtualDeviceFX, all served through the
 * ChildWindowComponent interface.
 */
package pro.alvetro.components.facade;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableIntegerValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;

public class DomainFacade implements ChildWindowComponent
{
    private final StringProperty label;

    private final IntegerProperty number;

    private final VirtualDeviceFX virtualDeviceFX;

    public DomainFacade(VirtualDeviceFX virtualDeviceFX, int number)
    {
        this.virtualDeviceFX = virtualDeviceFX;

        // The label holds null until setLabel is called.
        label = new SimpleStringProperty();
        // The number has no setter, and numberProperty returns it typed as a read-only
        // ObservableIntegerValue, so it keeps the value it was constructed with.
        this.number = new SimpleIntegerProperty(number);
    }

    @Override
    public StringProperty labelProperty()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label.set(label);
    }

    public String getLabel()
    {
        return label.get();
    }

    @Override
    public ObservableIntegerValue numberProperty()
    {
        return number;
    }

    public int getNumber()
    {
        return number.get();
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX()
    {
        return virtualDeviceFX;
    }
}
