/*
 * A state machine that switches between TimedScreen instances and passes input and frame updates
 * to the active one. requestScreen() queues a screen and sets state 1. The next update() releases
 * the old screen, makes the queued one current and moves to state 2, which polls enter() until it
 * returns zero or less; the timer then starts and state 0 runs normal frames. An optional
 * LoadingScreen overlay starts during the switch. While paused, the current screen is not
 * advanced; a resume prompt is drawn instead.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public final class ScreenManager {
   private GameCanvas canvas;
   private LoadingScreen overlay;
   public TimedScreen currentScreen;
   private TimedScreen nextScreen;
   /**
    * Starts at 2 (entering); with no current screen, that state does nothing until a screen is
    * set.
    */
   private short state = 2;
   public boolean paused;

   private ScreenManager(GameCanvas canvas, LoadingScreen overlay) {
      this.canvas = canvas;
      this.overlay = overlay;
      this.paused = false;
      if(overlay != null) {
         overlay.canvas = canvas;
      }

   }

   public ScreenManager(GameCanvas canvas) {
      this(canvas, null);
   }

   public final void requestScreen(TimedScreen screen) {
      this.nextScreen = screen;
      this.state = 1;
      if(this.nextScreen != null) {
         this.nextScreen.clearFlags();
      }

   }

   public final synchronized void onKeyPressed(int keyCode) {
      // Fire or the 5 key resumes from pause
      if(this.paused && (keyCode == -5 || keyCode == 53)) {
         this.paused = false;
         if(this.currentScreen != null) {
            this.currentScreen.setFlags(0L, 2L);
            return;
         }
      } else if(this.currentScreen != null && this.state == 0) {
         this.currentScreen.pressKey(keyCode);
      }

   }

   public final synchronized void onKeyReleased(int keyCode) {
      if(this.currentScreen != null && this.state == 0) {
         this.currentScreen.releaseKey(keyCode);
      }
   }

   public final void update() {
      switch(this.state) {
      case 0:
         if(this.currentScreen != null && !this.paused) {
            this.currentScreen.updateTimer();
            this.currentScreen.update();
            this.currentScreen.onShow();
            this.currentScreen.render();
         }
         break;
      case 1:
         if(this.currentScreen != null) {
            if(this.overlay != null && !this.overlay.running) {
               this.overlay.start();
            }

            this.currentScreen.release();
         }

         this.currentScreen = this.nextScreen;
         if(this.currentScreen != null) {
            this.currentScreen.clearKeyState();
         }

         this.state = 2;
         break;
      case 2:
         if(this.currentScreen != null) {
            int remaining = this.currentScreen.enter();
            if(this.overlay != null) {
               this.overlay.loadingDelay = remaining;
            }

            // enter() is called again on each update until it reports nothing left; for example,
            // returning 3 and then 0 keeps state 2 for one more frame before switching to 0.
            if(remaining <= 0) {
               if(this.overlay != null) {
                  this.overlay.stop();
               }

               this.currentScreen.startTimer();
               this.state = 0;
            }
         }
         break;
      default:
         break;
      }

      // The switch and enter states above still run while paused, so a pending switch can
      // complete, but the resume prompt is drawn over everything afterwards.
      if(this.paused) {
         if(Game.backgroundScreen != null) {
            Game.backgroundScreen.update();
            Game.backgroundScreen.onShow();
         }

         this.drawResumeScreen();
      }

   }

   public final void render() {
      if(this.overlay.running) {
         this.overlay.start();
      }

      if(this.currentScreen != null) {
         this.currentScreen.render();
      }

   }

   private void drawResumeScreen() {
      Game.graphics.setColor(0);
      Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      Game.graphics.setColor(16777215);
      Game.graphics.drawString("RESUME", Game.screenWidth / 2, Game.screenHeight / 2, 17);
      this.canvas.flushGraphics();
   }

   public final void setOverlay(LoadingScreen overlay) {
      this.overlay = overlay;
      if(this.overlay != null) {
         this.overlay.canvas = this.canvas;
      }

   }
}
