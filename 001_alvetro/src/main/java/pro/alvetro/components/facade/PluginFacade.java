/*
 * Adds plugin state to a numbered device part: an observable bypass flag, an observable position
 * in a plugin chain, and two flags fixed at construction for meters and grouping. The
 * self-referential type parameter lets copyFromPlugin take the concrete subclass type, so a
 * subclass copies only from its own kind. Subclasses supply the copy logic and the domain elements
 * they expose.
 */
package pro.alvetro.components.facade;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class PluginFacade<T extends PluginFacade<T>> extends DomainFacade
{
    /**
     * Insert position of the plugin in the plugin chain.
     */
    private final IntegerProperty insertPosition;

    private final BooleanProperty bypassed;

    private final boolean hasMeters;

    protected final boolean group;

    public PluginFacade(VirtualDeviceFX virtualDeviceFX, int number, boolean hasMeters,
            boolean group)
    {
        super(virtualDeviceFX, number);

        this.hasMeters = hasMeters;
        this.group = group;

        // Holds -1 until setInsertPosition assigns a position.
        insertPosition = new SimpleIntegerProperty(-1);

        // New plugins start bypassed.
        bypassed = new SimpleBooleanProperty(true);
    }

    public PluginFacade(VirtualDeviceFX virtualDeviceFX, int number)
    {
        // Short form: with meters, not a group.
        this(virtualDeviceFX, number, true, false);
    }

    public BooleanProperty bypassedProperty()
    {
        return bypassed;
    }

    public void setBypassed(boolean isBypassed)
    {
        this.bypassed.set(isBypassed);
    }

    public boolean isBypassed()
    {
        return bypassed.get();
    }

    public IntegerProperty insertPositionProperty()
    {
        return insertPosition;
    }

    public void setInsertPosition(int insertPosition)
    {
        this.insertPosition.set(insertPosition);
    }

    public int getInsertPosition()
    {
        return insertPosition.get();
    }

    /**
     * Pairs each even number with the next odd one, for example 4 gives 5 and 5 gives 4, so
     * numbers 2k and 2k+1 always map to each other. Negative numbers pair the same way, because -3
     * % 2 is -1 and not 0, so -3 gives -4.
     */
    public int getComplementaryPairNumber()
    {
        int thisNumber = getNumber();

        return thisNumber % 2 == 0 ? thisNumber + 1 : thisNumber - 1;
    }

    public abstract void copyFromPlugin(T plugin);

    public abstract ComponentDomainElementFX<?>[] getComponentDomainElementsFX();

    public boolean hasMeters()
    {
        return hasMeters;
    }

    public boolean isGroup()
    {
        return group;
    }
}
