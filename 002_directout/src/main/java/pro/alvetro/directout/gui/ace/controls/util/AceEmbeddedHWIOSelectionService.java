/*
 * Shared registry that maps scene nodes to hardware I/O meter selections. register keeps only the
 * first selection given for a node and ignores later ones. getNodeToSelectionMap returns the live
 * map itself, and dispose empties it.
 */
package pro.alvetro.directout.gui.ace.controls.util;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.Node;

public class AceEmbeddedHWIOSelectionService {

    private final static AceEmbeddedHWIOSelectionService instance = new AceEmbeddedHWIOSelectionService();

    public static AceEmbeddedHWIOSelectionService getInstance() {
        return instance;
    }

    private Map<Node, AceHWIOMeterSelection> nodeToSelectionMap = new HashMap<>();

    /**
     * The constructor is package-private, so classes in this package can create instances besides
     * the shared one.
     */
    AceEmbeddedHWIOSelectionService() {
    }

    public Map<Node, AceHWIOMeterSelection> getNodeToSelectionMap() {
        return nodeToSelectionMap;
    }

    public void register(Node node, AceHWIOMeterSelection selection) {
        nodeToSelectionMap.putIfAbsent(node, selection);
    }

    public void dispose() {
        this.nodeToSelectionMap.clear();
    }


}
