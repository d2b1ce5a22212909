/*
 * Holds an image as an ARGB pixel array and draws it resized to a chosen size. setImage copies the
 * pixels and, when no size is set yet, takes the image's size as the target. setSize, setScaleMode
 * and setImage mark the result dirty, and paint runs rescale only then, so the resizing happens at
 * the first draw after a change. Mode 1 scales bilinearly, mode 2 first halves large images with a
 * box filter and then scales bilinearly, and any other mode picks the nearest pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScalableImage implements Drawable
{

    private int scaleMode;
    private int[] pixels;
    private int[] scaledPixels;
    private int scaledWidth;
    private int scaledHeight;
    private int sourceWidth;
    private int sourceHeight;
    private boolean dirty;
    private boolean hasAlpha;

    public ScalableImage()
    {
        scaleMode = 0;
        pixels = null;
        scaledWidth = 0;
        scaledHeight = 0;
    }

    public ScalableImage(final Image image)
    {
        scaleMode = 0;
        pixels = null;
        scaledWidth = 0;
        scaledHeight = 0;
        setImage(image);
    }

    public final void setImage(final Image image)
    {
        if(image == null)
        {
            // A null image leaves the previous pixels and size unchanged.
            return;
        }
        final int imageWidth = image.getWidth();
        final int imageHeight = image.getHeight();
        final int[] argb = new int[imageWidth * imageHeight];
        image.getRGB(argb, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        pixels = argb;
        sourceWidth = imageWidth;
        sourceHeight = imageHeight;
        dirty = true;
        hasAlpha = false;
        final int pixelCount = imageWidth * imageHeight;
        for(int i = 0; i < pixelCount; i++)
        {
            if((argb[i] & 0xff000000) != 255)
            {
                hasAlpha = true;
                break;
            }
        }

        // A size set earlier with setSize is kept, and only an unset target takes the image's
        // size.
        if(scaledWidth == 0 || scaledHeight == 0)
        {
            setSize(imageWidth, imageHeight);
        }
    }

    public final Image toImage()
    {
        // This does not check dirty, so it uses the pixels from the last rescale. Call paint or
        // rescale first.
        return Image.createRGBImage(scaledPixels, scaledWidth, scaledHeight, hasAlpha);
    }

    public final int getWidth()
    {
        return scaledWidth;
    }

    public final int getHeight()
    {
        return scaledHeight;
    }

    public final void setScaleMode(final int mode)
    {
        scaleMode = mode;
        dirty = true;
    }

    public final void setSize(int width, int height)
    {
        if(width == scaledWidth && height == scaledHeight)
        {
            return;
        }
        scaledWidth = width;
        scaledHeight = height;
        dirty = true;
    }

    public final void rescale()
    {
        if(scaleMode == 1)
        {
            scaledPixels = new int[scaledWidth * scaledHeight];
            scaledPixels = resample(pixels, sourceWidth, sourceHeight, scaledPixels, scaledWidth, scaledHeight, hasAlpha);
        } else
        if(scaleMode == 2)
        {
            int[] source = pixels;
            int width = sourceWidth;
            int height = sourceHeight;
            // Halving is used only when the target is below half the source in both dimensions.
            // Otherwise the image is scaled bilinearly straight from the source.
            if(scaledWidth < sourceWidth >>> 1 && scaledHeight < sourceHeight >>> 1)
            {
                // Halves the image with a 2x2 box filter while it stays larger than the target
                int halfWidth = width >> 1;
                int halfHeight = height >> 1;
                // Each pass halves while the next half still exceeds the target. 200x200 to 30x30
                // halves to 100x100, then to 50x50, and stops because 25 is not above 30. Bilinear
                // scaling then takes 50x50 to 30x30.
                for(; halfWidth > scaledWidth && halfHeight > scaledHeight; halfWidth >>>= 1, halfHeight >>>= 1)
                {
                    scaledPixels = source;
                    final int[] halved = new int[halfWidth * halfHeight];
                    final int[] current = scaledPixels;
                    final int rowWidth = width >> 1;
                    final int rowCount = height >> 1;
                    for(int row = 0; row < rowCount; row++)
                    {
                        final int destOffset = row * rowWidth;
                        final int srcOffset = row * width;
                        for(int col = 0; col < rowWidth; col++)
                        {
                            final int src = col + srcOffset << 1;
                            // Each of the four pixels is shifted right by 2, and 0x3F3F3F3F masks
                            // off the bits carried in from the neighbouring channel. The sum is
                            // each channel's average with the two low bits of every input dropped,
                            // for example 200, 200, 100, 100 gives 50 + 50 + 25 + 25 = 150.
                            halved[col + destOffset] = (current[src] >> 2 & 0x3F3F3F3F) + (current[src + 1] >> 2 & 0x3F3F3F3F)
                                    + (current[src + width] >> 2 & 0x3F3F3F3F) + (current[src + width + 1] >> 2 & 0x3F3F3F3F);
                        }
                    }

                    source = halved;
                    width >>>= 1;
                    height >>>= 1;
                }

                scaledPixels = new int[scaledWidth * scaledHeight];
                scaledPixels = resample(source, width, height, scaledPixels, scaledWidth, scaledHeight, hasAlpha);
            } else
            {
                scaledPixels = new int[scaledWidth * scaledHeight];
                scaledPixels = resample(source, sourceWidth, sourceHeight, scaledPixels, scaledWidth, scaledHeight, hasAlpha);
            }
        } else
        {
            // Nearest-neighbour scaling in 16.16 fixed point
            scaledPixels = new int[scaledWidth * scaledHeight];
            final int[] result = scaledPixels;
            // Steps are source pixels per target pixel in 16.16 fixed point, and sampling starts
            // half a step in. Scaling 100 to 50 gives a step of 2 << 16 starting at 1 << 16, which
            // reads columns 1, 3, 5 and so on. scaledWidth and scaledHeight are divisors here, so
            // they must be nonzero.
            final int stepX = (sourceWidth << 16) / scaledWidth;
            final int stepY = (sourceHeight << 16) / scaledHeight;
            int srcY = stepY >> 1;
            for(int row = 0; row < scaledHeight; row++)
            {
                int srcX = stepX >> 1;
                final int destOffset = row * scaledWidth;
                final int srcOffset = (srcY >> 16) * sourceWidth;
                for(int col = 0; col < scaledWidth; col++)
                {
                    result[col + destOffset] = pixels[(srcX >> 16) + srcOffset];
                    srcX += stepX;
                }

                srcY += stepY;
            }

            scaledPixels = result;
        }
        dirty = false;
    }

    public final void paint(final Graphics graphics, final int x, final int y)
    {
        if(dirty)
        {
            rescale();
        }
        // drawRGB uses scaledWidth as the scan length, matching the row layout that rescale
        // writes.
        graphics.drawRGB(scaledPixels, 0, scaledWidth, x, y, scaledWidth, scaledHeight, hasAlpha);
    }

    // Bilinear scaling: horizontal pass into a temporary buffer, then vertical pass into target
    private static int[] resample(final int[] source, final int srcWidth, final int srcHeight, final int[] target, final int dstWidth, final int dstHeight, final boolean withAlpha)
    {
        // rows holds the first pass, dstWidth columns by srcHeight rows. The second pass reads
        // each row together with the row that starts dstWidth further on.
        final int[] rows = new int[dstWidth * srcHeight];
        // Steps use size minus one so that column + 1 stays inside the row. Scaling 101 to 50
        // gives a step of 2 << 16 starting at 1 << 16, which reads column pairs up to 99 and 100.
        final int stepX = (srcWidth - 1 << 16) / dstWidth;
        final int stepY = (srcHeight - 1 << 16) / dstHeight;
        final int startX = stepX >> 1;
        final int startY = stepY >> 1;
        for(int y = 0; y < srcHeight; y++)
        {
            int srcX = startX;
            final int destOffset = y * dstWidth;
            final int srcOffset = y * srcWidth;
            for(int x = 0; x < dstWidth; x++)
            {
                final int column = srcX >> 16;
                if(withAlpha)
                {
                    // The weight passed is the fractional part of srcX reduced from 16 to 8 bits,
                    // in the range 0 to 255.
                    rows[x + destOffset] = ColorBlend.blendArgb(source[column + srcOffset], source[column + 1 + srcOffset], srcX - (column << 16) >> 8);
                } else
                {
                    rows[x + destOffset] = ColorBlend.blendRgb(source[column + srcOffset], source[column + 1 + srcOffset], srcX - (column << 16) >> 8);
                }
                srcX += stepX;
            }

        }

        int srcY = startY;
        for(int y = 0; y < dstHeight; y++)
        {
            final int destOffset = y * dstWidth;
            final int row = srcY >> 16;
            final int srcOffset = row * dstWidth;
            for(int x = 0; x < dstWidth; x++)
            {
                if(withAlpha)
                {
                    target[x + destOffset] = ColorBlend.blendArgb(rows[x + srcOffset], rows[x + srcOffset + dstWidth], srcY - (row << 16) >> 8);
                } else
                {
                    target[x + destOffset] = ColorBlend.blendRgb(rows[x + srcOffset], rows[x + srcOffset + dstWidth], srcY - (row << 16) >> 8);
                }
            }

            srcY += stepY;
        }

        return target;
    }
}
