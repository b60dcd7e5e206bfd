package pro.alvetro.components.preferences.values.utils;

import pro.alvetro.domain.utils.Pair;

/**
 * This class represents a pair of string and string items.
 */
public class StringPair extends Pair<String, String> {

  /**
   * Creates a pair with no key or value passed in.
   */
  public StringPair() {
  }

  /**
   * Binds Pair to String keys and String values, so callers need no type arguments.
   */
  public StringPair(String key, String val) {
    super(key, val);
  }

}
