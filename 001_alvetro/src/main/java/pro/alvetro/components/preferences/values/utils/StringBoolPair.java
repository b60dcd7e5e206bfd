package pro.alvetro.components.preferences.values.utils;

import pro.alvetro.domain.utils.Pair;

/**
 * This class represents a pair of string and bool items.
 */
public class StringBoolPair extends Pair<String, Boolean> {

  /**
   * Creates a pair with no key or value passed in.
   */
  public StringBoolPair() {
  }

  /**
   * Binds Pair to String keys and Boolean values, so callers need no type arguments.
   */
  public StringBoolPair(String key, Boolean val) {
    super(key, val);
  }

}
