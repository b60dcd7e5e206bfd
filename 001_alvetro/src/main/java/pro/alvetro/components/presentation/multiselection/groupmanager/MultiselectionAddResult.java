package pro.alvetro.components.presentation.multiselection.groupmanager;

/**
 * Describes results of add to selection operation
 */
public enum MultiselectionAddResult {

  /**
   * Result whether added successfully
   */
  ADDED,

  /**
   * Result whether already present
   */
  ALREADY_PRESENT,

  /**
   * Result whether cannot be added
   */
  FAILED;

}
