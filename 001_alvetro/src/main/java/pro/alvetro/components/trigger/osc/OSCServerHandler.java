/*
 * For each incoming UDP datagram, registers the sender's host as an OSC send-back destination and
 * hands a copy of the payload to OSCManager.parse. The destination port comes from the interface's
 * default send-back port, not from the packet. The SendBackManagersRepo singleton is fetched once
 * at construction. Errors are logged, and the message is released on every path.
 */
package pro.alvetro.components.trigger.osc;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.socket.DatagramPacket;
import io.netty.util.ReferenceCountUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.core.sendback.SendBackDestination;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackType;

public class OSCServerHandler extends ChannelInboundHandlerAdapter {

    private final OSCManager manager;
    private SendBackManagersRepo sendBackRepo;

    public OSCServerHandler(OSCManager manager) {
        this.manager = manager;
        this.sendBackRepo = SendBackManagersRepo.getInstance();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        try {
            // Anything that is not a datagram is ignored, but the finally block still releases it.
            if (!(msg instanceof DatagramPacket datagramPacket)) {
                return;
            }
            InetAddress source = ((InetSocketAddress) datagramPacket.sender()).getAddress();

            OSCAdapter oscInterface = (OSCAdapter)manager.getInterface();
            String oscInterfaceDescription = oscInterface.getDescription();

            // Add send back destination
            Pair<InetAddress, Integer> pair= new Pair<>(source, oscInterface.getDefaultSendBackPort());
            SendBackDestination<Pair<InetAddress, Integer>> destination=
                    new SendBackDestination<>(pair, true);

            // This runs before parsing, so a sender is registered even when its payload fails to
            // parse.
            this.sendBackRepo.addDestination(oscInterfaceDescription, destination, SendBackType.OSC.getDescription());

            ByteBuf content = datagramPacket.content();
            byte[] array = new byte[content.readableBytes()];
            // Reading from an absolute index leaves the reader index unchanged, and the copied
            // array no longer depends on the buffer released below.
            content.getBytes(content.readerIndex(), array);
            manager.parse(array);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            // This handler consumes the message and does not pass it on, so it must release the
            // reference-counted buffer itself.
            ReferenceCountUtil.release(msg);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogManager.getLogger().warn(cause.getMessage(), cause);
        // Closing the context closes the datagram channel, so the server stops receiving after an
        // uncaught pipeline exception.
        ctx.close();
    }
}
