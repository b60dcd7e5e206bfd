/*
 * Owns the shared asynchronous HTTP client and the device lookups that the command classes use.
 * init must run first: it binds the controller, loads the virtual device by id and starts the
 * client. getClient and getPrefix depend on that state. stop closes the client and clears both
 * fields, after which getClient returns null.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class M1k2CommandManager
{
    public static final String      SCHEMA    = "http";
    public static final String      SEPARATOR = "/";

    public static final String      LOGIN     = "en/login.html";

    private CloseableHttpAsyncClient client;
    private VirtualDevice            virtualDevice;
    private M1k2Controller          controller;

    public M1k2CommandManager()
    {
    }

    public void init(final long virtualDeviceId, final M1k2Controller controller) throws Exception
    {
        this.controller = controller;
        this.virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        // The client uses standard cookie handling, and at most 16 connections are open at once
        // across all commands that share this manager.
        this.client = HttpAsyncClients.custom().setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build()).setMaxConnTotal(16).build();
        this.client.start();
    }

    public void stop()
    {
        try
        {
            // Because of the null check, a second stop, or a stop before init, does nothing;
            // errors from close are logged rather than thrown.
            if (this.client != null)
            {
                this.client.close();
                this.client = null;
                this.virtualDevice = null;
            }
        }
        catch (final Exception e)
        {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public CloseableHttpAsyncClient getClient()
    {
        return this.client;
    }

    public String getPrefix()
    {
        final Long ip = (Long) this.virtualDevice.getStatusPropertyMap().get("ip");
        final Property ipProperty = EventTimeoutBuffer.getProperty(ip);
        return "http://" + ipProperty.getValue() + "/";
    }

    public M1k2Controller getController()
    {
        return this.controller;
    }
}
