/*
 * Performs a one-shot handshake that learns which Smaart API version the server supports. After
 * connecting, it sends an empty text frame, parses the text reply as SupportedAPIVersions and
 * picks V3 or V4. Meanwhile waitForVersion blocks the caller on a lock condition until the handler
 * or a lost connection stores a result.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import pro.alvetro.rationalacoustics.device.smaart.SmaartEnums;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.SupportedAPIVersions;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.handler.WebSocketClientHandler;

public class VersionsSmaartWebSocketClient extends SmaartWebSocketClient {

    /**
     * Null means no answer yet; the handler sets V3 or V4, and connectionLost sets INVALID.
     */
    private SmaartEnums.ApiVersion version;
    private final ReentrantLock lock;
    private final Condition cond;

    public VersionsSmaartWebSocketClient(Smaart smaart) {
        super(smaart);
        handler = new Handler(this.uri);
        lock = new ReentrantLock();
        cond = lock.newCondition();
    }

    public SmaartEnums.ApiVersion waitForVersion() {
        lock.lock();
        try {
            // The loop rechecks the field after each wake-up, so a spurious wake-up cannot return
            // null.
            while (version == null) {
                cond.await();
            }
        } catch (Exception ignored) {
        } finally {
            lock.unlock();
        }

        return version;
    }

    @Override
    protected void connectionLost() {
        super.connectionLost();

        lock.lock();
        // Without this, a connection that closes before a usable reply would leave waitForVersion
        // blocked indefinitely.
        version = SmaartEnums.ApiVersion.INVALID;
        cond.signal();
        lock.unlock();
    }

    @ChannelHandler.Sharable
    private class Handler extends WebSocketClientHandler {

        public Handler(URI uri) {
            super(uri);
        }

        @Override
        public void onConnect(Channel ch) {
            super.onConnect(ch);

            // Send an empty text frame once connected
            ch.writeAndFlush(new TextWebSocketFrame());
        }

        @Override
        public void onTextMessage(TextWebSocketFrame textFrame) {
            super.onTextMessage(textFrame);

            var message = textFrame.text();

            SupportedAPIVersions supportedAPIVersions;
            try {
                supportedAPIVersions = objectMapper.readValue(message, SupportedAPIVersions.class);
            } catch (JsonParseException e) {
                LOGGER.error("A problem has occurred during message parsing");
                // Returning here leaves version null, so the waiter stays blocked until the
                // connection is lost.
                return;
            } catch (JsonMappingException e) {
                LOGGER.error("A problem has occurred during message mapping");
                return;
            } catch (IOException e) {
                LOGGER.error("An I/O problem has occurred during message parsing");
                return;
            }

            var supportedVersions = supportedAPIVersions.getSupportedApiVersions();
            // Version 3 is checked first, so a reply listing both 3 and 4 yields V3; only a reply
            // without 3 can select V4.
            if (supportedVersions.containsKey(3)) {
                LOGGER.debug("Found supported API version. Connection with V3");
                // signal requires holding the lock, otherwise the Condition throws
                // IllegalMonitorStateException.
                lock.lock();
                version = SmaartEnums.ApiVersion.V3;
                cond.signal();
                lock.unlock();
            } else if (supportedVersions.containsKey(4)) {
                LOGGER.debug("Found supported API version. Connection with V4");
                lock.lock();
                version = SmaartEnums.ApiVersion.V4;
                cond.signal();
                lock.unlock();
            } else {
                // No version is stored here, so waitForVersion keeps waiting until connectionLost
                // supplies INVALID.
                LOGGER.debug("Your Smaart server API is not supported");
            }
        }

    }

}
