/*
 * Enumerates two expand policies, FIT_MAX_SIZE and FILL_SCREEN, for the main stage.
 */
package pro.alvetro.components.presentation.stage.main;

public enum ExpandPolicy {
    FIT_MAX_SIZE,
    FILL_SCREEN
}
