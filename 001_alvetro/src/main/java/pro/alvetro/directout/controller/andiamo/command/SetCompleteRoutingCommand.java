/*
 * Copies a 192-byte routing table into devData and has the library wrapper encode it as one
 * 787-byte message. It then transmits that message as eight smaller framed blocks, one inherited
 * execute per block.
 */
package pro.alvetro.directout.controller.andiamo.command;

import java.nio.ByteBuffer;

import pro.alvetro.directout.controller.andiamo.AbstractAndiamoController;
import pro.alvetro.directout.controller.andiamo.AndiamoController;

public class SetCompleteRoutingCommand extends AndiamoCommand {

    private final byte[] value;
    private int headerOffset;

    public SetCompleteRoutingCommand(AndiamoController andiamoController, byte[] value) {
        super(andiamoController);
        this.value = value;
    }

    @Override
    public void execute() throws Exception {
        // value must hold at least 192 bytes, or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(value, 0, devData.cRouting, 0, 192);

        ByteBuffer tmpBuffer = ByteBuffer.allocate(1024);
        sizeTx = ((AbstractAndiamoController) controller).getAndiamoDataLibraryWrapper().SetCompleteRouting(tmpBuffer, devData);

        // 4 * 192 + 3 + 16 = 787 bytes; any other length aborts before any block goes out.
        if (sizeTx != 4 * 192 + 3 + 16) {
            throw new Exception("Size != " + (4 * 192 + 3 + 16));
        }

        // The full routing message is sent in blocks, each reusing the original header
        int blockNum = 8;
        int chSize = 192 / blockNum;
        int payloadSize = 4 * chSize;
        // 192 / 8 gives 24 channels and 96 payload bytes per block, so each block is 96 + 19 = 115
        // bytes.
        sizeTx = payloadSize + 3 + 16;

        byte[] srcArray = tmpBuffer.array();
        headerOffset = 3 + 15;

        byte[] realMsg = new byte[sizeTx];
        realMsg[sizeTx - 1] = (byte) 0xF7;
        System.arraycopy(srcArray, 0, realMsg, 0, headerOffset);

        for (int j = 0; j < blockNum; j++) {
            byteBufferTx.clear();
            // Block j reads source bytes 18 + 96j onward into positions 18 to 113, so the last
            // block ends at source byte 785.
            System.arraycopy(srcArray, headerOffset + j * payloadSize, realMsg, headerOffset, payloadSize);
            byteBufferTx.put(realMsg);
            super.execute();
        }
    }

}
