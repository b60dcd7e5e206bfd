/*
 * Sets the source for one master fallback priority on the device and caches it in masterFallback
 * at that priority.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;

import pro.alvetro.directout.device.m1k2.controller.M1k2Data;

public class SetFallback extends AuthenticateCommand
{
    public static String            SET_POLY_SRC = "cmd/fallback";

    private final int               priority;
    private final M1k2CommandManager commandManager;
    private final int               source;

    public SetFallback(final M1k2CommandManager commandManager, final int priority, final int source)
    {
        super(commandManager);
        this.commandManager = commandManager;
        this.priority = priority;
        this.source = source;
    }

    @Override
    public void execute() throws Exception
    {
        super.execute();
        // The path comes from the constant named SET_POLY_SRC; for example, priority 0 and source
        // 5 give <prefix>cmd/fallback?0,5.
        final String uri = this.commandManager.getPrefix() + SET_POLY_SRC + "?" + this.priority + "," + this.source;
        final HttpGet setPortRouting = new HttpGet(uri);
        final CloseableHttpAsyncClient client = this.commandManager.getClient();
        client.execute(setPortRouting, null);
        final M1k2Data m1k2Data = this.commandManager.getController().getM1k2Data();
        // priority must be a valid index of masterFallback; the request has already gone out when
        // this write runs, so a bad index throws only after the send.
        m1k2Data.masterFallback[this.priority] = this.source;
    }
}
