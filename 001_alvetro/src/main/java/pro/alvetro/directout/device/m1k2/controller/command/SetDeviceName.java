/*
 * Sets the device name over HTTP and records the plain name in the controller's cached data.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import com.google.common.net.UrlEscapers;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;

import pro.alvetro.directout.device.m1k2.controller.M1k2Data;

public class SetDeviceName extends AuthenticateCommand
{
    public static String            SET_DEVICE_NAME = "cmd/device_name";

    private final M1k2CommandManager commandManager;
    private final M1k2Data          data;
    private final String            name;

    public SetDeviceName(final M1k2CommandManager commandManager, final String name)
    {
        super(commandManager);
        this.commandManager = commandManager;
        this.name = name;
        // The data object is taken at construction, so execute updates that instance even if the
        // controller later holds another one.
        this.data = commandManager.getController().getM1k2Data();
    }

    @Override
    public void execute() throws Exception
    {
        super.execute();
        // Guava's fragment escaper percent-encodes characters that are not allowed in a URL
        // fragment, for example "Stage Left" becomes Stage%20Left; the cache keeps the unescaped
        // text.
        final String escape = UrlEscapers.urlFragmentEscaper().escape(this.name);
        final String uri = this.commandManager.getPrefix() + SET_DEVICE_NAME + "?" + escape;
        final HttpGet setPortRouting = new HttpGet(uri);
        final CloseableHttpAsyncClient client = this.commandManager.getClient();
        client.execute(setPortRouting, null);
        this.data.deviceName = this.name;
    }
}
