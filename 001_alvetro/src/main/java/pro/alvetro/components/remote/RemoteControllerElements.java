/*
 * Plain bean holding a remote controller's serialization-oriented data: its name, per-layer item
 * and encoder elements, actions, trigger managers and trigger actions, and a list of Boolean
 * layout-to-layer links. Getters and setters hand out and store the list references themselves,
 * with no copying and no defaults. Every list is therefore null until it is set, and callers share
 * whatever list they pass in.
 */
package pro.alvetro.components.remote;

import java.util.List;

import pro.alvetro.components.actions.serialization.configs.TriggerConfiguration;
import pro.alvetro.components.remote.actions.RemoteControllerActionSerializable;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfiguration;

public class RemoteControllerElements
{
    private String name;
    /**
     * Layer contents use the same element type as encoders, so both can be handled by the same
     * item-to-element conversion.
     */
    private List<RemoteControllerLayerElements> items;
    private List<RemoteControllerActionSerializable> actions;
    private List<Boolean> alvetroLayoutToLayerLinks;

    /**
     * Trigger managers and trigger actions sit in two separate lists, and nothing here pairs their
     * entries, so any matching is up to the code that fills them.
     */
    private List<ManagerConfiguration> triggers;
    private List<TriggerConfiguration> triggerActions;
    private List<RemoteControllerLayerElements> encoders;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<RemoteControllerLayerElements> getItems()
    {
        return items;
    }

    public void setItems(List<RemoteControllerLayerElements> items)
    {
        this.items = items;
    }

    public List<RemoteControllerActionSerializable> getActions()
    {
        return actions;
    }

    public void setActions(List<RemoteControllerActionSerializable> actions)
    {
        this.actions = actions;
    }

    public List<ManagerConfiguration> getTriggers()
    {
        return triggers;
    }

    public void setTriggers(List<ManagerConfiguration> triggers)
    {
        this.triggers = triggers;
    }

    public List<TriggerConfiguration> getTriggerActions()
    {
        return triggerActions;
    }

    public void setTriggerActions(List<TriggerConfiguration> triggerActions)
    {
        this.triggerActions = triggerActions;
    }

    public List<Boolean> getAlvetroLayoutToLayerLinks()
    {
        return alvetroLayoutToLayerLinks;
    }

    public void setAlvetroLayoutToLayerLinks(List<Boolean> alvetroLayoutToLayerLinks)
    {
        this.alvetroLayoutToLayerLinks = alvetroLayoutToLayerLinks;
    }

    public List<RemoteControllerLayerElements> getEncoders()
    {
        return encoders;
    }

    public void setEncoders(List<RemoteControllerLayerElements> encoders)
    {
        this.encoders = encoders;
    }
}
