/*
 * Context menu with one Show in Matrix item that opens a device's home view at the tab path for a
 * chosen input and output port. Callers register per-port tab key lists in port order and a base
 * pane path, then set the two port indexes before the item fires. The action joins all of these
 * into one path.
 */
package pro.alvetro.components.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class PortRoutingContextMenu extends ContextMenu {

    private int inPortIdx;
    private int outPortIdx;
    /**
     * Entry i holds the tab keys added by the i-th addOutputTabKeys call, so a port index is
     * simply the order of registration; the input list works the same way.
     */
    private final List<List<TabKey>> outputTabKeysEnum = new ArrayList<>();
    private final List<List<TabKey>> inputTabKeysEnum = new ArrayList<>();
    private List<TabKey> routingPanePath;

    public PortRoutingContextMenu(VirtualDeviceFX virtualDeviceFX) {
        MenuItem showMatrix = new MenuItem("Show in Matrix");
        showMatrix.setOnAction(event -> {
            // Out-of-range indexes, including negative ones, log a warning and open nothing.
            // routingPanePath must have been set before the item fires, because it is copied here.
            if (inPortIdx >= 0 &&
                    inPortIdx < inputTabKeysEnum.size() &&
                    outPortIdx >= 0 &&
                    outPortIdx < outputTabKeysEnum.size()) {

                // Example: base path [A], input keys [[X, Y]], output keys [[Z]] and indexes (0,
                // 0) give [A, INPUT, X, Y, OUTPUT, Z].
                List<TabKey> tmp = new ArrayList<>(routingPanePath);
                tmp.add(PatchNames.INPUT);
                tmp.addAll(inputTabKeysEnum.get(inPortIdx));

                tmp.add(PatchNames.OUTPUT);
                tmp.addAll(outputTabKeysEnum.get(outPortIdx));

                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, tmp.toArray(TabKey[]::new));
            } else {
                LogManager.getLogger().warn("Wrong indexes [" + inPortIdx + ", " + outPortIdx + "]");
            }
        });
        getItems().add(showMatrix);
    }

    public void setPortIndexes(int inPort, int outPort) {
        inPortIdx = inPort;
        outPortIdx = outPort;
    }

    public void addOutputTabKeys(TabKey... nextTabs) {
        List<TabKey> tmp = new ArrayList<>();
        Collections.addAll(tmp, nextTabs);
        outputTabKeysEnum.add(tmp);
    }

    public void addInputTabKeys(TabKey... nextTabs) {
        List<TabKey> tmp = new ArrayList<>();
        Collections.addAll(tmp, nextTabs);
        inputTabKeysEnum.add(tmp);
    }

    public void setRoutingPanePath(TabKey... routingPaneTabKey) {
        routingPanePath = new ArrayList<>();
        Collections.addAll(routingPanePath, routingPaneTabKey);
    }
}
