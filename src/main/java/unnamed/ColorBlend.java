/*
 * Mixes packed colours channel by channel, and separately holds an int array with an index into it
 * that getAngle reads.
 */
package unnamed;

public final class ColorBlend
{
  int[] angles;
  int index;

  ColorBlend(int[] angles, int index)
  {
    this.angles = angles;
    this.index = index;
  }

  final int getAngle()
  {
    return this.angles[this.index];
  }

  public ColorBlend()
  {
  }

  /**
   * strength runs from 0 (all a) to 256 (all b), and each channel is (x * (256 - strength) + y *
   * strength) >>> 8, so 255 mixed with 0 at strength 128 gives 127. The alpha byte of the result
   * is 0.
   */
  public static int blendRgb(int a, int b, int strength)
  {
    int blending = 256 - strength;
    int r2 = a >>> 16 & 0xFF;
    int g2 = a >>> 8 & 0xFF;
    int b2 = a & 0xFF;
    int r3 = b >>> 16 & 0xFF;
    int g3 = b >>> 8 & 0xFF;
    int b3 = b & 0xFF;
    return (r2 * blending + r3 * strength >>> 8) << 16 | (g2 * blending + g3 * strength >>> 8) << 8 | b2 * blending + b3 * strength >>> 8;
  }

  public static int blendArgb(int a, int b, int strength)
  {
    int blending = 256 - strength;
    int a2 = a >>> 24;
    int r2 = a >>> 16 & 0xFF;
    int g2 = a >>> 8 & 0xFF;
    int b2 = a & 0xFF;
    int a3 = b >>> 24;
    int r3 = b >>> 16 & 0xFF;
    int g3 = b >>> 8 & 0xFF;
    int b3 = b & 0xFF;
    return (a2 * blending + a3 * strength >>> 8) << 24 | (r2 * blending + r3 * strength >>> 8) << 16 | (g2 * blending + g3 * strength >>> 8) << 8 | b2 * blending + b3 * strength >>> 8;
  }
}
