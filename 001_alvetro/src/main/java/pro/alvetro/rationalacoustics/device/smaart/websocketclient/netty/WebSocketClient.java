/*
 * A Netty client for plain ws URIs that connects from a single-threaded scheduler and reconnects
 * one second after an established channel closes. open checks the scheme, configures the bootstrap
 * with the subclass-supplied handler and schedules the first connect. The listeners in doConnect
 * then call connectionEstablished or connectionLost. Runnables passed to addRunWhenReady run at
 * once while the channel is open. Otherwise they wait and run one second after the next successful
 * connect, or are cleared if the connection is lost first. close sends a WebSocket close frame and
 * stops both the event loop and the scheduler.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.domain.utils.Executor;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.handler.WebSocketClientHandler;

import static java.util.Objects.isNull;

public class WebSocketClient {

    protected final Logger LOGGER = LogManager.getLogger(getClass());

    private final Bootstrap    bootstrap;
    private final EventLoopGroup group;
    private final ScheduledExecutorService executorService;

    protected             URI       uri;
    private               Channel   channel;
    /**
     * Must be assigned by a subclass before open(), which passes it to the channel initializer.
     */
    protected             WebSocketClientHandler handler;
    private final List<Runnable> runWhenReady;

    public WebSocketClient(String uri) {
        this.bootstrap = new Bootstrap();
        // A single event-loop thread serves this client's channel.
        this.group = new NioEventLoopGroup(1);
        this.uri = URI.create(uri);
        this.runWhenReady = new ArrayList<>();
        this.channel = null;
        this.executorService = Executor.newSingleThreadScheduledExecutor();
    }

    public void open() {
        final String protocol = uri.getScheme();
        // Only "ws" is accepted, so a "wss" URI is rejected here before any connect is scheduled.
        if (!protocol.equals("ws")) {
            throw new IllegalArgumentException("Unsupported protocol: " + protocol);
        }

        bootstrap.group(group)
            .channel(NioSocketChannel.class)
            .option(ChannelOption.SO_KEEPALIVE, true)
            .option(ChannelOption.SO_REUSEADDR, true)
            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 500)
            .handler(new NettyWebSocketClientChannelInitializer(this, handler));

        scheduleConnect(0);
    }

    protected void connectionLost() {
        LOGGER.debug("Connection Lost..");
        this.channel = null;
        runWhenReady.clear();
    }

    protected void connectionEstablished() {
        LOGGER.debug("Connection Established..");
        // Waits one second after connecting, then drains the queued runnables on the scheduler
        // thread in the order they were added.
        executorService.schedule(() -> {
            for (Runnable runnable : runWhenReady) {
                runnable.run();
            }

            runWhenReady.clear();
        }, 1, TimeUnit.SECONDS);
    }

    private void scheduleConnect(long millis) {
        // Every connect attempt, including reconnects, runs on the scheduler thread, not the
        // caller's thread.
        executorService.schedule(this::doConnect, millis, TimeUnit.MILLISECONDS);
    }

    private void doConnect() {
        LOGGER.debug("Do Connect..");
        try {
            final ChannelFuture channelFuture = bootstrap.connect(uri.getHost(), uri.getPort());

            channelFuture.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(@NotNull ChannelFuture future) {
                    // Each listener removes itself after firing once.
                    channelFuture.removeListener(this);
                    if (!future.isSuccess()) {
                        future.channel().close();
                        LogManager.getLogger()
                            .error("Connection error: " + future.cause()
                                .getMessage(), future.cause());
                        // A failed attempt only clears state. Retries are scheduled only from the
                        // close listener of a channel that did connect.
                        connectionLost();
                    } else {
                        channel = future.channel();
                        final ChannelFuture closeFuture = channel.closeFuture();
                        // reconnect after the channel has been closed
                        closeFuture.addListener((ChannelFutureListener) f -> {
                            closeFuture.removeListener(this);
                            connectionLost();
                            // Reconnects 1000 ms after the close.
                            scheduleConnect(1000);
                        });
                        // Called only after the close listener is in place, so a channel that
                        // drops right away still triggers a reconnect.
                        connectionEstablished();
                    }
                }
            });

        } catch (Exception e) {
            LOGGER.error("Connection error: ", e);
        }
    }

    public void writeAndFlush(Object obj) {
        // Writes made while no channel is open are dropped without notice. Use addRunWhenReady to
        // defer work until a connection exists.
        if (!this.isOpen()) {
            return;
        }

        channel.writeAndFlush(obj);
    }

    public boolean isOpen() {
        if (isNull(channel)) {
            return false;
        }
        return channel.isOpen();
    }

    public void close() {
        if (isNull(channel)) {
            LOGGER.debug("There is no connection to close");
            return;
        }

        // The close frame is queued before the event loop shuts down.
        channel.writeAndFlush(new CloseWebSocketFrame());

        try {
            channel.closeFuture();
        } catch (Exception e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        } finally {
            // Runs whether or not the lines above threw, stopping the event loop and the scheduler
            // that drives reconnects.
            group.shutdownGracefully();
            executorService.shutdownNow();
        }
    }

    public void addRunWhenReady(Runnable runnable) {
        // When the channel is open, the runnable runs immediately on the caller's thread rather
        // than on the scheduler.
        if (isOpen()) {
            runnable.run();
        } else {
            runWhenReady.add(runnable);
        }
    }
}
