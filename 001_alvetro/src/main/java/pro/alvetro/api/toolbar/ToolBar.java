/*
 * Base toolbar holding an ordered list of JavaFX nodes, seeded by the constructor and extended
 * with addElement.
 */
package pro.alvetro.api.toolbar;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

public abstract class ToolBar {
  private final List<Node> nodes = new ArrayList<>();

  public ToolBar(Node... children) {
    nodes.addAll(List.of(children));
  }

  public void addElement(Node node) {
    nodes.add(node);
  }

  public List<Node> getNodes() {
    // Returns the live list, so callers' changes alter the toolbar's nodes.
    return nodes;
  }
}
