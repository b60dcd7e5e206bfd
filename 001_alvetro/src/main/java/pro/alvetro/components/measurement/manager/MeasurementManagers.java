/*
 * Registry of all measurement managers, held in one instance created when the class loads.
 * ThreadHelper moves every change onto the JavaFX thread before it is applied to the internal
 * list. Readers get a sorted view of that list, ordered by each manager's compareTo, that is by
 * name.
 */
package pro.alvetro.components.measurement.manager;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.domain.utils.ThreadHelper;

public class MeasurementManagers {

    private final ObservableList<MeasurementManager> internalManagerList = FXCollections.observableArrayList();
    /**
     * A SortedList view that follows the internal list and cannot be modified directly.
     */
    private final ObservableList<MeasurementManager> managerList = internalManagerList.sorted();


    private MeasurementManagers() {
        // Do nothing
    }

    public ObservableList<MeasurementManager> getManagers() {
        return managerList;
    }

    /**
     * Adds without checking for duplicates, so a caller has to check getManagers first, as
     * AlvetroMeasurementManager does.
     */
    public void register(MeasurementManager measurementManager) {
        ThreadHelper.moveToFXThread(() -> internalManagerList.add(measurementManager));
    }

    public void unregister(MeasurementManager measurementManager) {
        ThreadHelper.moveToFXThread(() -> internalManagerList.remove(measurementManager));
    }

    private static final MeasurementManagers instance = new MeasurementManagers();

    public static MeasurementManagers getInstance() {
        return instance;
    }
}
