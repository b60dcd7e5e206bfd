package pro.alvetro.components.logger;

import com.google.common.eventbus.Subscribe;

import io.jsondb.JsonDBTemplate;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.logger.event.AbstractEvent;
import pro.alvetro.components.logger.event.DeviceEvent;
import pro.alvetro.components.logger.event.LocalEvent;

/**
 * Log Interface for saving data into database.
 * This class is a Singleton.
 */
public class Logger {
    public final static String LOG_FOLDER = System.getProperty("user.home") + "/.alvetro/log/";
    private JsonDBTemplate deviceTemplate;
    private JsonDBTemplate localTemplate;
    private List<AbstractEvent> eventList;

    // Singleton instance
    private static Logger instance = new Logger();
    private String dbFileLocation;
    private String currentSessiondbFileLocation;

    /**
     * Construct a new JsonDB template.
     * JsonDB saves data in .json files.
     */
    private Logger() {
        // The session directory is named after the start time in epoch millis, truncated to the
        // minute. Appending ":00" makes the string parseable by Timestamp.valueOf. A start at
        // 10:15:42 gives the millis of 10:15:00, so two runs started in the same minute share a
        // directory.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                System.currentTimeMillis()
        );
        String dirName = "" + Timestamp.valueOf(currentDate + ":00").getTime();
        this.dbFileLocation = LOG_FOLDER + dirName;
        // This remembers the session this run writes to, while dbFileLocation can be switched to
        // browse older sessions.
        this.currentSessiondbFileLocation = dbFileLocation;
        eventList = new ArrayList<>();
        initializeJsonDB();
    }

    /**
     * Initialize a JsonDBTemplate.
     * Setup all the necessary resources such as directories and collections
     * for the JsonDB instance
     */
    private void initializeJsonDB () {
        String pojoPackage = "pro.alvetro.components.logger.event";
        // There are two templates on the same directory, one per collection. Missing collections
        // are created on every (re)initialization.
        deviceTemplate = new JsonDBTemplate(dbFileLocation, pojoPackage);
        localTemplate = new JsonDBTemplate(dbFileLocation, pojoPackage);
        if(!deviceTemplate.collectionExists(DeviceEvent.class)) {
            deviceTemplate.createCollection(DeviceEvent.class);
        }
        if(!localTemplate.collectionExists(LocalEvent.class)) {
            localTemplate.createCollection(LocalEvent.class);
        }

        updateEventList();
    }

    /**
     * Retrieve the singleton instance of the class Logger
     * @return the Logger
     */
    public static Logger getInstance() {
        return instance;
    }

    public JsonDBTemplate getDeviceTemplate() {
        return deviceTemplate;
    }

    public JsonDBTemplate getLocalTemplate() {
        return localTemplate;
    }

    /**
     * This returns the live list. It is cleared and refilled in place, so holders of this
     * reference see every rebuild.
     */
    public List<AbstractEvent> getEventList() {
        return eventList;
    }

    /**
     * Add to the current event list a new DeviceEvent or a new LocalEvent
     * @param event the Abstract event received as a Bus instruction
     */
    @Subscribe
    public void log(AbstractEvent event) {
        // Events of any other AbstractEvent subtype are ignored.
        if (event instanceof DeviceEvent) {
            DeviceEvent deviceEvent = (DeviceEvent) event;
            addDeviceEvent(deviceEvent);
        } else if (event instanceof LocalEvent) {
            LocalEvent localEvent = (LocalEvent) event;
            addLocalEvent(localEvent);
        }
    }

    /**
     * Rebuilds the time-ordered list of events from the stored device
     * and local events
     */
    private void updateEventList () {
        // The list is cleared rather than replaced, so references obtained from getEventList stay
        // current.
        eventList.clear();
        List<DeviceEvent> deviceEvents = deviceTemplate.findAll(DeviceEvent.class);
        List<LocalEvent> localEvents = localTemplate.findAll(LocalEvent.class);
        eventList.addAll(deviceEvents);
        eventList.addAll(localEvents);
        orderByTimestamp();
    }

    /**
     * Insert a new DeviceEvent into the Device collection of the database
     * @param event the device event to insert
     */
    public void addDeviceEvent(DeviceEvent event) {
        // Switches back to this run's session before inserting, so new events never land in a
        // browsed older directory. This also reloads every collection on each insert.
        setLoggerDirectory(currentSessiondbFileLocation.replace(LOG_FOLDER, ""));
        try {
            deviceTemplate.insert(event);
        } catch (Exception e) {
            LogManager.getLogger().error("insert in jsondb crea problemi");
        }
        updateEventList();
    }

    /**
     * Insert a new LocalEvent into the Local collection of the database
     * @param event the local event to insert
     */
    public void addLocalEvent(LocalEvent event) {
        setLoggerDirectory(currentSessiondbFileLocation.replace(LOG_FOLDER, ""));
        // Unlike addDeviceEvent, an insert failure here propagates to the caller.
        localTemplate.insert(event);
        updateEventList();
    }

    /**
     * Obtain a list of log events by their importance level.
     * This list contains references to the stored event objects.
     * @param level the level to match, e.g. "INFO", "WARNING", "SEVERE"
     * @return the filtered list of event logs
     */
    public List<AbstractEvent> getByLevel(String level) {
        List<AbstractEvent> levelList = new ArrayList<>();
        for(AbstractEvent event : eventList) {
            // This is an exact, case-sensitive match, and events with a null level are skipped.
            if(event.getLevel() != null && event.getLevel().equals(level)) {
                levelList.add(event);
            }
        }
        return levelList;
    }

    /**
     * Update the note of a certain DeviceEvent already stored into the database.
     * @param id the unique id associated with the DeviceEvent
     * @param note the new content of the note to save
     */
    public void updateNoteDeviceEvent(String id, String note) {
        // The id must exist in the current directory's collection. Only the database is updated;
        // eventList is not rebuilt here.
        DeviceEvent toModify = deviceTemplate.findById(id, DeviceEvent.class);
        toModify.setNote(note);
        deviceTemplate.upsert(toModify);
    }

    /**
     * Update the note of a certain LocalEvent already stored into the database.
     * @param id the unique id associated with the LocalEvent
     * @param note the new content of the note to save
     */
    public void updateNoteLocalEvent(String id, String note) {
        LocalEvent toModify = localTemplate.findById(id, LocalEvent.class);
        toModify.setNote(note);
        localTemplate.upsert(toModify);
    }

    /**
     * Order the list of events by their timestamp
     */
    private void orderByTimestamp() {
        // Every event needs a non-null timestamp, or this comparison throws.
        eventList.sort((o1, o2) -> (o1.getTimestamp().compareTo(o2.getTimestamp())));
    }

    /**
     * Retrieve a list of events filtered by the name of the Device
     * triggering the log.
     * @param deviceName the name (or a part of it) of the Device
     * @return a filtered list that contains the logs of a certain device
     */
    public List<AbstractEvent> getByDeviceName(String deviceName) {
        List<AbstractEvent> deviceLogs = new ArrayList<>();
        for (AbstractEvent event : eventList) {
            if (event instanceof DeviceEvent) {
                DeviceEvent de = (DeviceEvent) event;
                // This is a case-insensitive substring match. deviceName must not be null, and an
                // empty name matches every named device event.
                if ( de.getName() != null && de.getName().toLowerCase().contains(deviceName.toLowerCase()) ) {
                    deviceLogs.add(event);
                }
            }
        }
        return deviceLogs;
    }

    /**
     * Set the current Logger directory where it stores .json files.
     * This method is useful to switch between different sessions of logging.
     * @param directory the directory name inside the log folder
     */
    public void setLoggerDirectory(String directory) {
        // directory is relative to LOG_FOLDER. Reinitializing rebuilds the templates and the event
        // list from that folder.
        this.dbFileLocation = LOG_FOLDER + directory;
        initializeJsonDB();
    }

    /**
     * Get the current Logger directory name where it stores .json files
     * @return the directory name
     */
    public String getCurrentLoggerDirectory() {
        return this.dbFileLocation.replace(LOG_FOLDER, "");
    }

    /**
     * Get an array of size 2 containing the first and the last date available
     * in the current logger directory
     * @return an array with 2 cells containing 2 timestamp objects
     */
    public Timestamp[] getFirstAndListTimestamp() {
        // Returns null when there are no events, and callers must check for it.
        if (eventList.isEmpty()) return null;
        Timestamp[] stamps = new Timestamp[2];
        orderByTimestamp();
        stamps[0] = eventList.get(0).getTimestamp();
        stamps[1] = eventList.get(eventList.size()-1).getTimestamp();
        return stamps;
    }

    /**
     * Get a list containing all events comprised in a certain date-interval
     * @param begin the first timestamp (lower limit)
     * @param end the last timestamp (upper limit)
     * @return a list of filtered events
     */
    public List<AbstractEvent> getByInterval(Timestamp begin, Timestamp end) {
        ArrayList<AbstractEvent> events = new ArrayList<>();
        for ( AbstractEvent event : eventList ) {
            // Both bounds are inclusive, and events without a timestamp are skipped.
            if ( event.getTimestamp() != null &&
                    (event.getTimestamp().getTime() >= begin.getTime()) &&
                    (event.getTimestamp().getTime() <= end.getTime()) ) {
                events.add(event);
            }
        }
        return events;
    }
}
