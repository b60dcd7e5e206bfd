/*
 * Runs a one-thread Netty server on a free loopback port. It upgrades HTTP connections on path /
 * to websocket and sends back the same fixed text for every text frame it receives. The
 * constructor blocks until the port is bound, uri reports the chosen port, and close shuts down
 * the channel and then the event loop. Tests use it in try-with-resources, so each run gets its
 * own port.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

/**
 * Test server on loopback standing in for a Smaart server: it answers every text frame with one
 * fixed text frame.
 */
final class LoopbackWebSocketServer implements AutoCloseable {

    /**
     * A single event loop thread both accepts connections and serves them.
     */
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Channel channel;

    LoopbackWebSocketServer(String reply) throws InterruptedException {
        // Binding to port 0 lets the system pick a free port, and sync waits for the bind so uri
        // can read the port right after construction.
        channel = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // The codec and the aggregator turn the byte stream into whole HTTP
                        // requests of up to 65536 bytes, which the websocket handler needs in
                        // order to complete the handshake on path /.
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                                new WebSocketServerProtocolHandler("/", null, true, 65536, false, true),
                                new SimpleChannelInboundHandler<TextWebSocketFrame>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
                                        // Every incoming text frame gets the same reply, whatever
                                        // its content.
                                        ctx.writeAndFlush(new TextWebSocketFrame(reply));
                                    }
                                });
                    }
                })
                .bind("127.0.0.1", 0).sync().channel();
    }

    String uri() {
        // The bound local address holds the port that was actually chosen at bind time.
        return "ws://127.0.0.1:" + ((java.net.InetSocketAddress) channel.localAddress()).getPort() + "/";
    }

    @Override
    public void close() {
        // The server channel is closed first, and the event loop is then shut down without waiting
        // for it to finish.
        channel.close().syncUninterruptibly();
        group.shutdownGracefully();
    }
}
