package pro.alvetro.api.vendor;

import org.pf4j.ExtensionPoint;

/**
 * Controls every discovery mechanism of one vendor plugin at once. suspendAll and resumeAll pause
 * and restart discovery around work that must not overlap with it, such as opening a project.
 */
public interface DiscoveryManagerExtension extends ExtensionPoint {
  void startAll();

  void stopAll();

  void suspendAll();

  void resumeAll();
}
