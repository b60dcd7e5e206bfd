/*
 * Sends a single termination setting to the device as an HTTP GET and caches it in
 * M1k2Data.term_75, after the parent's execute returns without throwing.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;

import pro.alvetro.directout.device.m1k2.controller.M1k2Data;

public class SetTerm extends AuthenticateCommand {

    public static String SET_MASTER_ENABLE_CLOCK =  "cmd/term";
    private final int val;
    private final M1k2CommandManager commandManager;

    public SetTerm(M1k2CommandManager commandManager, int val) {
        super(commandManager);
        this.commandManager = commandManager;
        this.val = val;
    }

    @Override
    public void execute() throws Exception {
        super.execute();

        // There is no port index here; val is appended directly, so val 1 gives prefix +
        // "cmd/term?1".
        String uri = commandManager.getPrefix() + SET_MASTER_ENABLE_CLOCK + "?" + val ;
        final HttpGet setPortRouting = new HttpGet(uri);

        CloseableHttpAsyncClient client = commandManager.getClient();

        // The reply is not awaited before the cache field is set.
        client.execute(setPortRouting, null);

        M1k2Data m1k2Data = commandManager.getController().getM1k2Data();

        m1k2Data.term_75 = val;
    }
}
