/*
 * Holds the shared images for the game list. loadResources loads the single images, builds a
 * 12-pixel badge from the default game image and starts an InitThread. The build methods fill
 * size-keyed tables of top-25 frames, thumbnails, reflections and number images. Getters for those
 * tables wait on the lock from getLock until markLoaded sets the loaded flag. Other helpers put a
 * translucent overlay on a sprite or remove it, outline text, and store a layout size.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
   public static Image defaultGameImage = null;
   public static Image defaultImage70 = null;
   public static Image badgeImage = null;
   public static Image recommendedFrame = null;
   public static Image top25Background = null;
   public static Image top25Star = null;
   private static Hashtable top25Frames = new Hashtable();
   private static Hashtable thumbnails = new Hashtable();
   private static Hashtable reflections = new Hashtable();
   private static Hashtable numberImages = new Hashtable();
   private static boolean loaded = false;
   private static Object lock = new Object();
   private static int layoutWidth;
   private static int layoutHeight;
   private static int cellWidth;
   private static int cellHeight;

   public static void loadResources() {
      defaultGameImage = TextUtil.loadImage("/default_game.png");
      defaultImage70 = TextUtil.loadImage("/default_70x70.png");
      recommendedFrame = TextUtil.loadImage("/recommended_frame.png");
      top25Background = TextUtil.loadImage("/top25bg.png");
      top25Star = TextUtil.loadImage("/top25star.png");
      RgbImage badge;
      (badge = new RgbImage(defaultGameImage)).setHeight(12);
      badge.transform = 2;
      badge.setAlpha(224);
      badge.applyTransform();
      badgeImage = badge.toImage();
      // The thread starts only after every single image above is assigned, so anything it runs can
      // use them.
      new InitThread().start();
   }

   public static void buildTop25Frames() {
      ScalableImage scaler = null;
      Image frame = TextUtil.loadImage("/top25_frame.png");
      // Without the frame resource the table stays empty, and getTop25Frame returns null for every
      // size.
      if (frame == null) {
         return;
      } else {
         float width = (float)frame.getWidth();
         float height = (float)frame.getHeight();
         // Each step shrinks the frame by 2/54 of its real size. For a 108x108 frame that is 4
         // pixels, giving 108, 104 … 76 for the nine keys 54 down to 38.
         float widthStep = 2.0F * (width / 54.0F);
         float heightStep = 2.0F * (height / 54.0F);
         int size = 54;
         scaler = new ScalableImage(frame);

         // Frames are keyed by the nominal size 54..38; the actual dimensions are kept even.
         for(scaler.setScaleMode(0); size >= 38; size -= 2) {
            int scaledWidth = (int)width;
            int scaledHeight = (int)height;
            // Odd sizes drop by one. For example, a float width of 99.6 truncates to 99 and is
            // stored as 98.
            if ((scaledWidth & 1) != 0) {
               --scaledWidth;
            }

            if ((scaledHeight & 1) != 0) {
               --scaledHeight;
            }

            scaler.setSize(scaledWidth, scaledHeight);
            scaler.rescale();
            top25Frames.put(new Integer(size), scaler.toImage());
            width -= widthStep;
            height -= heightStep;
         }

      }
   }

   public static void buildNumberImages() {
      for(int number = 1; number <= 25; ++number) {
         StyledText text;
         // Each number from 1 to 25 is drawn in the large font, outlined by addBorder, and stored
         // under its own value.
         addBorder(text = new StyledText(String.valueOf(number), GameConfig.largeFont, 16777215), 1017103);
         numberImages.put(new Integer(number), text.getImage());
      }

   }

   public static void buildThumbnails() {
      Image source = TextUtil.loadImage("/default_70x70.png");
      if (source == null) {
         return;
      } else {
         int size = 54;
         ScalableImage scaler = new ScalableImage(source);

         // Unlike the frames, thumbnails use the key as their real size: nine squares from 54x54
         // down to 38x38.
         for(scaler.setScaleMode(0); size >= 38; size -= 2) {
            scaler.setSize(size, size);
            scaler.rescale();
            thumbnails.put(new Integer(size), scaler.toImage());
         }

      }
   }

   public static void buildReflections() {
      // Reflections reuse the thumbnail keys, so buildThumbnails must run first or this table
      // stays empty.
      Enumeration keys = thumbnails.keys();

      while(keys.hasMoreElements()) {
         Integer key;
         Image thumbnail = (Image)thumbnails.get(key = (Integer)keys.nextElement());
         RgbImage reflection = new RgbImage(thumbnail);
         // The height is the thumbnail's height divided by four, rounded down, then times three. A
         // 54-pixel thumbnail gives 13*3 = 39.
         reflection.setHeight(thumbnail.getHeight() / 4 * 3);
         reflection.transform = 2;
         reflection.setAlpha(255);
         reflection.applyTransform();
         reflections.put(key, reflection.toImage());
      }

   }

   // The getters below block until the loader has called markLoaded().
   public static Image getNumberImage(int key) {
      synchronized(lock) {
         while(true) {
            if (!loaded) {
               try {
                  // An interrupt is swallowed and the loop checks the flag again, so the getter
                  // keeps waiting.
                  lock.wait();
                  continue;
               } catch (InterruptedException ignored) {
                  continue;
               }
            }

            // Keys are boxed as Integer to match how the table was filled. A key that was never
            // built yields null.
            return (Image)numberImages.get(new Integer(key));
         }
      }
   }

   public static Image getTop25Frame(int key) {
      synchronized(lock) {
         while(true) {
            if (!loaded) {
               try {
                  lock.wait();
                  continue;
               } catch (InterruptedException ignored) {
                  continue;
               }
            }

            return (Image)top25Frames.get(new Integer(key));
         }
      }
   }

   public static Image getThumbnail(int key) {
      synchronized(lock) {
         while(true) {
            if (!loaded) {
               try {
                  lock.wait();
                  continue;
               } catch (InterruptedException ignored) {
                  continue;
               }
            }

            return (Image)thumbnails.get(new Integer(key));
         }
      }
   }

   public static Image getReflection(int key) {
      synchronized(lock) {
         while(true) {
            if (!loaded) {
               try {
                  lock.wait();
                  continue;
               } catch (InterruptedException ignored) {
                  continue;
               }
            }

            return (Image)reflections.get(new Integer(key));
         }
      }
   }

   public static void attachDefaultAnimation(Sprite sprite) {
      attachAnimation(sprite, 128);
   }

   public static void attachAnimation(Sprite sprite, int alpha) {
      // A missing sprite or a sprite without a current image is left unchanged.
      if (sprite == null || sprite.getCurrentImage() == null) {
         return;
      }

      AlphaImage overlay;
      (overlay = new AlphaImage()).setAlpha(alpha);
      Image image = null;
      // When the sprite has a transform set, the overlay takes copyCurrentImage's result instead
      // of the current image.
      if (sprite.transform != 0) {
         image = sprite.copyCurrentImage();
      } else {
         image = sprite.getCurrentImage();
      }

      overlay.setImage(image);
      sprite.drawable = overlay;
      sprite.useDrawable = true;
   }

   public static void detachAnimation(Sprite sprite) {
      if (sprite != null && sprite.drawable != null) {
         sprite.useDrawable = false;
         sprite.drawable.setImage((Image)null);
         sprite.drawable = null;
      }
   }

   public static void addBorder(StyledText text, int color) {
      // Adds twelve spans in the given colour at the (x, y) pairs on a ring two units from the
      // origin. The four corner pairs such as (2, 2) are left out.
      text.addSpan(-1, -2, color);
      text.addSpan(0, -2, color);
      text.addSpan(1, -2, color);
      text.addSpan(-2, -1, color);
      text.addSpan(-2, 0, color);
      text.addSpan(-2, 1, color);
      text.addSpan(2, -1, color);
      text.addSpan(2, 0, color);
      text.addSpan(2, 1, color);
      text.addSpan(-1, 2, color);
      text.addSpan(0, 2, color);
      text.addSpan(1, 2, color);
   }

   public static void setLayout(int width, int height) {
      layoutWidth = width;
      layoutHeight = height;
      // The cell size is fixed at 24 by 30, whatever width and height are passed.
      cellWidth = 24;
      cellHeight = 30;
   }

   public static int[] getLayout() {
      // Returns a new array ordered as width, height, cell width, cell height.
      return new int[]{layoutWidth, layoutHeight, cellWidth, cellHeight};
   }

   static Object getLock() {
      return lock;
   }

   static boolean markLoaded() {
      // Only sets the flag. Threads already waiting in the getters wake only when notify is called
      // on getLock's object.
      loaded = true;
      return true;
   }
}
