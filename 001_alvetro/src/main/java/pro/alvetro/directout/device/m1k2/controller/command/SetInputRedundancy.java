/*
 * Sets the input redundancy value of one port on the device and mirrors it in inputRedundancy at
 * that port.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;

import pro.alvetro.directout.device.m1k2.controller.M1k2Data;

public class SetInputRedundancy extends AuthenticateCommand
{
    public static String            SET_INPUT_REDUNDANCY = "cmd/input_redundancy";

    private final int               port;
    private final int               val;
    private final M1k2CommandManager commandManager;

    public SetInputRedundancy(final M1k2CommandManager commandManager, final int port, final int val)
    {
        super(commandManager);
        this.commandManager = commandManager;
        this.port = port;
        this.val = val;
    }

    @Override
    public void execute() throws Exception
    {
        super.execute();
        // For example, port 2 and val 1 give <prefix>cmd/input_redundancy?2,1.
        final String uri = this.commandManager.getPrefix() + SET_INPUT_REDUNDANCY + "?" + this.port + "," + this.val;
        final HttpGet setPortRouting = new HttpGet(uri);
        final CloseableHttpAsyncClient client = this.commandManager.getClient();
        client.execute(setPortRouting, null);
        final M1k2Data m1k2Data = this.commandManager.getController().getM1k2Data();
        // The cache changes as soon as the request is handed to the client; port must index
        // inputRedundancy, or this throws after the request was sent.
        m1k2Data.inputRedundancy[this.port] = this.val;
    }
}
