/*
 * Startup screen. It shows the first splash image for 2.6 seconds after enter, then the second
 * until 5.2 seconds, then requests screen 2. Pressing fire requests screen 2 at once. A skip image
 * stays in the bottom-right corner throughout. Images load in enter and are dropped in release,
 * and a load failure is only printed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends TimedScreen {

	private Image fishlabsImage;
	private Image abyssImage;
	private Image skipImage;
	private long shownAtMs;
	
	public final int enter() {
		try {
	        fishlabsImage = Resources.loadImage("/data/interface/interface240/splash/fishlabs.png");
	        abyssImage = Resources.loadImage("/data/interface/interface240/splash/abyss.png");
	        skipImage = Resources.loadImage("/data/interface/interface240/splash/skip.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Taken after loading, so loading time does not shorten the display time.
		shownAtMs = System.currentTimeMillis();
		return 0;
	}

	public final void release() {
		fishlabsImage = null;
        abyssImage = null;
        skipImage = null;
		System.gc();
	}
	
    public final void handleInput(int keyCode) {
        if ((keyCode & Game.keyFire) != 0) {
            Game.screenManager.requestScreen(Game.screens[2]);
        }
    }

	public final void onStep(int keyCode) {
		
	}

	public final void onFlags(long set, long clear) {
		
	}

	public final void update() {
	}

	public final void render() {
        Graphics g = Game.graphics;
        g.setColor(0xffffff);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        // Each image's period is measured from shownAtMs, with 2600 ms per image.
        if(System.currentTimeMillis() - shownAtMs < 2600){
        	g.drawImage(fishlabsImage, Game.screenWidth/2, Game.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
        } else if(System.currentTimeMillis() - shownAtMs < 5200){
        	g.drawImage(abyssImage, Game.screenWidth/2, Game.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
        	// Repeated on every render until the screen manager switches, and the skip image is
        	// still drawn afterwards.
        	Game.screenManager.requestScreen(Game.screens[2]);
        }
        // The bottom-right pixel of the image sits one pixel in from both screen edges.
        g.drawImage(skipImage, Game.screenWidth -1 - skipImage.getWidth(), Game.screenHeight - 1 - skipImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	public final void onShow() {
		
	}

	public final void onHide() {
		
	}

	public final void onResume() {
		
	}

}
