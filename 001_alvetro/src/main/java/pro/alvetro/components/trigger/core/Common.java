/*
 * Declares an empty interface, with no methods or constants.
 */
package pro.alvetro.components.trigger.core;

public interface Common {
}
