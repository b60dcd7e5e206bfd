package pro.alvetro.components.remote.actions;

import java.io.Serializable;

/**
 * simple class to store {@link RemoteControllerActionWrapper} serialization: name, validity and
 * the action itself (written with its "type" name, see {@link IRemoteControllerAction})
 */
public class RemoteControllerActionSerializable implements Serializable
{
    protected String name;
    protected boolean valid;
    protected IRemoteControllerAction action;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    public IRemoteControllerAction getAction()
    {
        return action;
    }

    public void setAction(IRemoteControllerAction action)
    {
        this.action = action;
    }
}
