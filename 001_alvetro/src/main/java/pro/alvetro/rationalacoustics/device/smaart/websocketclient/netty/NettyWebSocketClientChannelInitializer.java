package pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketFrameAggregator;

import pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.handler.WebSocketClientHandler;

/**
 * Pipeline of a WebSocket client channel: HTTP codec for the handshake, then whole frames (joined
 * from continuation frames) go to the client's handler. The same handler serves every channel.
 */
public class NettyWebSocketClientChannelInitializer extends ChannelInitializer<SocketChannel> {

    private final WebSocketClient client;
    private final WebSocketClientHandler handler;

    public NettyWebSocketClientChannelInitializer(WebSocketClient client, WebSocketClientHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        client.LOGGER.debug("Init channel for " + client.uri);
        final ChannelPipeline pipeline = ch.pipeline();
        pipeline.addLast(new HttpClientCodec());
        pipeline.addLast(new HttpObjectAggregator(WebSocketClientHandler.MAX_FRAME_PAYLOAD_LENGTH));
        pipeline.addLast(new WebSocketFrameAggregator(WebSocketClientHandler.MAX_FRAME_PAYLOAD_LENGTH));
        pipeline.addLast(handler);
    }
}
