/*
 * Two visualization choices which, unlike the sibling enums, carry no codes.
 */
package pro.alvetro.components.facade.limiter;

public enum DynamicVisualizationMode
{
    DYNAMICS, AGC_DUCKING
}
