/*
 * Lists the kinds of action. Each constant carries a short description string that is used to
 * identify that kind.
 */
package pro.alvetro.components.actions;

/** Represents the type of actions and is used for identification. */
public enum ActionTypeEnum {
  SNAPSHOT_RECALL("recallSnapshot"),
  GSNAP_RECALL("recallGlobalSnapshot"),
  ADJUST_GAIN("adjustGain"),
  MUTE("mute"),
  SOLO("solo"),
  SPILL("spill"),
  PHANTOM("phantom"),
  PAD("pad"),
  LAYOUT_RECALL("recallLayout"),
  FADE("fade"),
  PAN("pan");

  private final String description;

  ActionTypeEnum(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }
}
