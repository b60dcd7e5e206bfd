/*
 * Empty public class with a no-argument constructor and no members.
 */
package pro.alvetro.components;

public class Components {
  public Components() {}
}
