/*
 * Declares an empty helper class with no fields or methods.
 */
package pro.alvetro.directout.facade;

public class ProdigyMadi2LockSyncStatusHelper {

}
