/*
 * Animates and paints an overlay of three layers: short falling lines, streaks that spread out
 * from the middle, and image drops that appear and drift. update advances all three in fixed 30 ms
 * steps and paint draws their current state. Both read the inherited elapsed value, which the
 * constructor resets to 0 and which governs drift speed, margins and spawn heights. Per-item phase
 * counters climb each step and set shade, fall speed and slant. One seeded Random drives every
 * respawn, and release drops all arrays and the image.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RainSnowEffect extends MathHelper
{
   private int colorLight;
   private int colorMid;
   private int colorDark;
   private int[] lineX;
   private int[] lineY;
   private int[] lineLength;
   private int[] streakX;
   private int[] streakY;
   private int[] streakPhase;
   private Random random;
   private int areaWidth;
   private int areaHeight;
   private int frameAccumulator;
   private int lineCount;
   private Image dropImage;
   private int dropWidth;
   private int[] dropX;
   private int[] dropY;
   private int[] dropTimer;
  
   public RainSnowEffect(int width, int height, int count)
   {
      this.colorLight = 8947848;
      this.colorMid = 6710886;
      this.colorDark = 4473924;
      this.lineCount = count;
      this.areaWidth = width;
      this.areaHeight = height;
      // Fixed seed, so every instance produces the same layout and respawn sequence for the same
      // sequence of calls.
      this.random = new Random(11L);
      this.frameAccumulator = 0;
      elapsed = 0;
      // The line arrays are still null here, so resize takes its fresh-allocation branch.
      this.resize(count);
      this.streakX = new int[10];
      this.streakY = new int[10];
      this.streakPhase = new int[10];

      for(int i = 0; i < this.streakX.length; ++i)
      {
         this.resetStreak(i);
         // Gives each streak a random start phase below 4096 instead of the 0 set by resetStreak.
         this.streakPhase[i] = this.random.nextInt(4096);
      }

      this.dropImage = Resources.loadImage("/data/interface/interface240/drop8.png");
      // The image width also serves as the vertical margin when placing drops; random placement
      // needs the area wider and taller than it, since Random.nextInt rejects a bound of zero or
      // less.
      this.dropWidth = this.dropImage.getWidth();
      this.dropX = new int[10];
      this.dropY = new int[10];
      this.dropTimer = new int[10];

      for(int i = 0; i < this.dropX.length; ++i)
      {
         this.placeDrop(i);
      }

   }
   
   private void resize(int count)
   {
      // A count of zero or less discards the line arrays; paint and update then skip lines because
      // lineCount is not positive.
      if(count <= 0)
      {
         this.lineX = null;
         this.lineY = null;
         this.lineLength = null;
         this.lineCount = count;
      }
      else if(this.lineX != null && this.lineY != null && this.lineLength != null)
      {
         int[] newX = new int[count];
         int[] newY = new int[count];
         int[] newLength = new int[count];
         // Shrinking keeps the first count entries.
         if(newX.length <= this.lineX.length)
         {
            System.arraycopy(this.lineX, 0, newX, 0, newX.length);
            System.arraycopy(this.lineY, 0, newY, 0, newY.length);
            System.arraycopy(this.lineLength, 0, newLength, 0, newLength.length);
         }
         else
         {
            System.arraycopy(this.lineX, 0, newX, 0, this.lineX.length);
            System.arraycopy(this.lineY, 0, newY, 0, this.lineY.length);
            System.arraycopy(this.lineLength, 0, newLength, 0, this.lineLength.length);

            // Growing keeps the old entries, then re-randomises from the last old index onward.
            for(int i = this.lineX.length - 1; i < newX.length; ++i)
            {
               newX[i] = this.random.nextInt(this.areaWidth);
               newY[i] = this.random.nextInt(this.areaHeight);
               newLength[i] = this.random.nextInt(4096);
            }
         }

         this.lineX = null;
         this.lineY = null;
         this.lineLength = null;
         this.lineX = newX;
         this.lineY = newY;
         this.lineLength = newLength;
      }
      else
      {
         this.lineX = new int[count];
         this.lineY = new int[count];
         this.lineLength = new int[count];

         for(int i = 0; i < this.lineX.length; ++i)
         {
            this.lineX[i] = this.random.nextInt(this.areaWidth);
            this.lineY[i] = this.random.nextInt(this.areaHeight);
            this.lineLength[i] = this.random.nextInt(4096);
         }
      }

      this.lineCount = count;
   }
  
   public final void release()
   {
      this.lineX = null;
      this.lineY = null;
      this.lineLength = null;
      this.streakX = null;
      this.streakY = null;
      this.streakPhase = null;
      this.dropImage = null;
      this.dropX = null;
      this.dropY = null;
      this.dropTimer = null;
   }
  
   public final void paint(Graphics graphics)
   {
      int i;
      for(i = 0; i < this.lineCount; ++i)
      {
         // Shade by phase: 0–1399 dark, 1400–2799 mid, 2800 and above light; 3000 / 1400 = 2 picks
         // light.
         switch(this.lineLength[i] / 1400)
         {
         case 0:
            graphics.setColor(this.colorDark);
            break;
         case 1:
            graphics.setColor(this.colorMid);
            break;
         default:
            graphics.setColor(this.colorLight);
            break;
         }

         int slant = lineSlant(this.lineLength[i]);
         int dx = this.lineDx(i);
         graphics.drawLine(this.lineX[i], this.lineY[i], this.lineX[i] + dx, this.lineY[i] + slant);
      }

      // Streaks appear only after elapsed passes 1000 and while enabled; until 2200, those in the
      // upper half are skipped.
      if(elapsed > 1000 && enabled)
      {
         for(i = 0; i < this.streakX.length; ++i)
         {
            if(this.streakY[i] < this.areaHeight >> 1 && elapsed < 2200)
            {
               continue;
            }

            // Shade bands of 900 here: 0–899 dark, 900–1799 mid, higher light.
            switch(this.streakPhase[i] / 900)
            {
            case 0:
               graphics.setColor(this.colorDark);
               break;
            case 1:
               graphics.setColor(this.colorMid);
               break;
            default:
               graphics.setColor(this.colorLight);
               break;
            }

            int dy = this.streakDy(i);
            int dx = this.streakDx(i);
            // Streaks are drawn one sixteenth of the area height below their stored positions.
            int offsetY = this.areaHeight >> 4;
            graphics.drawLine(this.streakX[i], this.streakY[i] + offsetY, this.streakX[i] + dx, this.streakY[i] + dy + offsetY);
         }
      }

      if(this.dropImage != null)
      {
         for(i = 0; i < this.dropX.length; ++i)
         {
            // A drop is shown only while its timer exceeds 2000; anchor 20 is Graphics.TOP |
            // Graphics.LEFT.
            if(this.dropTimer[i] > 2000 && this.dropTimer[i] > 1900)
            {
               graphics.drawImage(this.dropImage, this.dropX[i], this.dropY[i], 20);
            }
         }

      }
   }
  
   public final void update(long delta)
   {
      // A gap over 500 ms counts as one 30 ms frame, so after a pause the effect resumes without a
      // burst of catch-up steps.
      if(delta > 500L)
      {
         delta = 30L;
      }

      this.frameAccumulator = (int)((long)this.frameAccumulator + delta);

      // advance the simulation in fixed 30 ms steps
      while(this.frameAccumulator > 30)
      {
         // The loop needs strictly more than 30: accumulator 10 plus delta 50 gives 60, one step
         // runs, and the remaining 30 waits for the next call.
         this.frameAccumulator -= 30;

         int i;
         for(i = 0; i < this.lineCount; ++i)
         {
            // Phase grows by (elapsed * 200) >> 12 per step, e.g. 100 when elapsed is 2048, and
            // not at all while elapsed is 0.
            this.lineLength[i] += elapsed * 200 >> 12;
            // Lines right of centre drift right and the rest drift left, spreading outward.
            if(this.lineX[i] > this.areaWidth >> 1)
            {
               this.lineX[i] += this.lineDrift(this.lineLength[i]);
            }
            else
            {
               this.lineX[i] -= this.lineDrift(this.lineLength[i]);
            }

            this.lineY[i] += lineFall(this.lineLength[i]);
            if(this.lineX[i] > this.areaWidth || this.lineX[i] < 0)
            {
               this.resetLine(i);
            }

            if(this.lineY[i] > this.areaHeight)
            {
               this.resetLine(i);
            }

            // Lines are also recycled once their phase passes 4200, even while still on screen.
            if(this.lineLength[i] > 4200)
            {
               this.resetLine(i);
            }
         }

         for(i = 0; i < this.streakX.length; ++i)
         {
            this.streakPhase[i] += elapsed * 200 >> 12;
            if(this.streakX[i] > this.areaWidth >> 1)
            {
               // Drift limit is 10 for streaks in the upper half and 4 below.
               this.streakX[i] += this.streakDrift(this.streakPhase[i], this.streakY[i] <= this.areaHeight >> 1);
            }
            else
            {
               this.streakX[i] -= this.streakDrift(this.streakPhase[i], this.streakY[i] <= this.areaHeight >> 1);
            }

            // Streaks below the middle fall and the others rise, so both move away from the centre
            // line.
            if(this.streakY[i] > this.areaHeight >> 1)
            {
               this.streakY[i] += lineFall(this.streakPhase[i]);
            }
            else
            {
               this.streakY[i] -= lineFall(this.streakPhase[i]);
            }

            if(this.streakPhase[i] > 4096)
            {
               this.resetStreak(i);
            }
         }

         for(i = 0; i < this.dropX.length; ++i)
         {
            // An expired drop respawns at the top-right corner while elapsed is under 120,
            // otherwise at a random spot.
            if(this.dropTimer[i] <= 0)
            {
               if(elapsed < 120)
               {
                  this.resetDrop(i, true);
               }
               else
               {
                  this.placeDrop(i);
               }
            }

            this.dropTimer[i] -= 30;
            this.moveDrop(i);
         }
      }

   }
  
   private void resetDrop(int index, boolean atCorner)
   {
      if(atCorner)
      {
         this.dropX[index] = this.areaWidth;
         this.dropY[index] = 0;
      }
      else
      {
         this.dropX[index] = this.random.nextInt(this.areaWidth - this.dropWidth);
         this.dropY[index] = this.random.nextInt(this.areaHeight - this.dropWidth);
      }

      // New lifetime is 1900–4999; the drop is visible only for the part above 2000.
      this.dropTimer[index] = this.random.nextInt(3100) + 1900;
   }
  
   private void placeDrop(int index)
   {
      this.resetDrop(index, false);
   }
  
   private void moveDrop(int index)
   {
      // Drops stay put until elapsed reaches 512.
      if(elapsed < 512)
      {
         ;
      }
      else if(this.dropTimer[index] < 2050)
      {
         // Once the timer falls below 2050 the drop moves one pixel per step away from the centre
         // on each axis.
         if(this.dropX[index] > this.areaWidth >> 1)
         {
            ++this.dropX[index];
         }
         else
         {
            --this.dropX[index];
         }

         if(this.dropY[index] > this.areaHeight >> 1)
         {
            ++this.dropY[index];
         }
         else
         {
            --this.dropY[index];
         }
      }

   }
  
   private void resetLine(int index)
   {
      // Default respawn is just above the top edge; after elapsed 1024 lines start in the top
      // half, and after 3000 in the top three quarters.
      this.lineY[index] = -4;
      if(elapsed > 3000)
      {
         this.lineY[index] = this.random.nextInt(3 * this.areaHeight >> 2);
      }
      else if(elapsed > 1024)
      {
         this.lineY[index] = this.random.nextInt(this.areaHeight >> 1) - 4;
      }

      // The side margin grows with elapsed: at 2048 with width 240, x ranges from 2 to 237.
      this.lineX[index] = this.random.nextInt(this.areaWidth - (8 * elapsed >> 12)) + (4 * elapsed >> 12);
      // The start phase is drawn below 4096 - elapsed, or set to 0 once elapsed reaches 4096, so
      // later lines start at lower phases.
      int range = 4096 - elapsed;
      this.lineLength[index] = range <= 0?0:this.random.nextInt(range);
   }
  
   private void resetStreak(int index)
   {
      // Respawns in a centred box a quarter of the area wide and tall: width 240 gives x from 90
      // to 149.
      this.streakX[index] = this.random.nextInt(this.areaWidth >> 2) + (this.areaWidth >> 1) - (this.areaWidth >> 3);
      this.streakY[index] = this.random.nextInt(this.areaHeight >> 2) + (this.areaHeight >> 1) - (this.areaHeight >> 3);
      this.streakPhase[index] = 0;
   }
  
   private int lineDrift(int phase)
   {
      // No sideways drift until phase 512.
      return phase < 512?0:MathHelper.interpolate(0, MathHelper.interpolate(1, 10, phase), elapsed);
   }
  
   private static int lineFall(int phase)
   {
      return MathHelper.interpolate(2, 6, phase);
   }
  
   private static int lineSlant(int phase)
   {
      return MathHelper.interpolate(1, 4, phase);
   }
  
   private int lineDx(int index)
   {
      // Lines below phase 1024 are drawn vertical.
      if(this.lineLength[index] < 1024)
      {
         return 0;
      }
      else
      {
         int maxDx = MathHelper.interpolate(0, 5, elapsed);
         // Slant scales with the 0–4096 fraction of distance from centre: width 240 and x 60 give
         // (60 << 12) / 120 = 2048, leaning left.
         return this.lineX[index] <= this.areaWidth >> 1?MathHelper.interpolate(0, -maxDx, ((this.areaWidth >> 1) - this.lineX[index] << 12) / (this.areaWidth >> 1)):MathHelper.interpolate(0, maxDx, (this.lineX[index] - (this.areaWidth >> 1) << 12) / (this.areaWidth >> 1));
      }
   }
  
   private int streakDy(int index)
   {
      // The sign follows the half, matching the direction in which update moves the streak.
      return this.streakY[index] > this.areaHeight >> 1?MathHelper.interpolate(1, 10, this.streakPhase[index]):MathHelper.interpolate(-1, -10, this.streakPhase[index]);
   }
  
   private int streakDx(int index)
   {
      if(this.streakPhase[index] < 1024)
      {
         return 0;
      }
      else
      {
         int maxDx = MathHelper.interpolate(0, 10, elapsed);
         return this.streakX[index] <= this.areaWidth >> 1?MathHelper.interpolate(0, -maxDx, ((this.areaWidth >> 1) - this.streakX[index] << 12) / (this.areaWidth >> 1)):MathHelper.interpolate(0, maxDx, (this.streakX[index] - (this.areaWidth >> 1) << 12) / (this.areaWidth >> 1));
      }
   }
  
   private int streakDrift(int phase, boolean upperHalf)
   {
      return phase < 512?0:MathHelper.interpolate(0, MathHelper.interpolate(1, upperHalf?10:4, phase), elapsed);
   }
}
