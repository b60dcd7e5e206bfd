/*
 * Polls the device's permission endpoint and uses the answer to turn live updates on or off and to
 * log in again. execute sends one asynchronous GET. If the reply is unauthorized, the callback
 * stops updates, posts the stored username and password to the login page and raises a credentials
 * request event. If it is authorized, the callback starts updates when needed and records a
 * heartbeat. A failed request only stops updates.
 */
package pro.alvetro.directout.device.m1k2.controller.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.device.DeviceUsernameAndPasswordRequestEvent;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.directout.device.m1k2.controller.websocket.M1k2UpdateManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ControllerUtils;

public class Ping implements Command {

    private final M1k2CommandManager commandManager;

    public Ping(final M1k2CommandManager commandManager) {
        this.commandManager = commandManager;
    }

    @Override
    public void execute() {
        final M1k2Controller controller = this.commandManager.getController();
        final String address = controller.getAddress();
        // The URL is built from the controller's address rather than from the command manager's
        // prefix.
        final HttpGet request = new HttpGet("http://" + address + "/data/myperms");
        this.commandManager.getClient().execute(request, new FutureCallback<HttpResponse>() {
            @Override
            public void completed(final HttpResponse result) {
                // A body of exactly two bytes marks the session as unauthorized; a length of -1,
                // which the library reports when the length is unknown, counts as authorized.
                final boolean unauthorized = result.getEntity().getContentLength() == 2L;
                final long virtualDeviceId = controller.getVirtualDeviceId();
                final M1k2UpdateManager updateManager = controller.getUpdateManager();
                final boolean isActive = updateManager.isActive();
                if (unauthorized) {
                    if (isActive) {
                        updateManager.stop();
                    }

                    final VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

                    try {
                        // Sends URL-encoded username and password fields to the prefix plus
                        // en/login.html, the same path as M1k2CommandManager.LOGIN.
                        final String uri = Ping.this.commandManager.getPrefix() + "en/login.html";
                        final HttpPost request = new HttpPost(uri);
                        final PropertyFX userProperty = virtualDeviceFX.getProperty("username");
                        final PropertyFX passProperty = virtualDeviceFX.getProperty("password");
                        final List<NameValuePair> list = new ArrayList<>();
                        final String userString = (String) userProperty.getValue();
                        final String passString = (String) passProperty.getValue();
                        final BasicNameValuePair header = new BasicNameValuePair("username", userString);
                        final BasicNameValuePair header1 = new BasicNameValuePair("password", passString);
                        list.add(header);
                        list.add(header1);
                        final HttpEntity entity = new UrlEncodedFormEntity(list);
                        request.setEntity(entity);
                        final CloseableHttpAsyncClient client = Ping.this.commandManager.getClient();
                        // No callback is passed, so the outcome of the login post is never
                        // inspected.
                        client.execute(request, null);
                    }
                    catch (final Exception e1) {
                        // Any error while building or sending the login is only logged, so the
                        // event below is still posted.
                        LogManager.getLogger().warn(e1.getMessage(), e1);
                    }

                    // The credentials request event is raised after every unauthorized reply,
                    // whether or not the login post went out. It carries the device identifier and
                    // the controller registered for this virtual device id.
                    final long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
                    final DeviceUsernameAndPasswordRequestEvent event = new DeviceUsernameAndPasswordRequestEvent(deviceIdentifier);
                    final Controller controller1 = ControllerService.getController(virtualDeviceId);
                    event.setController(controller1);
                    AlvetroEventBus.getInstance().post(event);
                }
                else {
                    // Updates are started only when they are stopped, so repeated authorized
                    // replies do not restart them.
                    if (!isActive) {
                        updateManager.start();
                    }
                    ControllerUtils.heartbeat(virtualDeviceId);
                }
            }

            public void failed(final Exception ex) {
                final M1k2UpdateManager updateManager = controller.getUpdateManager();
                final boolean isActive = updateManager.isActive();
                if (isActive) {
                    updateManager.stop();
                }
                // A transport failure stops updates and is logged; no login and no event are
                // attempted.
                LogManager.getLogger().error(ex.getMessage(), ex);
            }

            public void cancelled() {
            }
        });
    }

    /**
     * Two Ping objects built on the same command manager are equal and share a hash code, so a
     * hash-based collection keeps one of them per manager.
     */
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final Ping ping = (Ping) o;
        return Objects.equals(this.commandManager, ping.commandManager);
    }

    public int hashCode() {
        return Objects.hash(this.commandManager);
    }
}
