package pro.alvetro.components.eventbus;

import com.google.common.eventbus.EventBus;

/**
 * Process-wide Guava EventBus for the program's AlvetroEvents. Delivery is synchronous, on the
 * poster's thread; every posted DeviceEvent is logged by a DeviceEventLogger.
 */
public class AlvetroEventBus extends EventBus {

    private static final AlvetroEventBus instance = new AlvetroEventBus();

    private AlvetroEventBus() {
        super("AlvetroEventBus");
        register(new DeviceEventLogger());
    }

    public static AlvetroEventBus getInstance() {
        return instance;
    }
}
