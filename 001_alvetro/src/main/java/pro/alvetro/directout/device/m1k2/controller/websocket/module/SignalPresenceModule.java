package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import pro.alvetro.directout.device.m1k2.controller.websocket.M1k2LevelMeterService;

/**
 * Takes a raw byte frame rather than JSON, so it stands apart from Module.
 */
public class SignalPresenceModule {

    private final M1k2LevelMeterService levelMeterService;

    public SignalPresenceModule(long virtualDeviceId) {
        this.levelMeterService = new M1k2LevelMeterService(virtualDeviceId);
    }

    public void parse(byte[] payload) {
        // 128 bytes of 8 bits each fill these 1024 entries; the payload needs at least 128 bytes.
        float[] result = new float[1024];
        // Each byte carries 8 channels, its most significant bit being the lowest channel;
        // a set bit is shown as -60 dB, a cleared one as -100 dB
        for (int i = 0; i < 128; i++) {
            byte t = payload[i];
            for (int pos = 0; pos < 8; pos++) {

                // Reduces to 8*i + 7 - pos: byte 0's lowest bit lands at index 7 and its highest
                // bit at index 0.
                int globalIdx = 1024 - ((127 - i) * 8 + pos) - 1;
                result[globalIdx] = (t & 0x1) == 1 ? -60F : -100F;
                t >>= 1;

            }
        }

        levelMeterService.setData(result);
    }
}
