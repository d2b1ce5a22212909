package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Carousel item whose image grows from 38 to 54 px and shifts up to 9 px as it nears the offset
 * the observer reports as zero.
 */
public final class ImageItem extends WidgetGroup
        implements Showable, Controllable2, ApiCallback {

	private Sprite shadowPanel;
	private Sprite frontPanel;
	private Sprite imagePanel;
	private Sprite loadingPanel;
    private Image image, scaledImage, sizedImage;
    private OffsetProvider observer;
    public MediaInfo model = new MediaInfo();

    private boolean pendingLoad;
    private String imageUrl;

    private int loadState;
    public String title;

    private Hashtable scaledCache;
    private boolean loadRetried;


    public ItemSelectionListener callback;
    private boolean selected;
    public int size;

    /**
     * Starts at size 38 with placeholder images. A null title becomes empty.
     */
    public ImageItem(int height, String id, String title) {
        loadState = 0;
        scaledCache = new Hashtable();
        loadRetried = false;
        selected = false;
        model.uri = id;
        model.uri = "";
        if( title == null )
            title = "";
        this.title = title;
        size = height;

        loadingPanel = new Sprite();
        shadowPanel = new Sprite();
        shadowPanel.anchorFlags = 33;
        shadowPanel.setPosition(0, 4608);
        addChild(shadowPanel);

        frontPanel = new Sprite();
        frontPanel.anchorFlags = 17;
        frontPanel.setPosition(0, 5632);
        addChild(frontPanel);

        
        imagePanel = new Sprite(ImageCache.getTop25Frame(38));
        imagePanel.anchorFlags = 3;
        addChild(imagePanel);
        updateImage(38, true);
    }

    @Override
    public final void onStop() {
        // Submits the title request at most once per setModel call.
        if( pendingLoad ) {
            UrlRequestTask request = new UrlRequestTask(model.uri, this);
            SessionHandler.getInstance().submit(request);
            pendingLoad = false;
        }
    }

    @Override
    public final int getX() {
    	return x;
    }

    @Override
    public final void setPosition(int x, int y) {
        if( x != this.x || y != this.y )
        	super.setPosition(x, y);
    }

    @Override
    public final void refresh() {
        // Offsets within 50 px scale the shift linearly. For example, offset 25 gives t = 128, a
        // shift of 5 and an image size of 46.
        int offset = observer.measure(this) >> 8;
        int offset1;

        if( offset == 0 )
            offset1 = 0;
        else
        if( offset <= -50 )
            offset1 = -9;
        else
        if( offset >= 50 )
            offset1 = 9;
        else {
        	int step = interpolate(0, 9, (Math.abs(offset) << 8) / 50);
        	offset1 = offset > 0 ? step : -step;
        }
        int shift = offset1;
        if( offset1 < -9 )
            shift = -9;
        else
        if( shift > 9 )
            shift = 9;

        shadowPanel.setPosition(shift << 8, 0x1200);
        frontPanel.setPosition(shift << 8, 0x1600);
        imagePanel.setPosition(shift << 8, imagePanel.y);
        int imgSize = offset == 0 ? 54 : offset > -50 && offset < 50 ? interpolate(38, 54, 256 - (Math.abs(offset) << 8) / 50) : 38;
        // Sizes are kept even because show() fills the cache only for even sizes from 54 down to
        // 38.
        if( (imgSize & 1) != 0 )
            imgSize--;
        if( imgSize != shadowPanel.getContentHeight() )
            updateImage(imgSize, false);
    }

    /**
     * Does nothing when unchanged. Gaining selection calls onItemSelected and losing it calls onItemDeselected.
     */
    public final void setActive(boolean selected) {
        if( this.selected == selected )
            return;
        this.selected = selected;
        if( callback != null )
            if( this.selected ) {
                callback.onItemSelected(this);
            } else {
                callback.onItemDeselected();
            }
    }


    public final void setOffsetProvider(OffsetProvider recyclePool) {
        this.observer = recyclePool;
        if( this.observer != null ) {
            this.observer.apply(this);
        }
    }

    /**
     * The copy gets the same model through setModel, which starts its own title request and image
     * download.
     */
    public final Controllable2 copy() {
        ImageItem recyclePool;
        if( shadowPanel != null ) {
            (recyclePool = new ImageItem(size, model.uri, title)).setModel(model);
            recyclePool.setPosition(x, y);
            recyclePool.setOffsetProvider(observer);
            recyclePool.callback = callback;
        } else {
            recyclePool = null;
        }

        return recyclePool;
    }


    public final void setListener(ItemSelectionListener callback) {
        this.callback = callback;
    }

    public final void setOpacity(int opacity) {
    }

    /**
     * Reports a fixed 38 whatever size is currently shown.
     */
    public final int getContentHeight() {
        return 38;
    }

    /**
     * t is a fraction out of 256 and the result is rounded to nearest. For example,
     * interpolate(38, 54, 128) = 38 + ((2048 >> 7) + 1 >> 1) = 46.
     */
    private static final int interpolate(int a, int b, int t) {
       return a + ((t * (b - a) >> 7) + 1 >> 1);
    }

    /**
     * Locks on this because show() fills scaledCache under the same lock.
     */
    private void updateImage(int size, boolean force) {
        synchronized (this) {
            if( size == shadowPanel.getContentHeight() && !force )
                return;
            try {
                // With no downloaded image yet, the catch block installs the placeholder thumbnail
                // and reflection for this size.
                if( image == null )
                	throw new Exception();

                int imgW = image.getWidth();
                int imgH = image.getHeight();
                // Fits the width first and falls back to fitting the height. For example, 100x50
                // at size 54 becomes 54x27, and 50x100 becomes 27x54. An image that fits is shown as
                // it is.
                scaledImage = image;
                if( imgW > size || imgH > size ) {
                    int scaledW = size;
                    int scaledH;
                    if( (scaledH = size * imgH / imgW) > size ) {
                        scaledH = size;
                        scaledW = size * imgW / imgH;
                    }
                    Integer key = new Integer(size);
                    if( scaledCache.containsKey(key) ) {
                        scaledImage = (Image)scaledCache.get(key);
                    } else {
                    	ScalableImage sw = new ScalableImage(image);
                        (sw).setSize(scaledW, scaledH);
                        (sw).setScaleMode(1);
                        (sw).rescale();
                        scaledImage = sw.toImage();
                        scaledCache.put(key, scaledImage);
                    }
                }

                RgbImage rw = new RgbImage(scaledImage);
                // The second image is built from three quarters of the scaled height.
                rw.setHeight(scaledImage.getHeight() / 4 * 3);
                rw.transform = 2;
                rw.setAlpha(255);
                rw.applyTransform();

                sizedImage = rw.toImage();
            } catch (Exception exception) {
                scaledImage = ImageCache.getThumbnail(size);
                sizedImage = ImageCache.getReflection(size);
            }
            imagePanel.setImage(ImageCache.getTop25Frame(size));
            shadowPanel.setImage(scaledImage);
            frontPanel.setImage(sizedImage);
            // Fixed point with 8 fractional bits. A 54 px image gives (-27 << 8) + 0x1200 = -2304,
            // which is 9 px up.
            int top = (-(scaledImage.getHeight() / 2) << 8) + 0x1200;
            imagePanel.setSizeAndDepth(imagePanel.width, top, 2);
            return;
        }
    }

    
    /**
     * Resets the retry flag and starts both the title request and the image download for the new
     * model.
     */
    public final void setModel(MediaInfo media) {
        model = media;
        pendingLoad = true;
        imageUrl = model.findIconUri(70, 70);
        loadRetried = false;
        onStop();
        startLoad();
    }

    @Override
    public void show() {
    	Image rgb;
        if( (rgb = loadingPanel.getCurrentImage()) != null ) {
        	int imgW = rgb.getWidth();
            int imgH = rgb.getHeight();
            // Pre-scales the downloaded image to every even size, with a 50 ms pause between
            // sizes, so layout() later hits the cache.
            for( int size = 54; size >= 38; size -= 2 ) {
                if( imgW > size || imgH > size ) {
                    int scaledW = size;
                    int scaledH;
                    if( (scaledH = size * imgH / imgW) > size ) {
                        scaledH = size;
                        scaledW = size * imgW / imgH;
                    }
                    Integer key = new Integer(size);
                    ScalableImage snw;
                    (snw = new ScalableImage(rgb)).setSize(scaledW, scaledH);
                    snw.setScaleMode(1);
                    snw.rescale();
                    synchronized (this) {
                        scaledCache.put(key, snw.toImage());
                    }
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException interruptedexception) {
                        interruptedexception.printStackTrace();
                    }
                }

            }

        }
        // Adopts the downloaded image, drops the loading sprite and rebuilds at the current size.
        loadState = 2;
        image = loadingPanel.getCurrentImage();
        loadingPanel.setImage((Image)null);
        loadingPanel = null;
        updateImage(shadowPanel.getContentHeight(), true);
    }

    @Override
    public void hide() { }

    public final void onRequestFailed() {
    }

    /**
     * Handles only UrlRequestTask results. On success the title is updated and a list screen
     * callback is told.
     */
    public final void onRequestDone(ApiClient apiclient) {
        GameElement result;
        if( !(apiclient instanceof UrlRequestTask) ) {
            return;
        }
        UrlRequestTask request = (UrlRequestTask) apiclient;
        if( request.errorCode == 0 ) {
            if( (result = request.result) != null ) {
                this.title = result.description;
                if( this.callback instanceof GameListScreen ) {
                    ((GameListScreen) this.callback).onCardSelected(this);
                }
            }
            return;
        }

        // A failed request is retried once. setModel clears the flag again.
        if( loadRetried ) {
            return;
        }
        request = new UrlRequestTask(model.uri, this);
        SessionHandler.getInstance().submit(request);
        loadRetried = true;
    }

    public final void startLoad() {
        // State 0 means not started, 1 means downloading and 2 means the image has been adopted in
        // show().
        if( loadState == 0 && imageUrl != null && imageUrl.length() > 0 ) {
            loadState = 1;
            loadingPanel = new Sprite();
            UrlImageCache.getInstance().requestImage(loadingPanel, imageUrl, this);
        }
    }


}
