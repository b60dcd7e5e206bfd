/*
 * Level-meter client for the device, using the host, id, running flag, executor, event loop and
 * channel fields of ASMSocketLevelMeterService. startClient records the host and, if not running,
 * creates a one-thread executor and Netty event loop and submits this object. doConnect connects
 * to port 5002 through a pipeline of read timeout, meter decoder and byte-array encoder, and
 * reconnects until stopClient clears isRunning. stopClient closes the channel first so a blocked
 * wait returns, then shuts down the executor and the event loop.
 */
package pro.alvetro.directout.controller.json.ace.socket;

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

public class AceSocketLevelMeterService extends ASMSocketLevelMeterService {


    public AceSocketLevelMeterService(Long id) {
        super(id, true);
    }

    @Override
    public void startClient(String ip) {

        // The host is replaced even when already running; the loop in doConnect reads it on each
        // pass, so the next connect attempt uses the new address.
        host = ip;

        if (!isRunning) {
            LogManager.getLogger().info("Starting.. " + host);
            executor = Executor.newSingleThreadExecutor();

            // isRunning and workerGroup are set before the task is submitted, so the loop starts
            // with a true condition and a usable event loop.
            isRunning = true;
            workerGroup = new NioEventLoopGroup(1, new ThreadFactoryBuilder().setNameFormat("ACE-Levelmeter-thread-%d").build());

            executor.execute(this);
            LogManager.getLogger().debug("Started.. " + host);
        }
    }

    @Override
    public void stopClient() {
        LogManager.getLogger().info("Stopping.. " + host);
        if (isRunning){
            // Closing the channel first releases the closeFuture wait in doConnect, and clearing
            // isRunning then stops it from reconnecting.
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
        // A fixed 1 MiB buffer is used for every read, so a 16384-byte hardware block can arrive
        // in a single read.
        b.option(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(1048576));
        b.option(ChannelOption.SO_RCVBUF, 1048576);
        b.option(ChannelOption.SO_TIMEOUT, 5000);
        // A connect attempt gives up after 5000 ms and falls into the retry branch below.
        b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                LogManager.getLogger().debug("Connecting... " + AceSocketLevelMeterService.this.host);
                ChannelPipeline pipeline = ch.pipeline();
                // Five seconds without inbound data raises a read timeout, which closes the
                // channel and so leads to a reconnect.
                pipeline.addLast(new ReadTimeoutHandler(5));
                pipeline.addLast(new AceSocketLevelMeterDecoder(AceSocketLevelMeterService.this.id, AceSocketLevelMeterService.this));
                // Encodes the byte arrays written out on the channel.
                pipeline.addLast("bytesEncoder", new ByteArrayEncoder());
            }
        });

        ChannelFuture connect;
        ChannelFuture channelFuture;

        do {
            LogManager.getLogger().debug("Loop on " + host + " [" + this.hashCode() + "]");
            // With no host yet, the loop waits 200 ms; continue in a do-while still checks
            // isRunning, so stopping ends the wait.
            if(host == null) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                continue;
            } else {
                try {
                    connect = b.connect(host, 5002);
                    channel = connect.sync().channel();
                    channelFuture = channel.closeFuture();
                    // This blocks until the socket closes, after which the loop connects again
                    // while isRunning holds.
                    channelFuture.sync();
                    LogManager.getLogger().warn("Ehi! Socket is closed now.. [" + this.hashCode() + "]");
                } catch (InterruptedException eInt) {
                    LogManager.getLogger().info("Disconnected... " + eInt.getMessage());
                    // An interrupt returns at once and skips the final disconnect log.
                    return;
                } catch (Exception e) {
                    LogManager.getLogger().warn(e.getMessage(), e);
                    // Refused connections get an error line without a stack trace; other failures
                    // log the full trace.
                    if (e instanceof ConnectException) {
                        LogManager.getLogger().error(e.getMessage());
                    } else {
                        LogManager.getLogger().error(e.getMessage(), e);
                    }
                    try {
                        // Pause 2 seconds before the next attempt; an interrupt during this pause
                        // is ignored and the loop goes on.
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                    }
                }
            }
        } while (isRunning);
        LogManager.getLogger().info("Disconnected... " + host);
    }
}
