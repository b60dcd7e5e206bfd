/*
 * Three import modes, each with an integer code; getFromCode looks the code up in a static map and
 * returns null for an unknown code.
 */
package pro.alvetro.components.presentation.util.project;

import java.util.HashMap;

public enum ImportChoice {
  NONE(0),
  REPLACE(1),
  ADD(2);

  private static final HashMap<Integer, ImportChoice> codes = new HashMap<>();

  static {
    for (ImportChoice i : ImportChoice.values()) {
      codes.put(i.getCode(), i);
    }
  }

  private final int code;

  ImportChoice(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public static ImportChoice getFromCode(int code) {
    return codes.get(code);
  }

}
