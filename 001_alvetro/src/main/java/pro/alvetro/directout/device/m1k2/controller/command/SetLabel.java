/*
 * Base for the label commands: it posts a new label as the request body, while the query names a
 * group chosen by the subclass and a position. Subclasses supply the group and write their own
 * cache after calling execute. The data object is captured at construction.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.glassfish.grizzly.utils.Charsets;

import pro.alvetro.directout.device.m1k2.controller.M1k2Data;

public abstract class SetLabel extends AuthenticateCommand
{
    public static String            SET_LABEL  = "cmd/label";
    public static String            LABEL_FILL = ",000000,ffffff";

    private final M1k2CommandManager commandManager;
    private final int               pos;
    private final String            newLabel;
    private final M1k2Data          data;

    public SetLabel(final M1k2CommandManager commandManager, final int pos, final String newLabel)
    {
        super(commandManager);
        this.commandManager = commandManager;
        this.data = commandManager.getController().getM1k2Data();
        this.pos = pos;
        this.newLabel = newLabel;
    }

    /**
     * This is the group code placed first in the query; SetChannelInLabel returns 128 and
     * SetChannelOutLabel returns 129.
     */
    abstract int getGroup();

    @Override
    public void execute() throws Exception
    {
        super.execute();
        // For example, group 128 and position 5 give <prefix>cmd/label?128,5,000000,ffffff;
        // LABEL_FILL is appended as is.
        final String uri = this.commandManager.getPrefix() + SET_LABEL + "?" + this.getGroup() + "," + this.pos + LABEL_FILL;
        final HttpPost setLabel = new HttpPost(uri);
        // The label travels in the body as UTF-8 text rather than in the query, so it needs no URL
        // escaping.
        final StringEntity urlEncodedFormEntity = new StringEntity(this.newLabel, Charsets.UTF8_CHARSET);
        setLabel.setEntity(urlEncodedFormEntity);
        this.commandManager.getClient().execute(setLabel, null);
    }

    public M1k2Data getData()
    {
        return this.data;
    }

    public String getNewLabel()
    {
        return this.newLabel;
    }

    public int getPos()
    {
        return this.pos;
    }
}
