/*
 * Plugin supplying a compact control node, with an ordinal that defaults to 0.
 */
package pro.alvetro.api.vendor;

import javafx.scene.Node;

import org.pf4j.ExtensionPoint;

public interface CompactControlExtension extends ExtensionPoint {
  Node getCompactControl();

  default int ordinal() {
    return 0;
  }
}
