/*
 * Enumerates eight loudness meters numbered 0 to 7, each with a default label. A static map filled
 * once from values() lets fromNumber find a meter by its number. Numbers outside that range have
 * no entry, so fromNumber returns null for them.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import java.util.HashMap;

public enum ProdigyLoudnessMeter {
  LOUDNESS_1(0, "Loudness #1"),
  LOUDNESS_2(1, "Loudness #2"),
  LOUDNESS_3(2, "Loudness #3"),
  LOUDNESS_4(3, "Loudness #4"),
  LOUDNESS_5(4, "Loudness #5"),
  LOUDNESS_6(5, "Loudness #6"),
  LOUDNESS_7(6, "Loudness #7"),
  LOUDNESS_8(7, "Loudness #8");

  private static final HashMap<Integer, ProdigyLoudnessMeter> lookUp = new HashMap<>();

  static {
    for (ProdigyLoudnessMeter el : ProdigyLoudnessMeter.values()) {
      lookUp.put(el.getNumber(), el);
    }
  }

  int number;
  String defaultLabel;

  ProdigyLoudnessMeter(int number, String defaultLabel) {
    this.number = number;
    this.defaultLabel = defaultLabel;
  }

  /**
   * For example, fromNumber(3) returns LOUDNESS_4 and fromNumber(8) returns null.
   */
  public static ProdigyLoudnessMeter fromNumber(int number) {
    return lookUp.get(number);
  }

  public int getNumber() {
    return number;
  }

  public String getDefaultLabel() {
    return defaultLabel;
  }
}
