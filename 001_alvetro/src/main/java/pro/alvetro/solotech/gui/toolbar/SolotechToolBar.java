/*
 * Builds the Solotech toolbar from an empty node array and adds a single button that opens the
 * ProSight3 dashboard.
 */
package pro.alvetro.solotech.gui.toolbar;

import javafx.scene.Node;

import pro.alvetro.components.api.AbstractToolBar;
import pro.alvetro.solotech.gui.toolbar.btn.SolotechDashboardBtn;

public class SolotechToolBar extends AbstractToolBar {

    public SolotechToolBar() {
        super(new Node[0]);
        SolotechDashboardBtn solotechDashboardBtn = new SolotechDashboardBtn();
        addElement(solotechDashboardBtn);
    }
}
