/*
 * Asks the device to route one source to one destination with a single GET; no cached data
 * changes.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;

public class SetChannelRouting extends AuthenticateCommand
{
    public static String            SET_CH_ROUTING = "cmd/xp";

    private final int               destination;
    private final M1k2CommandManager commandManager;
    private final int               source;

    public SetChannelRouting(final M1k2CommandManager commandManager, final int source, final int destination)
    {
        super(commandManager);
        this.commandManager = commandManager;
        this.source = source;
        this.destination = destination;
    }

    @Override
    public void execute() throws Exception
    {
        super.execute();
        // The third argument is always 0; for example, source 3 and destination 10 give
        // <prefix>cmd/xp?3,10,0.
        final String uri = this.commandManager.getPrefix() + SET_CH_ROUTING + "?" + this.source + "," + this.destination + "," + 0;
        final HttpGet setPortRouting = new HttpGet(uri);
        final CloseableHttpAsyncClient client = this.commandManager.getClient();
        // With a null callback the reply is never read, so this code does not notice a rejected
        // route.
        client.execute(setPortRouting, null);
    }
}
