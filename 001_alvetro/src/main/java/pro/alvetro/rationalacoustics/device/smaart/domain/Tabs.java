/*
 * Holds which window and tab are active plus the list of tab names, read from JSON by Jackson,
 * which skips any fields this class does not declare.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Tabs {

  public static final String DEFAULT = "Default Tab";
  public static final String TABS = "tabs";

  private String activeWindow;
  private String activeTab;
  private List<String> tabNames;

  /**
   * Jackson builds instances through this constructor, which leaves tabNames null, so getTabNames
   * returns null until JSON or the setter fills it.
   */
  public Tabs() {
  }

  /**
   * Starts with an empty, mutable tab list.
   */
  public Tabs(String activeWindow, String activeTab) {
    this.activeWindow = activeWindow;
    this.activeTab = activeTab;
    this.tabNames = new ArrayList<>();
  }

  public String getActiveWindow() {
    return activeWindow;
  }

  public void setActiveWindow(String activeWindow) {
    this.activeWindow = activeWindow;
  }

  public String getActiveTab() {
    return activeTab;
  }

  public void setActiveTab(String activeTab) {
    this.activeTab = activeTab;
  }

  public List<String> getTabNames() {
    return tabNames;
  }

  /**
   * The parameter is an ArrayList, so a caller holding another List type must copy it first.
   */
  public void setTabNames(ArrayList<String> tabNames) {
    this.tabNames = tabNames;
  }

  @Override
  public String toString() {
    return "Tabs{" +
        "activeWindow='" + activeWindow + '\'' +
        ", activeTab='" + activeTab + '\'' +
        ", tabNames=" + tabNames +
        '}';
  }
}
