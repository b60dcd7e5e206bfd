/*
 * Serial-style communication with a bridge over one TCP connection, using Netty. openPort connects
 * through a single-threaded event loop. Its inbound handler cuts the byte stream into frames that
 * start at 0xF0 and end at 0xF7, and queues each one. write clears that queue and sends, and read
 * waits for the next queued frame or times out. closePort releases the channel and the event loop,
 * and openPort must run before write.
 */
package pro.alvetro.directout.bridge;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.serial.CommunicationStrategy;

@SuppressWarnings("unused")
public class BridgePortCommunicationStrategy implements CommunicationStrategy {

    /**
     * Frames completed on the network thread, polled by read on the caller's thread.
     */
    private final Queue<ByteBuffer> unreadCommands = new ConcurrentLinkedQueue<>();

    private int port;
    private InetAddress address;

    private NioEventLoopGroup group;
    private Channel channel;

    public BridgePortCommunicationStrategy(InetAddress address, String port){
        this.address=address;
        // Integer.valueOf throws NumberFormatException when port is not a decimal integer.
        this.port=Integer.valueOf(port);
    }

    @Override
    public void write(byte[] bytes, long size) throws Exception {

        // Drops frames that arrived earlier, so the next read returns a reply that came after this
        // command.
        unreadCommands.clear();

        // Sends the first size bytes of the array, with size cast to int.
        ByteBuf buffer = Unpooled.copiedBuffer(bytes, 0, (int) size);
        channel.writeAndFlush(buffer);
    }


    private int readCounter = 0;

    @Override
    public ByteBuffer read() throws Exception {

        ByteBuffer poll = unreadCommands.poll();

        readCounter = 0;
        // Polls every 6 ms and throws after 451 empty waits, about 451 × 6 = 2706 ms of sleep plus
        // overhead, near the three seconds the message states.
        while (poll == null) {
            readCounter++;
            Thread.sleep(6);
            poll = unreadCommands.poll();
            if (readCounter > 450) {
                throw new TimeoutException("3s elapsed..");
            }
        }
        return poll;
    }

    @Override
    public String getPortName() {
        return address.getHostAddress()+":"+port;
    }

    @Override
    public void openPort() {
        // Keeps an active connection; otherwise a new event loop and channel are created.
        if (channel != null && channel.isActive()) {
            return;
        }

        try {
            Bootstrap clientBootstrap = new Bootstrap();

            group = new NioEventLoopGroup(1);
            clientBootstrap.group(group);

            clientBootstrap.channel(NioSocketChannel.class);

            clientBootstrap.remoteAddress(new InetSocketAddress(address, port));
            clientBootstrap.handler(new ChannelInitializer<SocketChannel>() {

                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    ChannelPipeline pipeline = socketChannel.pipeline();
                    pipeline.addLast(new SimpleChannelInboundHandler<ByteBuf>() {

                        // Per-connection receive state: the frame being assembled and its length
                        // so far.
                        byte[] bytesRx = new byte[2048];
                        int sizeRx = 0;
                        byte readBuffer = 0;

                        @Override
                        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) throws Exception {
                            while (msg.readableBytes() != 0) {
                                readBuffer = msg.readByte();
                                // A start byte restarts the frame even mid-frame, so a cut-off
                                // frame is dropped when the next one begins.
                                if (readBuffer == (byte) 0xf0) {
                                    sizeRx = 0;
                                }
                                // When the buffer is full, the byte is discarded and filling
                                // restarts at index 0.
                                if (sizeRx >= bytesRx.length) {
                                    sizeRx = 0;
                                    continue;
                                }
                                bytesRx[sizeRx] = readBuffer;
                                sizeRx++;

                                // On the end byte the frame is queued as a view of the shared
                                // array from index 0 to sizeRx, with no copy. For example, F0 01
                                // 02 F7 queues four bytes.
                                if (readBuffer == (byte) 0xf7) {
                                    ByteBuffer wrap = ByteBuffer.wrap(bytesRx, 0, sizeRx);
                                    unreadCommands.add(wrap);
                                }
                            }
                        }
                    });
                }
            });
            // Blocks until the connect completes; an interrupt while waiting is only logged and
            // leaves channel as it was.
            channel = clientBootstrap.connect().sync().channel();

        } catch (InterruptedException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }


    }

    @Override
    public void closePort() {

        if (channel != null) {
            channel.close();
            channel = null;
        }

        if (group != null) {
            // Shuts the event loop down without waiting; clearing both fields makes the next
            // openPort build a fresh connection.
            group.shutdownGracefully();
            group = null;
        }
    }

    public boolean writeCheckRequired() {
        return true;
    }

    public String getCommunicationMethod() {
        return "Bridge";
    }

}
