/*
 * Sends the 96k follow setting to the device and mirrors it in the controller's cached data.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;

import pro.alvetro.directout.device.m1k2.controller.M1k2Data;

public class Set96kFollowRange extends AuthenticateCommand
{
    public static String            SET_MASTER_ENABLE_CLOCK = "cmd/96k_follow";

    private final int               val;
    private final M1k2CommandManager commandManager;

    public Set96kFollowRange(final M1k2CommandManager commandManager, final int val)
    {
        super(commandManager);
        this.commandManager = commandManager;
        this.val = val;
    }

    @Override
    public void execute() throws Exception
    {
        super.execute();
        // For example, val 1 gives <prefix>cmd/96k_follow?1.
        final String uri = this.commandManager.getPrefix() + SET_MASTER_ENABLE_CLOCK + "?" + this.val;
        final HttpGet setPortRouting = new HttpGet(uri);
        final CloseableHttpAsyncClient client = this.commandManager.getClient();
        // The request has no callback, so follow96k below is cached right away, before and
        // regardless of the device's reply.
        client.execute(setPortRouting, null);
        // The cached data object is fetched when execute runs, not when the command is built.
        final M1k2Data m1k2Data = this.commandManager.getController().getM1k2Data();
        m1k2Data.follow96k = this.val;
    }
}
