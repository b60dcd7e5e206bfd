/*
 * Types of channel a multiselection service or device manager handles.
 */
package pro.alvetro.components.presentation.multiselection;

public enum MultiselectionType {

    INPUT,
    OUTPUT,
    GROUP;
}
