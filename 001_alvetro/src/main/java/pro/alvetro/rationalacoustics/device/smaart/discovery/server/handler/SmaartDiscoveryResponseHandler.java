package pro.alvetro.rationalacoustics.device.smaart.discovery.server.handler;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.rationalacoustics.device.smaart.SmaartEnums;
import pro.alvetro.rationalacoustics.device.smaart.SmaartManager;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

/**
 * Reads the reply a Smaart server sends to the discovery server after a discovery query. The reply
 * is laid out like the query: the version signature followed by a little-endian int, here the port
 * of the server's WebSocket API. The server found at the sender's address is added to the
 * SmaartManager.
 */
public class SmaartDiscoveryResponseHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOGGER = LogManager.getLogger(SmaartDiscoveryResponseHandler.class);

    private final ByteBuf received = Unpooled.buffer();

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        final ByteBuf in = (ByteBuf) msg;
        try {
            received.writeBytes(in);
        } finally {
            in.release();
        }

        final SmaartEnums.SoftwareVersion version = findVersion();
        if (version == null) {
            return;
        }
        final int portIndex = received.readerIndex() + version.getSignature().length;
        // Waits for more bytes until the port is complete.
        if (received.writerIndex() < portIndex + 4) {
            return;
        }
        final int port = received.getIntLE(portIndex);
        final String host = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();

        final Smaart smaart = new Smaart(URI.create("ws://" + host + ":" + port));
        smaart.setSwVersion(version);
        LOGGER.debug("Found " + version.getName() + " at " + smaart.getUri());
        // The list is shown by a TableView, so it is changed on the FX thread.
        Platform.runLater(() -> SmaartManager.getInstance().addSmartServer(smaart));

        ctx.close();
    }

    /**
     * The version whose signature the received bytes start with; the longest signature wins.
     */
    private SmaartEnums.SoftwareVersion findVersion() {
        SmaartEnums.SoftwareVersion found = null;
        for (SmaartEnums.SoftwareVersion version : SmaartEnums.SoftwareVersion.values()) {
            final byte[] signature = version.getSignature();
            if (received.readableBytes() < signature.length) {
                continue;
            }
            final byte[] head = new byte[signature.length];
            received.getBytes(received.readerIndex(), head);
            if (Arrays.equals(head, signature) && (found == null || signature.length > found.getSignature().length)) {
                found = version;
            }
        }
        return found;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        received.release();
        ctx.fireChannelInactive();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LOGGER.warn(cause.getMessage(), cause);
        ctx.close();
    }
}
