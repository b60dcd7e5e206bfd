/*
 * Keeps a list of ManagerTab objects in step with the global list of measurement managers. A
 * change listener removes the tabs whose manager left that list and creates a tab for each manager
 * that was added. Both kinds of list update go through ThreadHelper.moveToFXThread. At
 * construction, the managers already present are replayed through the same listener.
 */
package pro.alvetro.components.presentation.stagecomponent.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.WeakListChangeListener;
import javafx.scene.control.TabPane;

import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.measurement.manager.MeasurementManagers;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.ThreadHelper;

public class MeasurementManagersPanel extends TabPane {

    private final ObservableList<MeasurementManager> managers;
    private final ObservableList<ManagerTab> managerTabList;
    /**
     * Held in a field because the managers list only gets a WeakListChangeListener; this strong
     * reference keeps the listener alive for as long as the panel exists.
     */
    private final ListChangeListener<MeasurementManager> listener;

    public MeasurementManagersPanel(Plot plot) {
        MeasurementManagers measurementManagers = MeasurementManagers.getInstance();
        managers = measurementManagers.getManagers();
        managerTabList = FXCollections.observableArrayList();

        listener = c -> {
            while (c.next()) {
                if (c.wasRemoved()) {
                    List<ManagerTab> toBeRemoved = new ArrayList<>();
                    for (MeasurementManager measurementManager : c.getRemoved()) {
                        for (ManagerTab managerTab : managerTabList) {
                            MeasurementManager manager = managerTab.getManager();
                            // Tabs are matched with Objects.equals on their manager, so every tab
                            // whose manager equals a removed one is collected.
                            if (Objects.equals(manager, measurementManager)) {
                                toBeRemoved.add(managerTab);
                            }
                        }
                    }
                    ThreadHelper.moveToFXThread(() -> managerTabList.removeAll(toBeRemoved));
                }

                if (c.wasAdded()) {
                    for (MeasurementManager manager : c.getAddedSubList()) {
                        ThreadHelper.moveToFXThread(() -> {
                            ManagerTab tab = new ManagerTab(manager, plot);
                            managerTabList.add(tab);
                        });
                    }
                }
            }

        };
        managers.addListener(new WeakListChangeListener<>(listener));
        // Replays the managers already present as one add change, so they get tabs without waiting
        // for a later change.
        listener.onChanged(ListUtils.listChangeAdd(managers));

        setPrefSize(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
        // NEGATIVE_INFINITY is the value of Region.USE_PREF_SIZE, so the min and max sizes both
        // follow the computed preferred size.
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    public ObservableList<ManagerTab> getManagerTabList() {
        return managerTabList;
    }
}
