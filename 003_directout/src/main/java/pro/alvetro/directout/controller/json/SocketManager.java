/*
 * Keeps a Netty TCP client connected to the device host on port 5003 and feeds decoded JSON
 * objects to a single ClientHandler. startClient launches run on its own single-thread executor.
 * run connects, blocks until the channel closes, and reconnects in a loop while isRunning stays
 * true, pausing 2 seconds after failures. stopClient closes the channel and shuts the event loop
 * down; send serializes outgoing messages and writes them through the handler.
 */
package pro.alvetro.directout.controller.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.FixedRecvByteBufAllocator;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.json.JsonObjectDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.domain.utils.Executor;

public class SocketManager implements Runnable {
    private final ClientHandler clientHandler;
    private final ObjectMapper mapper;
    /**
     * mapper omits null fields when sending; nullMapper, returned by getMapper, keeps them.
     */
    private final ObjectMapper nullMapper;
    private final long virtualDeviceId;

    private String host;
    private final int port = 5003;

    private boolean isRunning = false;
    private ExecutorService executor = null;

    private EventLoopGroup workerGroup;
    private Channel channel;
    private final JSONController controller;

    public SocketManager(JSONController controller, ObjWalker objWalker) {
        this.controller = controller;
        this.virtualDeviceId = controller.getVirtualDeviceId();
        this.clientHandler = new ClientHandler(controller, objWalker);

        this.mapper = new ObjectMapper();
        this.mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        this.nullMapper = new ObjectMapper();
    }

    public ObjectMapper getMapper() {
        return nullMapper;
    }

    /**
     * The one-thread event loop group is created only when absent and reused across reconnects; a
     * call while already running only updates the host.
     */
    public synchronized void startClient(String ip) {
        LogManager.getLogger().info("Starting.. " + ip + " [" + virtualDeviceId + "]");

        this.host = ip;

        if (workerGroup == null) {
            workerGroup = new NioEventLoopGroup(1, new ThreadFactoryBuilder().setNameFormat("JSON-CONTROLLER-%d").build());
        }

        if (!isRunning) {
            executor = Executor.newSingleThreadExecutor();
            isRunning = true;
            executor.execute(this);
        }
    }


    /**
     * Clearing isRunning ends the reconnect loop once the current attempt returns.
     */
    public synchronized void stopClient() {

        LogManager.getLogger().info("Stopping.. [" + virtualDeviceId + "]");

        if (channel != null) {
            channel.close();
            channel = null;
        }

        if (workerGroup != null) {
            workerGroup.shutdownGracefully();
            workerGroup = null;
        }

        if (isRunning) {
            isRunning = false;

            if (executor != null) {
                Executor.shutdownNow(executor);
                executor = null;
            }
        }
    }

    @Override
    public void run() {
        Bootstrap b = new Bootstrap();
        b.group(workerGroup);
        b.channel(NioSocketChannel.class);
        // Receive buffers are fixed at 16777216 bytes, the same as the largest JSON object the
        // decoder accepts; connects fail after 10 seconds.
        b.option(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(16777216));
        b.option(ChannelOption.SO_RCVBUF, 16777216);
        b.option(ChannelOption.SO_TIMEOUT, 10000);
        b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                LogManager.getLogger().debug("Connecting... " + host);
                ChannelPipeline pipeline = ch.pipeline();

                // If nothing is read for 30 seconds the channel is closed, which ends the session;
                // while running, the loop then connects again.
                pipeline.addLast(new ReadTimeoutHandler(30));
                //Decoders
                pipeline.addLast(new JsonObjectDecoder(16777216));
                // Complete JSON objects cut from the byte stream, up to 16777216 bytes each,
                // become UTF-8 strings for the handler.
                pipeline.addLast(new StringDecoder(StandardCharsets.UTF_8));

                //Encoders
                pipeline.addLast(new StringEncoder(StandardCharsets.UTF_8));

                //Custom Handler
                pipeline.addLast(clientHandler);
            }
        });

        // A clean close repeats the loop at once. An exception also records an error heartbeat,
        // notifies the controller registered for this device id, and waits 2 seconds before
        // retrying.
        do {
            LogManager.getLogger().debug("Loop on " + host);
            try {

                ChannelFuture connect = b.connect(host, this.port);
                channel = connect.sync().channel();
                ChannelFuture channelFuture = channel.closeFuture();
                channelFuture.sync();
            } catch (InterruptedException eInt) {
                this.controller.onTransportFailure(eInt);
                LogManager.getLogger().info("Disconnected..." + eInt.getMessage());
                return;
            } catch (Exception e) {
                ControllerUtils.errorHeartbeat(this.virtualDeviceId);
                LogManager.getLogger().error(e.getMessage(), e);
                JSONController controller = (JSONController) ControllerService.getController(this.virtualDeviceId);

                if (controller != null) {
                    controller.onTransportFailure(e);
                }

                try {
                    // An interrupt during this pause is swallowed, so the loop continues while
                    // isRunning is true.
                    Thread.sleep(2000);
                } catch (InterruptedException ignore) {
                }
            }
        } while (isRunning);
        LogManager.getLogger().info("Disconnected... " + host);
    }

    /**
     * Each message goes out as one newline-terminated JSON line without null fields; when
     * debugging is on, a timestamped copy is posted to the controller's debug bus.
     */
    public void send(JSONMessage jsonMessage) throws Exception {
        String valueAsString = this.mapper.writeValueAsString(jsonMessage) + "\n";

        if (this.controller.isDebugEnabled()) {
            this.controller.getDebugBus().post("[" + System.currentTimeMillis() + "] SEND --> " + valueAsString);
        }

        this.clientHandler.sendMessage(valueAsString);
    }
}
