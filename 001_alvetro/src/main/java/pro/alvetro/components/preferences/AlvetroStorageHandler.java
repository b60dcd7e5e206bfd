/*
 * Keeps preferences in a java.util.prefs node named after this class and mirrors it to
 * preferences.xml in the active work directory. loadPreferences clears the node, imports the file,
 * removes keys not declared by AlvetroPreferencesValues, then registers a listener that schedules
 * a delayed savePreferences on each non-null change, so only changes made after it has run lead to
 * a save. The StorageHandler methods pass object and list values through AlvetroPreferencesFacade,
 * while window geometry, divider position and the selected category are read and written directly
 * in the node.
 */
package pro.alvetro.components.preferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.components.preferences.values.PreferenceValue;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.FoldersUtils;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.preferencesfx.util.StorageHandler;

public class AlvetroStorageHandler implements StorageHandler {


    private static final String PREF = "preferences.xml";
    /**
     * Delay handed to the run-once service with every save request.
     */
    private static final long SAVING_DELAY = 10_000L;
    private static final AlvetroStorageHandler ourInstance = new AlvetroStorageHandler();

    public static AlvetroStorageHandler getInstance() {
        return ourInstance;
    }

    private AlvetroStorageHandler() {

    }


    /**
     * Built by plain concatenation, so the work directory string must already end with a separator
     * for the file to land inside it.
     */
    private final String filePath = FoldersUtils.getAlvetroActiveWorkDirectory() + PREF;
    private final Preferences preferences = Preferences.userRoot().node(this.getClass().getName());


    // -- LOAD and SAVE
    public void loadPreferences() {
        try {
            // Clearing first keeps keys that are absent from the file from surviving in the node.
            clearPreferences();
            try (FileInputStream inputStream = new FileInputStream(filePath)) {
                // importPreferences writes into whichever nodes the XML names, so it fills this
                // node when the file came from savePreferences, which exports this node.
                Preferences.importPreferences(inputStream);
            }

            // -- drop stored keys that no longer belong to a known preference value
            final PreferenceValue<?, ?>[] values = AlvetroPreferencesValues.values();

            // The key names are read into an array before the loop below removes any of them.
            final String[] keys = preferences.keys();
            final String[] names = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                names[i] = values[i].getKey();
            }

            // Removes every key not listed in AlvetroPreferencesValues, including keys from the
            // save* methods below unless they are listed there.
            for (String key : keys) {
                if (!ArraysUtils.contains(names, key)) {
                    preferences.remove(key);
                }
            }
            LogManager.getLogger().debug("alvetro preferences loaded!");
        } catch (IOException | InvalidPreferencesFormatException | BackingStoreException e) {
            // A missing file throws FileNotFoundException, an IOException, so a first start lands
            // here and runs with every value at its default; a failure while pruning also clears
            // whatever was imported.
            resetToDefault();
            LogManager.getLogger().info("alvetro preferences file not found, defaults loaded!");
        }

        preferences.addPreferenceChangeListener(evt -> {
            // A removed key reports a null new value, so removals alone never schedule a save.
            if (evt.getNewValue() == null) {
                return;
            }

            RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    // Every submission carries the same id, the node's hashCode, which the
                    // run-once service receives together with SAVING_DELAY.
                    return preferences.hashCode();
                }

                @Override
                public void run() {
                    savePreferences();
                }
            }, SAVING_DELAY);
        });
    }

    public void savePreferences() {
        try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
            // Writes this node and any child nodes as XML; a failure is logged and not rethrown,
            // so the in-memory values stay as they are.
            preferences.exportSubtree(outputStream);
            LogManager.getLogger().debug("alvetro preferences saved!");
        } catch (IOException | BackingStoreException e) {
            LogManager.getLogger().error("Failed to save alvetro preferences!", e);
        }
    }

    public void resetToDefault() {
        clearPreferences();
    }


    // -- DATA METHODS
    public void saveSelectedCategory(String breadcrumb) {
        preferences.put("SELECTED_CATEGORY", breadcrumb);
    }

    public String loadSelectedCategory() {
        // Returns null until a category has been saved.
        return preferences.get("SELECTED_CATEGORY", null);
    }


    public void saveDividerPosition( double dividerPosition )
    {
        preferences.putDouble( "DIVIDER_POSITION", dividerPosition );
    }

    public double loadDividerPosition()
    {
        // When no value is stored, the defaults are a 0.2 divider position, a 1000 by 700 window,
        // and a window position of 700, 500.
        return preferences.getDouble( "DIVIDER_POSITION", 0.2 );
    }

    public void saveWindowWidth( double windowWidth )
    {
        preferences.putDouble( "WINDOW_WIDTH", windowWidth );
    }

    public double loadWindowWidth()
    {
        return preferences.getDouble( "WINDOW_WIDTH", 1000.0 );
    }

    public void saveWindowHeight( double windowHeight )
    {
        preferences.putDouble( "WINDOW_HEIGHT", windowHeight );
    }

    public double loadWindowHeight()
    {
        return preferences.getDouble( "WINDOW_HEIGHT", 700.0 );
    }

    public void saveWindowPosX( double windowPosX )
    {
        preferences.putDouble( "WINDOW_POS_X", windowPosX );
    }

    public double loadWindowPosX()
    {
        return preferences.getDouble( "WINDOW_POS_X", 700.0 );
    }

    public void saveWindowPosY( double windowPosY )
    {
        preferences.putDouble( "WINDOW_POS_Y", windowPosY );
    }

    public double loadWindowPosY()
    {
        return preferences.getDouble( "WINDOW_POS_Y", 500.0 );
    }


    // -- PREFERENCE METHODS
    @Override
    public void saveObject(final String key, final Object object) {
        // Stores through the facade rather than writing the key into the node here.
        AlvetroPreferencesFacade.getInstance().setPreference(key, object);
    }

    @Override
    public <T> T loadObject(final String key, final T defaultObject, final Class<T> type) {
        // The value comes from AlvetroPreferencesFacade; defaultObject and type play no part here,
        // and the cast is unchecked.
        return (T) AlvetroPreferencesFacade.getInstance().getObjectPreference(key);
    }

    @Override
    public <T> ObservableList<T> loadObservableList(final String key, final ObservableList<T> defaultObservableList, final Class<T> type) {
        // The list comes from the facade's getListPreference for the key; defaultObservableList
        // and type are not consulted.
        return AlvetroPreferencesFacade.getInstance().getListPreference(key);
    }


    // -- CLEAR PREFERENCES
    public void clearPreferences() {
        try {
            // clear removes only this node's own keys, not child nodes; a BackingStoreException is
            // logged and swallowed.
            preferences.clear();
        } catch (final BackingStoreException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    // -- PREFERENCE
    public Preferences getPreferences() {
        // Returns the live node, so once loadPreferences has run, puts made through it also
        // schedule a save.
        return preferences;
    }
}
