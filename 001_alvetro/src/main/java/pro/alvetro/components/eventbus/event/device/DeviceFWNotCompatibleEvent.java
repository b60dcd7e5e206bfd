package pro.alvetro.components.eventbus.event.device;

import java.util.logging.Level;

/**
 * Posted when a device's firmware is rejected or only accepted with a warning, or when the device
 * is not reachable. Title and level stay null unless set; the AlertListener shows them.
 */
public class DeviceFWNotCompatibleEvent extends DeviceEvent {

    private String title;
    private String description;
    private Level level;

    public DeviceFWNotCompatibleEvent(long deviceId) {
        super(deviceId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }
}
