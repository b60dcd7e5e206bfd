/*
 * Adds no members; it only gives ProdigyDevData a concrete type to instantiate.
 */
package pro.alvetro.directout.controller.json.prodigy.domain;

public class ProdigyMPDevData extends ProdigyDevData {

}
