/*
 * Sends a port's frame-type change to the device as an HTTP GET, then records it in the
 * controller's shared M1k2Data. If the parent's execute throws, no request is sent and nothing is
 * stored.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;

import pro.alvetro.directout.device.m1k2.controller.M1k2Data;

public class SetPortFrame extends AuthenticateCommand {

    public static String SET_PORT_FRAME = "cmd/port_frame";
    private final int port;
    private final int val;
    private final M1k2CommandManager commandManager;

    public SetPortFrame(M1k2CommandManager commandManager, int port, int val) {
        super(commandManager);
        this.commandManager = commandManager;
        this.port = port;
        this.val = val;
    }

    @Override
    public void execute() throws Exception {
        super.execute();

        // Only 96 becomes flag 1 and anything else becomes 0, so port 3 with val 48 gives
        // "cmd/port_frame?3,0".
        String uri = commandManager.getPrefix() + SET_PORT_FRAME + "?" + port + "," + (val == 96 ? "1" : "0");
        final HttpGet setPortRouting = new HttpGet(uri);

        CloseableHttpAsyncClient client = commandManager.getClient();

        // The returned future is ignored, so the cache write below does not wait for the device's
        // reply.
        client.execute(setPortRouting, null);

        M1k2Data m1k2Data = commandManager.getController().getM1k2Data();

        // Stores the raw val, not the 0/1 flag, and port must be a valid index into frameType.
        m1k2Data.frameType[port] = val;
    }
}
