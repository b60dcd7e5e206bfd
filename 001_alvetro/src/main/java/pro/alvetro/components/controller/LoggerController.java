/*
 * Base for controllers that turn device value changes into log events on a shared event bus.
 * Subclasses receive property, virtual-device and direct-out changes through the abstract
 * callbacks, and call the log helpers with the new value as a string code. Each helper maps that
 * code to a description and a level name, then postDeviceEvent stamps the event and posts it.
 * setVirtualDeviceId should run before any helper, because postDeviceEvent attaches
 * virtualDeviceFX, which is null until then.
 */
package pro.alvetro.components.controller;

import java.sql.Timestamp;
import java.util.logging.Level;

import pro.alvetro.components.logger.LoggerBusSingleton;
import pro.alvetro.components.logger.event.DeviceEvent;
import pro.alvetro.components.logger.listener.NotificationListener;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;

/**
 * All controllers that use the logger should extend this class
 */

public abstract class LoggerController {

    /**
     * Each instance registers another NotificationListener on the single shared bus, so
     * constructing several controllers adds several listeners.
     */
    public LoggerController() {
        LoggerBusSingleton.getInstance().getEventBus().register(new NotificationListener());
    }


    protected long virtualDeviceId;
    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * Besides the id, the matching FX model is looked up once here and cached for postDeviceEvent.
     */
    public void setVirtualDeviceId(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        this.virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
    }

    public abstract void propertyChanged(Property property);

    public abstract void virtualDeviceChanged(VirtualDevice virtualDevice);

    public abstract void directOutChanged(DirectOut directOut);


    /**
     * "false" gives SEVERE and "true" gives INFO; any other value leaves the level null and adds
     * no suffix, and a null newVal throws NullPointerException. Example: psu "PSU1", newVal
     * "false" yields "PSU1 State Changed:  Disconnected" with two spaces, at SEVERE.
     */
    protected void logPsuStateChanged(String newVal, String psu) {
        String description = psu + " State Changed: ";
        String level = null;
        if (newVal.equals("false")) {
            description += " Disconnected";
            level = "SEVERE";
        } else if (newVal.equals("true")) {
            level = "INFO";
            description += " Connected";
        }
        postDeviceEvent(level, description);
    }

    /**
     * Codes "0" to "3" append a source name; an unknown code still posts, ending at "Changed to".
     * The level is always the string "INFO".
     */
    protected void logClockSource(String newVal) {
        String description = "Clock Source Changed to";
        switch (newVal) {
            case "0":
                description += " INTERNAL";
                break;
            case "1":
                description += " AES";
                break;
            case "2":
                description += " WCK";
                break;
            case "3":
                description += " MADI";
                break;
            default:
                break;
        }
        postDeviceEvent(Level.INFO.toString(), description);
    }

    /**
     * The info key picks the wording and newVal the value. Example: ("1", "sampleRate") gives
     * "Sample Rate Changed to 44.1 kHz". An unknown key posts an empty description, and every case
     * posts at "FINE".
     */
    protected void logClockInfo(String newVal, String info) {
        String description = "";
        switch (info) {
            case "clockRange":
                description = "Clock Range changed to ";
                switch (newVal) {
                    case "0":
                        description += "1FS";
                        break;
                    case "1":
                        description += "2FS";
                        break;
                    case "2":
                        description += "4FS";
                        break;
                    default:
                        break;
                }
                break;
            case "sampleRate":
                description = "Sample Rate Changed to ";
                switch (newVal) {
                    case "0":
                        description += "variable speed";
                        break;
                    case "1":
                        description += "44.1 kHz";
                        break;
                    case "2":
                        description += "48 kHz";
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        postDeviceEvent("FINE", description);
    }

    /**
     * Only "0", "1" and "3" are mapped. Any other code, "2" included, posts with a null level and
     * no suffix. Example: ("3", "AES") gives "Connection AES State: Connection Sync" at INFO.
     */
    protected void logConnectionSync(String newVal, String connectionType) {
        String description = "Connection " + connectionType + " State:";
        String level = null;
        switch (newVal) {
            case "0":
                description += " No Connection";
                level = "SEVERE";
                break;
            case "1":
                level = "WARNING";
                description += " Connection Not Sync";
                break;
            case "3":
                level = "INFO";
                description += " Connection Sync";
                break;
            default:
                break;
        }
        postDeviceEvent(level, description);
    }

    /**
     * The timestamp comes from wall-clock millis, and the unique id is System.nanoTime written as
     * a decimal string. The description is handed to the event together with the cached device
     * model.
     */
    protected void postDeviceEvent(String level, String description) {
        DeviceEvent deviceEvent = new DeviceEvent();

        deviceEvent.setTimestamp(new Timestamp(System.currentTimeMillis()));
        deviceEvent.setLevel(level);
        deviceEvent.doDescriptionPostfix(virtualDeviceFX, description);
        deviceEvent.setUniqueId(System.nanoTime() + "");

        LoggerBusSingleton.getInstance().getEventBus().post(deviceEvent);
    }

}
