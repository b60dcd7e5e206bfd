/*
 * Presents one measurement manager as a tab titled with its name, holding a
 * MeasurementManagerPanel for that manager and plot.
 */
package pro.alvetro.components.presentation.stagecomponent.managers;

import javafx.scene.control.Tab;

import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.presentation.plot.Plot;

public class ManagerTab extends Tab {

    /**
     * Returned by getManager so that a list of tabs can find the tab for a manager that was
     * removed.
     */
    private final MeasurementManager manager;

    public ManagerTab(MeasurementManager manager, Plot plot) {
        super(manager.getName(), new MeasurementManagerPanel(manager, plot));
        this.manager = manager;
    }

    public MeasurementManager getManager() {
        return manager;
    }
}
