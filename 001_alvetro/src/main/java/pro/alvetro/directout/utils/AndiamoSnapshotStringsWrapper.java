/*
 * Holds one shared instance that loads localized section titles from the combined Directout bundle
 * and stores them in a map under fixed uppercase English keys. The lookups run once, in the
 * private constructor, so the locale that is current when this class is first initialized decides
 * every stored value.
 */
package pro.alvetro.directout.utils;

import java.util.HashMap;

import pro.alvetro.components.util.bundles.MultiBundle;

public class AndiamoSnapshotStringsWrapper {

  /**
   * Created eagerly during class initialization. The map is never rebuilt afterwards, so later
   * locale changes are not picked up.
   */
  private static AndiamoSnapshotStringsWrapper strings = new AndiamoSnapshotStringsWrapper();
  /**
   * The keys stay English and uppercase whatever the locale; only the values are translated.
   */
  private HashMap<String, String> andiamoStrings = new HashMap<>();
  private MultiBundle bundle;


  private AndiamoSnapshotStringsWrapper() {
    MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
    this.bundle = bundle;
    init();
  }

  public static AndiamoSnapshotStringsWrapper getInstance() {
    return strings;
  }

  /**
   * Must run after the bundle field is set, because every lookup reads it.
   */
  private void init() {

    String inputUC = bundle.getString("input").toUpperCase();
    String settingsUC = bundle.getString("settings").toUpperCase();
    // The keys ending in "_caps" are stored as the bundle gives them, without the toUpperCase call
    // the other keys get. Their casing therefore comes from the bundle text.
    String output = bundle.getString("out_caps");
    String generalUC = bundle.getString("general").toUpperCase();
    String redundancyUC = bundle.getString("redundancy").toUpperCase();
    String levelsUC = bundle.getString("levels").toUpperCase();
    String labelsUC = bundle.getString("labels").toUpperCase();
    String mute = bundle.getString("mute_caps");
    String formatsUC = bundle.getString("formats").toUpperCase();
    String routingUC = bundle.getString("routing").toUpperCase();
    String mode = bundle.getString("mode_caps");

    andiamoStrings.put("MODE",mode);
    andiamoStrings.put("ROUTING",routingUC);
    andiamoStrings.put("FORMATS",formatsUC);
    andiamoStrings.put("MUTE",mute);
    andiamoStrings.put("LABELS",labelsUC);
    andiamoStrings.put("LEVELS",levelsUC);
    andiamoStrings.put("REDUNDANCY",redundancyUC);
    andiamoStrings.put("GENERAL",generalUC);
    andiamoStrings.put("OUTPUT",output);
    andiamoStrings.put("SETTINGS",settingsUC);
    andiamoStrings.put("INPUT",inputUC);

  }


}
