package pro.alvetro.directout.device.madiSRC.controller;

/**
 * Arrived header is not equals to desired header.
 */
public class InvalidHeaderException extends Exception {
}
