/*
 * Animates a loading indicator on a thread of its own. start() sets running and launches a thread.
 * That thread's run() loop redraws a label and a three-cell bar every half second, and flushes the
 * canvas when one is set. The loop ends when stop() clears running, when Game.exitRequested is
 * set, or when the sleep throws.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public class LoadingScreen implements Runnable
{
	private Thread thread; public boolean running = false; private int count = 0; public GameCanvas canvas;
	public int loadingDelay;

	public void run()
	{
		while (running && !Game.exitRequested)
		{
			drawLoading();
			if (canvas != null) canvas.flushGraphics();
			// An interrupted or failed sleep ends the loop by clearing running.
			try {Thread.sleep(500L);} catch (Exception e) {running = false;}
		}
	}

	public void drawLoading()
	{
		Game.graphics.setColor(0);
		Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		FontUtil.drawString(Numbers.get(41), Game.screenWidth / 2 - FontUtil.stringWidth(Numbers.get(41)) / 2, Game.screenHeight / 2 - FontUtil.getHeight(0) / 2 - 10, 0);
		Game.graphics.setColor(-13948117);
		Game.graphics.fillRect(Game.screenWidth / 2 - 30, Game.screenHeight / 2 - 4, 60, 9);
		Game.graphics.setColor(16772218);
		// Three cells, the current one filled in
		for (int i = 0; i < 3; i++) Game.graphics.drawRect(Game.screenWidth / 2 - 30 + 1 + 19 * i, Game.screenHeight / 2 - 3, 19, 6);
		Game.graphics.fillRect(Game.screenWidth / 2 - 30 + 3 + 19 * count, Game.screenHeight / 2 - 1, 16, 3);
		// count cycles 0, 1, 2, 0, so each redraw fills the next cell; with count 1 the fill
		// starts 22 pixels right of the bar's left edge.
		count++;
		if (count > 2) count = 0;
	}

	public final void stop()
	{
		// stop() only clears the flag, so the thread may still draw once more before it checks
		// running.
		loadingDelay = 100;
		running = false;
	}

	public final void start()
	{
		running = true;
		thread = new Thread(this);
		thread.start();
	}
}
