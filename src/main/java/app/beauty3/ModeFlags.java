/*
 * Static int masks: bits 1, 2, 4; 255; 255 with 8 cleared.
 */
package app.beauty3;

public class ModeFlags {
	  public static int flagBit0 = 1;
	  public static int flagBit1 = 2;
	  public static int flagBit2 = 4;
	  public static int byteMask = 255;
	  public static int clearMask8 = 0xff & ~8;
	}
