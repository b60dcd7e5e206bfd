/*
 * Runs the Maven level-meter client on top of ASMSocketLevelMeterService. It uses the inherited
 * host, channel, executor, worker group and running flag. startClient records the IP, sets the
 * running flag, creates a one-thread event loop and then hands this object to a single-thread
 * executor. doConnect builds a pipeline with a read timeout, the meter decoder and a byte-array
 * encoder. It connects to port 5002, blocks until the channel closes, and reconnects while
 * running. stopClient closes the channel, clears the flag and shuts down both the executor and the
 * loop.
 */
package pro.alvetro.directout.controller.json.maven.socket;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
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

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.socket.ASMSocketLevelMeterService;
import pro.alvetro.domain.utils.Executor;

public class MavenSocketLevelMeterService extends ASMSocketLevelMeterService {

    public MavenSocketLevelMeterService(Long id) {
        super(id, true);
    }

    @Override
    public void startClient(String ip) {
        // The host is replaced even while running, and doConnect reads host on every loop pass, so
        // a new IP is used at the next reconnect.
        this.host = ip;
        if (!isRunning) {
            LogManager.getLogger().info("Starting.. "  + host);
            executor = Executor.newSingleThreadExecutor();

            // The flag and the worker group are set before the task is submitted, so the new
            // thread finds a group to bind to and a true loop condition.
            isRunning = true;
            workerGroup = new NioEventLoopGroup(1,
                    new ThreadFactoryBuilder().setNameFormat("MAVEN-Levelmeter-thread-%d").build());
            executor.execute(this); //execute run method in new thread
            LogManager.getLogger().debug("Started.. "  + host);
        }
    }

    @Override
    public void stopClient() {
        LogManager.getLogger().info("Stopping.. " + host);
        if (isRunning) {
            // Closing the channel releases closeFuture().sync() in doConnect. With isRunning
            // false, its loop then exits.
            if (channel != null) {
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

    @Override
    protected void doConnect() {
        Bootstrap b = new Bootstrap();

        b.group(workerGroup);
        b.channel(NioSocketChannel.class);
        // Every read gets a fixed 1 MiB buffer, which holds a full 16384-byte hardware block.
        b.option(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(1024 * 1024));
        b.option(ChannelOption.SO_RCVBUF, 1024*1024); // set buffer to 1M
        b.option(ChannelOption.SO_TIMEOUT, 5000);
        // A connect that does not complete within 5 seconds fails, is logged, and is retried after
        // the 2 second pause.
        b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);

        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                LogManager.getLogger().debug("Connecting... " + host);
                ChannelPipeline pipeline = ch.pipeline();
                // If nothing is read for 5 seconds the channel is closed, which ends the wait on
                // closeFuture and leads to a reconnect.
                pipeline.addLast(new ReadTimeoutHandler(5));
                // A new decoder is made for each channel, so its state and buffers start fresh on
                // every connection.
                pipeline.addLast(new MavenSocketLevelMeterDecoder(id, MavenSocketLevelMeterService.this));
                // Turns byte[] writes on the channel into buffers for sending.
                pipeline.addLast("bytesEncoder", new ByteArrayEncoder());
            }
        });

        do {
            LogManager.getLogger().debug("Loop on " + host + " [" + hashCode() + "]");
            // With no host yet, the loop waits 200 ms. continue jumps to the while check, so
            // stopping still ends the loop.
            if (host == null) {
                try { Thread.sleep(200); } catch (InterruptedException e) {}
                continue;
            }
            try {
                ChannelFuture f = b.connect(host, 5002);
                channel = f.sync().channel();

                // Wait until the connection is closed.
                ChannelFuture channelFuture = channel.closeFuture();
                channelFuture.sync();

                // A normal close loops straight back to connect, with no 2 second delay.
                LogManager.getLogger().warn("Ehi! Socket is closed now.. [" + hashCode() + "]");
            } catch (InterruptedException eInt) {
                LogManager.getLogger().info("Disconnected... " + eInt.getMessage());
                return;
            } catch (Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
                // Connection refusals are logged without a stack trace, while other errors include
                // one.
                if (e instanceof ConnectException) {
                    LogManager.getLogger().error(e.getMessage());
                } else {
                    LogManager.getLogger().error(e.getMessage(), e);
                }
                try { Thread.sleep(2000); } catch (InterruptedException e1) {} //Try to reconnect after 2 sec
            }
        } while (isRunning);

        LogManager.getLogger().info("Disconnected... " + host);
    }
}
