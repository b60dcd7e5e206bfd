/*
 * Fixed negative int codes, one per named vendor, running from -1 down to -11 with no value
 * repeated.
 */
package pro.alvetro.api.vendor;

/**
 * Magic numbers of vendors.
 */
public class VendorConstants {
  public static final int MN_DIRECT_OUT = -1;
  public static final int MN_XTA = -2;
  public static final int MN_RATIONAL_ACOUSTICS = -3;
  public static final int MN_ALVETRO = -4;
  public static final int MN_GENERIC = -5;
  public static final int MN_FUNKTION_ONE = -6;
  public static final int MN_QUESTED = -7;
  public static final int MN_AURA = -8;
  public static final int MN_RME = -9;
  public static final int MN_SOLOTECH = -10;
  public static final int MN_RCF = -11;
}
