/*
 * Keeps one TCP connection to a Prodigy device's level-meter port open and reconnects while
 * running. startClient records the host and, on first start, creates the event-loop group and
 * hands this object to a single-thread executor. stopClient closes the channel, clears isRunning
 * and shuts both down. doConnect builds the Netty pipeline, then loops connecting, waiting for the
 * close and retrying.
 */
package pro.alvetro.directout.controller.json.prodigy.socket;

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

public class ProdigySocketLevelMeterService extends ASMSocketLevelMeterService {

    public ProdigySocketLevelMeterService(Long id, boolean internalRouting) {
        super(id, internalRouting);
    }

    public synchronized void startClient(String ip) {
        // host is updated even when already running; the connect loop reads it on each attempt, so
        // a new address takes effect at the next reconnect.
        host = ip;

        if (!isRunning) {
        	LogManager.getLogger().info("Starting.. " + host);

            executor = Executor.newSingleThreadExecutor();
            isRunning = true;
            // One I/O thread is enough, as the loop waits for each channel to close before opening
            // the next.
            workerGroup = new NioEventLoopGroup(1, new ThreadFactoryBuilder().setNameFormat("PRODIGY-Levelmeter-thread-%d").build());
            executor.execute(this);

            LogManager.getLogger().debug("Started.. " + host);
        }
    }

    public synchronized void stopClient() {

    	LogManager.getLogger().info("Stopping.. " + host);

        if (isRunning) {
            if (channel != null) {
                // Closing the channel releases the closeFuture wait in doConnect; once isRunning
                // is false the loop stops reconnecting.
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
   
    protected void doConnect() {
        Bootstrap b = new Bootstrap();
        b.group(workerGroup);
        b.channel(NioSocketChannel.class);
        // Each read gets a 1 MiB buffer, far larger than the biggest meter block of 16384 bytes.
        b.option(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(1024 * 1024));
        b.option(ChannelOption.SO_RCVBUF, 1024 * 1024);
        b.option(ChannelOption.SO_TIMEOUT, 5000);
        b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
            	LogManager.getLogger().debug("Connecting... " + host);
                ChannelPipeline pipeline = ch.pipeline();

                // Closes the channel after five seconds without inbound data, which ends the
                // closeFuture wait and leads to a reconnect.
                pipeline.addLast(new ReadTimeoutHandler(5));
                // A new decoder per connection, since it holds parse state and buffers set up in
                // its channelActive.
                pipeline.addLast(new ProdigySocketLevelMeterDecoder(id, ProdigySocketLevelMeterService.this));
                pipeline.addLast("bytesEncoder", new ByteArrayEncoder());
            }
        });

        do {
        	LogManager.getLogger().debug("Loop on " + host + " [" + hashCode() + "]");
            // With no host yet, wait 200 ms; continue jumps to the while test, so a stop still
            // ends the loop.
            if (host == null) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                continue;
            }
            try {
                ChannelFuture connect = b.connect(host, 5002);
                channel = connect.sync().channel();
                ChannelFuture channelFuture = channel.closeFuture();
                channelFuture.sync();
                LogManager.getLogger().warn("Ehi! Socket is closed now.. [" + hashCode() + "]");

            } catch (InterruptedException eInt) {
            	// An interrupt while connecting or waiting for the close ends the loop at once,
            	// skipping the final log.
            	LogManager.getLogger().info("Disconnected... " + eInt.getMessage());
                return;
            } catch (Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
                if (e instanceof ConnectException) {
                	LogManager.getLogger().error(e.getMessage());
                } else {
                	LogManager.getLogger().error(e.getMessage(), e);
                }

                // Other failures, such as a refused connection, wait 2 s before retrying; an
                // interrupt during this wait is ignored and the loop carries on while isRunning
                // holds.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                }
            }
        } while (isRunning);
        
        LogManager.getLogger().info("Disconnected... " + host);
    }


}
