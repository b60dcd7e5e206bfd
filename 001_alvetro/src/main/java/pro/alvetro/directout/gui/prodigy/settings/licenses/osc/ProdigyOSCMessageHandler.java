/*
 * A Netty handler for incoming UDP datagrams. It copies each payload, takes the leading OSC
 * address, meaning the bytes from '/' up to the first NUL, and posts that string to OscMessageBus.
 * Anything that is not a DatagramPacket is skipped, but every message is released in finally, and
 * errors while parsing are logged.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses.osc;

import java.util.Arrays;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.socket.DatagramPacket;
import io.netty.util.ReferenceCountUtil;

import org.apache.logging.log4j.LogManager;

public class ProdigyOSCMessageHandler extends ChannelInboundHandlerAdapter {

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        try {
            // Returning here still runs the finally block, so skipped messages are released too.
            if (!(msg instanceof DatagramPacket datagramPacket)) {
                return;
            }

            ByteBuf content = datagramPacket.content();
            // copy the packet into a heap array; the packet itself is released in the finally block
            byte[] array = new byte[content.readableBytes()];
            // get all readable bytes & leave the reader index intact
            content.getBytes(content.readerIndex(), array);

            parse(array);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            ReferenceCountUtil.release(msg);
        }
    }

    /**
     * The address must start with '/'. The scan stops at the first NUL or at the end of the data;
     * for example the bytes of "/mix/fader" followed by NUL padding give "/mix/fader". The bytes
     * are decoded with the platform default charset.
     */
    private void parse(byte[] message) {
        if (message[0] != '/') {
            LogManager.getLogger().error("Invalid osc message --> " + Arrays.toString(message));
            return;
        }

        int i = 1;

        while (i < message.length) {
            if (message[i] == '\0') {
                break;
            }

            i++;
        }

        String oscAddress = new String(message, 0, i);
        OscMessageBus.getInstance().getOscMessageBus().post(oscAddress);
    }

    /**
     * Errors that reach the pipeline are logged as warnings and the channel is closed.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) {
        LogManager.getLogger().warn(e.getMessage(), e);
        ctx.close();
    }
}
