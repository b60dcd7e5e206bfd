/*
 * Keeps a TCP connection open to port 5002 on the given host and feeds received bytes to
 * SocketLevelMeterDecoder, which calls setData on this service. startClient creates a
 * single-thread executor and a one-thread event loop group, then runs run() on the executor. run
 * connects, blocks until the channel closes, and reconnects while isRunning holds. stopClient
 * closes the channel, clears isRunning and shuts both thread pools down, which ends the loop.
 */
package pro.alvetro.directout.device.andiamo3.controller.socket;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.FixedRecvByteBufAllocator;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.net.ConnectException;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.realtime.LevelMeterService;
import pro.alvetro.domain.utils.Executor;

public class SocketLevelMeterService extends LevelMeterService implements Runnable {
    private String host;
    private final int port = 5002;
    private boolean isRunning = false;
    private ExecutorService executor = null;
    private Channel channel;
    NioEventLoopGroup workerGroup;

    public SocketLevelMeterService(Long id) {
        super(id);
    }

    public synchronized void startClient(String ip) {
        // host is updated even when the client is already running. The loop reads it on its next
        // connect attempt, so a new address takes effect after the current connection closes.
        host = ip;
        if (!isRunning) {
            LogManager.getLogger().info("Starting.. " + host);
            executor = Executor.newSingleThreadExecutor();
            isRunning = true;
            workerGroup = new NioEventLoopGroup(1, new ThreadFactoryBuilder().setNameFormat("ANDIAMO3-Levelmeter-thread-%d").build());
            executor.execute(this);
            LogManager.getLogger().debug("Started.. " + host);
        }
    }

    public synchronized void stopClient() {
        LogManager.getLogger().info("Stopping.. " + host);
        if (isRunning) {
            if (channel != null) {
                // Closing the channel releases closeFuture().sync() in run, so the loop can reach
                // its isRunning check.
                channel.close();
                channel = null;
            }
            isRunning = false;
            if (executor != null) {
                Executor.shutdownNow(executor);
                executor = null;
            }
            if (workerGroup != null) {
                workerGroup.shutdownGracefully();
                workerGroup = null;
            }
            LogManager.getLogger().debug("Stopped.. " + host);
        } else {
            LogManager.getLogger().debug("Meter client !isRunning " + host);
        }
    }

    public void run() {
        Bootstrap b = new Bootstrap();
        b.group(workerGroup);
        b.channel(NioSocketChannel.class);
        // Each read gets a fixed buffer of 1,048,576 bytes (8 * 128 * 1024). That is far larger
        // than one 4100-byte frame, which is a 4-byte header plus 4096 bytes of floats. The socket
        // receive buffer is sized the same.
        b.option(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(8 * 128 * 1024));
        b.option(ChannelOption.SO_RCVBUF, 8 * 128 * 1024);
        b.option(ChannelOption.SO_TIMEOUT, 5000);
        b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                LogManager.getLogger().debug("Connecting... " + host);
                ChannelPipeline pipeline = ch.pipeline();
                // Closes the channel if nothing is read for 5 seconds. This ends the closeFuture
                // wait below and leads to a reconnect.
                pipeline.addLast(new ReadTimeoutHandler(5));
                // initChannel runs once per connection, so every reconnect gets a fresh decoder
                // that starts in READ_HEADER with newly allocated buffers.
                pipeline.addLast(new SocketLevelMeterDecoder(id, SocketLevelMeterService.this));
                pipeline.addLast("bytesEncoder", new ByteArrayEncoder());
            }
        });
        do {
            LogManager.getLogger().debug("Loop on " + host + " [" + hashCode() + "]");
            // A null host is polled every 200 ms. continue in a do-while jumps to the isRunning
            // check, so a stop still ends the loop.
            if (host == null) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    // do nothing
                }
                continue;
            }
            try {
                // Blocks for at most the 5000 ms connect timeout. A failure throws and falls into
                // the retry path below.
                ChannelFuture connect = b.connect(host, port);
                channel = connect.sync().channel();
                ChannelFuture channelFuture = channel.closeFuture();
                channelFuture.sync();
                LogManager.getLogger().warn("Ehi! Socket is closed now.. [" + hashCode() + "]");
            } catch (InterruptedException eInt) {
                // An interrupt during a blocking wait ends run at once and skips the final log
                // line.
                LogManager.getLogger().info("Disconnected... " + eInt.getMessage());
                return;
            } catch (Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
                // Connection failures are logged without a stack trace, while other errors keep
                // it. Either way the loop waits 2 seconds before it retries.
                if (e instanceof ConnectException) {
                    LogManager.getLogger().error(e.getMessage());
                } else {
                    LogManager.getLogger().error(e.getMessage(), e);
                }
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e1) {
                    // do nothing
                }
            }
        } while(isRunning);
        LogManager.getLogger().info("Disconnected... " + host);
    }
}
