/*
 * Base class for a level-meter client that connects to a device on port 5002 and controls how
 * often meter values are streamed. The speed preference is read in the constructor. setSpeed and
 * sendDefaultSpeed either send a speed command over the open channel or start the client, and the
 * OFF speed stops the client. Subclasses supply the connect, start and stop logic, and run() calls
 * doConnect so the service can run on an executor.
 */
package pro.alvetro.directout.controller.json.socket;

import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import pro.alvetro.components.realtime.LevelMeterService;
import pro.alvetro.directout.controller.json.ASMData;

public abstract class ASMSocketLevelMeterService extends LevelMeterService implements Runnable {
    protected final boolean internalRouting;
    protected String host;
    protected final int port = 5002;
    protected boolean isRunning = false;
    protected ExecutorService executor = null;
    protected Channel channel;
    protected float selectedSpeed;
    protected NioEventLoopGroup workerGroup;

    public ASMSocketLevelMeterService(Long id, boolean internalRouting) {
        super(id);
        this.internalRouting = internalRouting;
        ASMData.MeterStreamSpeed defaultSpeed = ASMData.MeterStreamSpeed.getFromPreferences();
        // Saving the preferred speed here lets sendDefaultSpeed send it once a connection is open.
        selectedSpeed = defaultSpeed.getSpeed();
    }

    public synchronized void sendDefaultSpeed() {
        sendSpeed(selectedSpeed);
    }

    private synchronized void sendSpeed(float newSpeed) {
        // The speed is stored before the running check, so a value set while stopped is what
        // sendDefaultSpeed sends later.
        selectedSpeed = newSpeed;
        if (isRunning) {
            // The command is two little-endian floats in 8 bytes: -3 in the first and the speed in
            // the second.
            byte[] rawValues = new byte[8];
            ByteBuffer byteBuffer = ByteBuffer.wrap(rawValues);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
            floatBuffer.put(0, -3f); // command
            floatBuffer.put(1, selectedSpeed);
            // If the channel is missing or inactive, the command is dropped without error, but the
            // stored speed is kept.
            if (channel != null && channel.isActive()) {
                channel.writeAndFlush(rawValues);
            }
        } else {
            startClient(host);
        }
    }

    public synchronized void setSpeed(ASMData.MeterStreamSpeed meterStreamSpeed) {
        // OFF stops the stream, and no speed is stored or sent.
        if (Objects.equals(meterStreamSpeed, ASMData.MeterStreamSpeed.OFF)) {
            stopClient();
            return;
        }
        float speed = meterStreamSpeed.getSpeed();
        sendSpeed(speed);
    }

    public abstract void startClient(String host);

    public abstract void stopClient();

    protected abstract void doConnect();

    public boolean isInternalRouting() {
        return internalRouting;
    }

    @Override
    public void run() {
        doConnect();
    }
}
