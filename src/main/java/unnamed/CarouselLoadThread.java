/*
 * Background thread that builds a screen's carousel, stores it on that screen, and then flags the
 * screen for a refresh.
 */
package unnamed;

final class CarouselLoadThread extends Thread {
    private final CarouselScreen screen;

    CarouselLoadThread(CarouselScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        CarouselScreen.setCarousel(this.screen, CarouselScreen.buildCarousel(this.screen));
        CarouselScreen.setRefreshPending(this.screen);
    }
}
