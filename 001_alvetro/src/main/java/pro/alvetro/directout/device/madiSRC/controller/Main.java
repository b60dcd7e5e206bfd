/*
 * Starts by sending one enumeration request through MadiSRCSysEx, then returns.
 */
package pro.alvetro.directout.device.madiSRC.controller;

public class Main {
  public static void main(String[] args){
    MadiSRCSysEx.requestEnumeration();


  }
}
