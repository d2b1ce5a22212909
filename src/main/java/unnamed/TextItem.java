package unnamed;

/**
 * List item with a header image, a frame and a localized label, all faded together through
 * opacity.
 */
public final class TextItem extends WidgetGroup
        implements Showable, Controllable2 {

	private Sprite headerPanel;
    private Sprite footerPanel;
    Sprite labelPanel;

    private OffsetProvider observer;
    public ItemSelectionListener callback;

    private boolean highlighted;
    public MediaInfo model;
    private boolean loaded;

    int opacity;

    public TextItem(MediaInfo model) {
        highlighted = false;
        loaded = false;
        opacity = 255;
        this.model = model;

        headerPanel = new Sprite(ImageCache.defaultImage70);
        addChild(headerPanel);

        footerPanel = new Sprite(ImageCache.recommendedFrame);
        addChild(footerPanel);

        StyledText label;
        // The label is localized string 5 followed by "!", drawn in green with a white border.
        ImageCache.addBorder(label = new StyledText((new StringBuffer()).append(Localization.getString(5)).append("!").toString(), GameConfig.largeFont, 0x0f850f), 0xffffff);
        labelPanel = new Sprite(label.getImage());

        labelPanel.anchorFlags = 17;
        // Positions are fixed point with 8 fractional bits, so -14592 is 57 pixels up.
        labelPanel.setPosition(0, -14592);
        AlphaImage aplhaFx;
        (aplhaFx = new AlphaImage(labelPanel.getCurrentImage())).setAlpha(255);

        labelPanel.drawable = aplhaFx;
        addChild(labelPanel);
    }

    @Override
    public final void onStop() {
        // Requests the header image at most once per item, even when no 70x70 display name exists.
        if( loaded == false ) {
            loaded = true;
            String filename;
            if( (filename = model.findIconUri(70, 70)) != null ) {
                UrlImageCache.getInstance().requestImage(headerPanel, filename, this);
            }
        }
    }

    @Override
    public final int getX() {
    	return x;
    }




	@Override
	public final void setPosition(int w, int h) {
        // Repositions only when the size actually changed.
        if( w != x || h != y )
        	super.setPosition(w, h);
	}

    @Override
    public void refresh() {
    	
    }

    public final void setActive(boolean highlighted) {
        if( this.highlighted == highlighted )
            return;
        this.highlighted = highlighted;
        if( callback != null )
            if( this.highlighted ) {
                callback.onItemSelected(this);
            } else {
                callback.onItemDeselected();
            }
        // Only losing the highlight schedules a LabelFadeOutTask, carrying the current opacity.
        if( !highlighted )
            TaskScheduler.getInstance().addTask(new LabelFadeOutTask(this, opacity));
    }

    public final void setOffsetProvider(OffsetProvider recyclePool) {
        this.observer = recyclePool;
        if( this.observer != null ) {
            this.observer.apply(this);
        }
    }

    /**
     * Returns a new item with the same model, size, observer and callback.
     */
    public final Controllable2 copy() {
        Controllable2 recyclePool;
        if( headerPanel != null ){
            (recyclePool = new TextItem(model)).setPosition(x, y);
            recyclePool.setOffsetProvider(observer);
            recyclePool.setListener(callback);
        } else {
            recyclePool = null;
        }

        return recyclePool;
    }

    public final void setListener(ItemSelectionListener callback) {
        this.callback = callback;
    }

    /**
     * 255 is fully opaque and removes the fade from both panels. Any other value applies it to
     * both, and the label alpha always follows.
     */
    public final void setOpacity(int opacity) {
        if( this.opacity != opacity ) {
            this.opacity = opacity;
            ((AlphaImage) labelPanel.drawable).setAlpha(this.opacity);
            if( this.opacity != 255 ) {
                ImageCache.attachAnimation(headerPanel, this.opacity);
                ImageCache.attachAnimation(footerPanel, this.opacity);
            } else {
                ImageCache.detachAnimation(headerPanel);
                ImageCache.detachAnimation(footerPanel);
        	}
        }
    }


    @Override
    public void show() {
        // On show only the header fade is applied again, and only when the item is not opaque.
        if( opacity != 255 )
            ImageCache.attachAnimation(headerPanel, opacity);
    }

    @Override
    public void hide() { }
}
