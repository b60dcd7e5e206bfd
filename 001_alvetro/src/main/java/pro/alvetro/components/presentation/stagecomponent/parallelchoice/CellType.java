/*
 * Lists the two kinds a cell can be: numeric or textual.
 */
package pro.alvetro.components.presentation.stagecomponent.parallelchoice;

public enum CellType {
    NUMERIC, TEXTUAL
}
