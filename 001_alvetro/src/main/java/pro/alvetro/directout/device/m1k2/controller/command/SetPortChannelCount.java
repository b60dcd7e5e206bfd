/*
 * Changes how many channels one port carries: it translates a channel count into the device's port
 * mode code, sends that code and caches the count.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;

import pro.alvetro.directout.device.m1k2.controller.M1k2Data;

public class SetPortChannelCount extends AuthenticateCommand
{
    public static String            SET_PORT_MODE = "cmd/port_mode";

    private final int               port;
    private final int               val;
    private final M1k2CommandManager commandManager;

    public SetPortChannelCount(final M1k2CommandManager commandManager, final int port, final int val)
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
        int setVal = 0;
        // 56 maps to 0, 64 to 1 and 57 to 2; any other count falls through with 0, the same code
        // as 56.
        switch (this.val)
        {
            case 56:
            {
                setVal = 0;
                break;
            }
            case 64:
            {
                setVal = 1;
                break;
            }
            case 57:
            {
                setVal = 2;
                break;
            }
        }
        // For example, port 3 with val 64 gives <prefix>cmd/port_mode?3,1.
        final String uri = this.commandManager.getPrefix() + SET_PORT_MODE + "?" + this.port + "," + setVal;
        final HttpGet setPortRouting = new HttpGet(uri);
        final CloseableHttpAsyncClient client = this.commandManager.getClient();
        client.execute(setPortRouting, null);
        final M1k2Data m1k2Data = this.commandManager.getController().getM1k2Data();
        // The cache keeps the count, not the code, so channelCount[3] becomes 64 in that example;
        // an unmapped count such as 48 is cached as 48 while 0 was sent.
        m1k2Data.channelCount[this.port] = this.val;
    }
}
