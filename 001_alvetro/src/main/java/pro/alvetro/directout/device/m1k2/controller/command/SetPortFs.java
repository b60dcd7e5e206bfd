/*
 * Sends a per-port word-clock multiplier to the device as an HTTP GET. It then stores the same
 * value in the shared M1k2Data clockRange array, once the parent's execute has returned without
 * throwing.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;

import pro.alvetro.directout.device.m1k2.controller.M1k2Data;

public class SetPortFs extends AuthenticateCommand {

    public static String SET_WCK_MUL = "cmd/wck_mul";
    private final int port;
    private final int val;
    private final M1k2CommandManager commandManager;

    public SetPortFs(M1k2CommandManager commandManager, int port, int val) {
        super(commandManager);
        this.commandManager = commandManager;
        this.port = port;
        this.val = val;
    }

    @Override
    public void execute() throws Exception {
        super.execute();

        // val is sent unchanged, so port 2 with val 1 gives "cmd/wck_mul?2,1".
        String uri = commandManager.getPrefix() + SET_WCK_MUL + "?" + port + "," + (val);
        final HttpGet setPortRouting = new HttpGet(uri);

        CloseableHttpAsyncClient client = commandManager.getClient();

        // This is fire-and-forget: the cache below is updated without waiting for the reply.
        client.execute(setPortRouting, null);

        M1k2Data m1k2Data = commandManager.getController().getM1k2Data();

        m1k2Data.clockRange[port] = val;
    }
}
