/*
 * Drives one WebSocket client connection over Netty. channelActive builds a version 13 handshaker
 * and sends the upgrade request; channelRead0 completes the handshake from the HTTP response, then
 * dispatches frames. Text frames reach onTextMessage, pings get pongs with the same payload, and
 * close frames close the channel. onConnect and onTextMessage only log here, so behaviour is added
 * by overriding them.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.handler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.net.URI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Does the WebSocket handshake on every new channel, then hands text frames to onTextMessage.
 * One instance may serve the channels of successive reconnections (one at a time), so the
 * handshaker is made again on each channelActive.
 */
public class WebSocketClientHandler extends SimpleChannelInboundHandler<Object> {

    /**
     * One cap of 16 MiB shared by the pipeline's HTTP and frame aggregators and the handshaker, so
     * responses, single frames and joined frames share one limit.
     */
    public static final int MAX_FRAME_PAYLOAD_LENGTH = 16 * 1024 * 1024;

    /**
     * Created from getClass(), so a subclass logs under its own class name.
     */
    protected final Logger LOGGER = LogManager.getLogger(getClass());

    private final URI uri;
    /**
     * Null until the first channelActive, so channelRead0 depends on activation having run first.
     */
    private WebSocketClientHandshaker handshaker;

    public WebSocketClientHandler(URI uri) {
        this.uri = uri;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        // No subprotocol, extensions allowed and no extra headers.
        handshaker = WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, true,
            new DefaultHttpHeaders(), MAX_FRAME_PAYLOAD_LENGTH);
        handshaker.handshake(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        LOGGER.debug("WebSocket client disconnected: " + uri);
        // Forwarded so handlers after this one still receive the event.
        ctx.fireChannelInactive();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        final Channel ch = ctx.channel();
        // Before completion the only expected message is the aggregated FullHttpResponse; any
        // other type fails the cast, which is caught below and closes the channel.
        if (!handshaker.isHandshakeComplete()) {
            try {
                handshaker.finishHandshake(ch, (FullHttpResponse) msg);
                // Reached only after finishHandshake accepts the response and switches the
                // pipeline to WebSocket frame codecs.
                onConnect(ch);
            } catch (Exception e) {
                LOGGER.error("WebSocket handshake failed: " + uri, e);
                ch.close();
            }
            return;
        }

        // SimpleChannelInboundHandler releases msg after return, so dropping it here leaks
        // nothing.
        if (msg instanceof FullHttpResponse) {
            LOGGER.warn("Unexpected HTTP response after handshake: " + ((FullHttpResponse) msg).status());
            return;
        }

        final WebSocketFrame frame = (WebSocketFrame) msg;
        if (frame instanceof TextWebSocketFrame) {
            onTextMessage((TextWebSocketFrame) frame);
        } else if (frame instanceof PingWebSocketFrame) {
            // retain() is needed because the ping is released after channelRead0 returns while the
            // pong reuses its content buffer.
            ch.writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
        } else if (frame instanceof CloseWebSocketFrame) {
            // The channel is closed without echoing a close frame back.
            ch.close();
        }
    }

    /**
     * Called once the handshake of a channel has completed.
     */
    public void onConnect(Channel ch) {
        LOGGER.debug("WebSocket client connected: " + uri);
    }

    public void onTextMessage(TextWebSocketFrame textFrame) {
        LOGGER.trace(uri + " received: " + textFrame.text());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Any pipeline error closes the channel, after which channelInactive logs the disconnect.
        LOGGER.error(cause.getMessage(), cause);
        ctx.close();
    }
}
