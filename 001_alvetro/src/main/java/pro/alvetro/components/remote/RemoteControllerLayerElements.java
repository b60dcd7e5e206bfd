package pro.alvetro.components.remote;

import java.io.Serializable;
import java.util.List;

/**
 * simple class to store {@link RemoteControllerLayer} serialization: the layer label and one
 * {@link RemoteControllerItemElements} per saved channel (or encoder) slot
 */
public class RemoteControllerLayerElements implements Serializable
{
    protected String name;
    /**
     * Stored and returned by reference, not copied, and null until set.
     */
    protected List<RemoteControllerItemElements> items;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<RemoteControllerItemElements> getItems()
    {
        return items;
    }

    public void setItems(List<RemoteControllerItemElements> items)
    {
        this.items = items;
    }
}
