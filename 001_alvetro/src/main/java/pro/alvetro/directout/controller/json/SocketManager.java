/*
 * Owns the TCP client for one device on port 5003. startClient creates a one-thread Netty event
 * loop and runs this object on its own executor. There, run connects, blocks until the channel
 * closes, and reconnects while isRunning stays set. Incoming bytes are framed into whole JSON
 * objects, decoded as UTF-8 and handed to the single shared ClientHandler. send serializes a
 * JSONMessage without null fields, appends a newline and passes it to that handler, which holds it
 * until a channel is active. stopClient closes the channel, shuts down the event loop and stops
 * the executor.
 */
package pro.alvetro.directout.controller.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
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

import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.domain.utils.Executor;

public class SocketManager implements Runnable {

    private final ClientHandler clientHandler;
    private final ObjectMapper mapper;
    /**
     * Default mapper that keeps null fields; getMapper returns this one, while send uses mapper.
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
        virtualDeviceId = controller.getVirtualDeviceId();
        this.clientHandler = new ClientHandler(controller, objWalker);

        // Outgoing messages omit null fields
        this.mapper = new ObjectMapper();
        this.mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        this.nullMapper = new ObjectMapper();
    }

    public ObjectMapper getMapper() {
        return nullMapper;
    }

    /**
     * Synchronized with stopClient so a start and a stop cannot interleave; a call while already
     * running only updates host, which the loop reads on its next connect.
     */
    public synchronized void startClient(String ip) {

        LogManager.getLogger().info("Starting.. " + ip + " [" + virtualDeviceId + "]");
        this.host = ip;

        // The event loop is reused across restarts unless stopClient has cleared it.
        if (workerGroup == null) {
            workerGroup = new NioEventLoopGroup(1, new ThreadFactoryBuilder().setNameFormat("JSON-CONTROLLER-%d").build());
        }

        if (!isRunning) {
            executor = Executor.newSingleThreadExecutor();
            isRunning = true;
            executor.execute(this);
        }
    }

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

        // Clearing isRunning lets the loop in run exit after its current attempt.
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
        // Every read allocates a fixed 16 * 1024 * 1024 = 16,777,216 byte buffer, and the kernel
        // receive buffer is requested at the same size.
        b.option(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(16 * 1024 * 1024));
        b.option(ChannelOption.SO_RCVBUF, 16 * 1024 * 1024);
        b.option(ChannelOption.SO_TIMEOUT, 10000);
        // A connect that has not finished within 10 seconds fails, lands in the generic catch
        // below and is retried.
        b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);

        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                LogManager.getLogger().debug("Connecting... " + host);
                ChannelPipeline pipeline = ch.pipeline();
                // Inbound data passes the timeout, then JSON framing, then string decoding before
                // reaching the handler. After 30 seconds with no reads, ReadTimeoutHandler raises
                // an exception; ClientHandler closes the channel, which ends the close wait below.
                pipeline.addLast(new ReadTimeoutHandler(30));
                // Splits the byte stream into complete top-level JSON objects; a frame over 16 MiB
                // makes the decoder throw instead.
                pipeline.addLast(new JsonObjectDecoder(16 * 1024 * 1024));
                pipeline.addLast(new StringDecoder(StandardCharsets.UTF_8));
                pipeline.addLast(new StringEncoder(StandardCharsets.UTF_8));
                pipeline.addLast(clientHandler);
            }
        });

        // Reconnect loop: retries every 2 seconds until the client is stopped
        do {
            LogManager.getLogger().debug("Loop on " + host);
            try {
                ChannelFuture connect = b.connect(host, port);
                // sync rethrows a failed connect as an exception, which the generic catch handles.
                channel = connect.sync().channel();

                ChannelFuture channelFuture = channel.closeFuture();
                // Blocks until the channel closes; a normal close returns here, and the loop
                // reconnects at once without the 2-second pause.
                channelFuture.sync();
            } catch (InterruptedException interruptedEx) {
                // An interrupt of this thread ends run immediately, whatever isRunning holds.
                LogManager.getLogger().info("Disconnected..." + interruptedEx.getMessage());
                return;
            } catch (Exception e) {
                // After a failed attempt the device gets an error heartbeat and its command queue
                // is reset; then the loop waits 2 seconds before retrying.
                ControllerUtils.errorHeartbeat(virtualDeviceId);
                LogManager.getLogger().error(e.getMessage(), e);
                JSONController controller = (JSONController) ControllerService.getController(virtualDeviceId);
                CommandInvoker commandInvoker = controller.getCommandInvoker();
                commandInvoker.reset(controller);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
            }
        } while (isRunning);

        LogManager.getLogger().info("Disconnected... " + host);
    }


    /**
     * Each message ends with a newline; before the first connection ClientHandler buffers it
     * rather than failing.
     */
    public void send(JSONMessage jsonMessage) throws Exception {
        String valueAsString = mapper.writeValueAsString(jsonMessage) + "\n";
        if (controller.isDebugEnabled()){
            controller.getDebugBus().post("SEND --> " + valueAsString);
        }
        clientHandler.sendMessage(valueAsString);
    }
}
