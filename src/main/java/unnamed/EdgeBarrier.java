/*
 * Keeps mesh points out of an axis-aligned rectangle by pushing them back across one chosen edge.
 * collide reads a point's coordinates at offsets 4 and 6 of its block in mesh.vertices. A point
 * past the edge is snapped onto it, given an impact value, and has offsets 7–9 pulled toward 4–6
 * by mesh.scale. A point just outside the edge, within band, gets the same pull using the kind's
 * bounce factor instead. offset shifts the rectangle from its constructed bounds, and adjust
 * leaves values untouched.
 */
package unnamed;

public final class EdgeBarrier implements Collider
{
   /**
    * Selects the edge that collide guards (0–3); the initial 1 is always replaced by the
    * constructor. Values outside 0–3 match no case, so collide leaves the mesh unchanged.
    */
   private short side = 1;
   /**
    * Bounds as constructed; offset adds its shift to these rather than to the current bounds, so
    * repeated calls do not accumulate.
    */
   private float originalMinX;
   private float originalMaxX;
   private float originalMinY;
   private float originalMaxY;
   private float minX;
   private float maxX;
   private float minY;
   private float maxY;
   /**
    * Depth of the strip outside the guarded edge where a grounded point, or any point when kind is
    * 99, is damped without being moved.
    */
   private float band;
   /**
    * Damping fraction for that strip, looked up once from kind.
    */
   private float bounce;
   /**
    * Written into mesh.states for damped points; 99 also lifts the onGround requirement.
    */
   private byte kind;

   public EdgeBarrier(float minX, float maxX, float minY, float maxY, short side, byte kind, float band)
   {
      this.minX = minX;
      this.originalMinX = minX;
      this.maxX = maxX;
      this.originalMaxX = maxX;
      this.minY = minY;
      this.originalMinY = minY;
      this.maxY = maxY;
      this.originalMaxY = maxY;
      this.side = side;
      this.band = band;
      this.bounce = Physics.bounceFactor(kind);
      this.kind = kind;
   }

   /**
    * Every path returns false, so callers learn of contact only through mesh.hit and the impacts,
    * flags and states arrays, whose slot is base / 10.
    */
   public final boolean collide(AnimatedMesh mesh, int base)
   {
      switch(this.side)
      {
      // Edge at minY: the point counts while x is strictly between minX and maxX and y is below
      // maxY. With minY 100 and band 5, y 103 is snapped to 100, y 97 reaches the band test since
      // 97 > 95, and y 94 is left alone.
      case 0:
         if(mesh.vertices[base + 4] > this.minX && mesh.vertices[base + 4] < this.maxX && mesh.vertices[base + 6] < this.maxY)
         {
            if(mesh.vertices[base + 6] > this.minY)
            {
               // Impact strength comes from the truncated gap between y and its companion at
               // offset 9, taken before y is snapped.
               mesh.impacts[base / 10] = EffectUtil.impactValue((int)(mesh.vertices[base + 6] - mesh.vertices[base + 9]));
               mesh.vertices[base + 6] = this.minY;
               // Each companion moves toward its coordinate by mesh.scale: coordinate 10,
               // companion 6 and scale 0.5 give 8, halving the gap.
               mesh.vertices[base + 7] += (mesh.vertices[base + 4] - mesh.vertices[base + 7]) * mesh.scale;
               mesh.vertices[base + 8] += (mesh.vertices[base + 5] - mesh.vertices[base + 8]) * mesh.scale;
               mesh.vertices[base + 9] += (mesh.vertices[base + 6] - mesh.vertices[base + 9]) * mesh.scale;
               mesh.hit = true;
               mesh.flags[base / 10] = true;
               // -1 marks a hard contact; the band branch writes kind instead.
               mesh.states[base / 10] = -1;
               return false;
            }

            // Reached only when y is not past minY, so this tests the strip of depth band just
            // outside the edge.
            if((mesh.onGround[base / 10] || this.kind == 99) && mesh.vertices[base + 6] > this.minY - this.band)
            {
               mesh.vertices[base + 7] += (mesh.vertices[base + 4] - mesh.vertices[base + 7]) * this.bounce;
               mesh.vertices[base + 8] += (mesh.vertices[base + 5] - mesh.vertices[base + 8]) * this.bounce;
               mesh.vertices[base + 9] += (mesh.vertices[base + 6] - mesh.vertices[base + 9]) * this.bounce;
               mesh.flags[base / 10] = true;
               mesh.states[base / 10] = this.kind;
               return false;
            }
         }
         break;
      // Edge at minX: the point counts while x is below maxX and y strictly between minY and maxY;
      // x past minX is snapped back to minX.
      case 1:
         if(mesh.vertices[base + 4] < this.maxX && mesh.vertices[base + 6] > this.minY && mesh.vertices[base + 6] < this.maxY)
         {
            if(mesh.vertices[base + 4] > this.minX)
            {
               mesh.impacts[base / 10] = EffectUtil.impactValue((int)(mesh.vertices[base + 4] - mesh.vertices[base + 7]));
               mesh.vertices[base + 4] = this.minX;
               mesh.vertices[base + 7] += (mesh.vertices[base + 4] - mesh.vertices[base + 7]) * mesh.scale;
               mesh.vertices[base + 8] += (mesh.vertices[base + 5] - mesh.vertices[base + 8]) * mesh.scale;
               mesh.vertices[base + 9] += (mesh.vertices[base + 6] - mesh.vertices[base + 9]) * mesh.scale;
               mesh.hit = true;
               mesh.flags[base / 10] = true;
               mesh.states[base / 10] = -1;
               return false;
            }

            if((mesh.onGround[base / 10] || this.kind == 99) && mesh.vertices[base + 4] > this.minX - this.band)
            {
               mesh.vertices[base + 7] += (mesh.vertices[base + 4] - mesh.vertices[base + 7]) * this.bounce;
               mesh.vertices[base + 8] += (mesh.vertices[base + 5] - mesh.vertices[base + 8]) * this.bounce;
               mesh.vertices[base + 9] += (mesh.vertices[base + 6] - mesh.vertices[base + 9]) * this.bounce;
               mesh.flags[base / 10] = true;
               mesh.states[base / 10] = this.kind;
               return false;
            }
         }
         break;
      // Edge at maxY, mirror of case 0: y below maxY is pushed up to maxY, and the band lies above
      // it.
      case 2:
         if(mesh.vertices[base + 4] > this.minX && mesh.vertices[base + 4] < this.maxX && mesh.vertices[base + 6] > this.minY)
         {
            if(mesh.vertices[base + 6] < this.maxY)
            {
               mesh.impacts[base / 10] = EffectUtil.impactValue((int)(mesh.vertices[base + 6] - mesh.vertices[base + 9]));
               mesh.vertices[base + 6] = this.maxY;
               mesh.vertices[base + 7] += (mesh.vertices[base + 4] - mesh.vertices[base + 7]) * mesh.scale;
               mesh.vertices[base + 8] += (mesh.vertices[base + 5] - mesh.vertices[base + 8]) * mesh.scale;
               mesh.vertices[base + 9] += (mesh.vertices[base + 6] - mesh.vertices[base + 9]) * mesh.scale;
               mesh.hit = true;
               mesh.flags[base / 10] = true;
               mesh.states[base / 10] = -1;
               return false;
            }

            if((mesh.onGround[base / 10] || this.kind == 99) && mesh.vertices[base + 6] < this.maxY + this.band)
            {
               mesh.vertices[base + 7] += (mesh.vertices[base + 4] - mesh.vertices[base + 7]) * this.bounce;
               mesh.vertices[base + 8] += (mesh.vertices[base + 5] - mesh.vertices[base + 8]) * this.bounce;
               mesh.vertices[base + 9] += (mesh.vertices[base + 6] - mesh.vertices[base + 9]) * this.bounce;
               mesh.flags[base / 10] = true;
               mesh.states[base / 10] = this.kind;
               return false;
            }
         }
         break;
      // Edge at maxX, mirror of case 1: x below maxX is pushed out to maxX.
      case 3:
         if(mesh.vertices[base + 4] > this.minX && mesh.vertices[base + 6] > this.minY && mesh.vertices[base + 6] < this.maxY)
         {
            if(mesh.vertices[base + 4] < this.maxX)
            {
               mesh.impacts[base / 10] = EffectUtil.impactValue((int)(mesh.vertices[base + 4] - mesh.vertices[base + 7]));
               mesh.vertices[base + 4] = this.maxX;
               mesh.vertices[base + 7] += (mesh.vertices[base + 4] - mesh.vertices[base + 7]) * mesh.scale;
               mesh.vertices[base + 8] += (mesh.vertices[base + 5] - mesh.vertices[base + 8]) * mesh.scale;
               mesh.vertices[base + 9] += (mesh.vertices[base + 6] - mesh.vertices[base + 9]) * mesh.scale;
               mesh.hit = true;
               mesh.flags[base / 10] = true;
               mesh.states[base / 10] = -1;
               return false;
            }

            if((mesh.onGround[base / 10] || this.kind == 99) && mesh.vertices[base + 4] < this.maxX + this.band)
            {
               mesh.vertices[base + 7] += (mesh.vertices[base + 4] - mesh.vertices[base + 7]) * this.bounce;
               mesh.vertices[base + 8] += (mesh.vertices[base + 5] - mesh.vertices[base + 8]) * this.bounce;
               mesh.vertices[base + 9] += (mesh.vertices[base + 6] - mesh.vertices[base + 9]) * this.bounce;
               mesh.flags[base / 10] = true;
               mesh.states[base / 10] = this.kind;
               return false;
            }
         }
      }

      return false;
   }

   /**
    * dz is not used; only the x and y bounds move.
    */
   public final void offset(int dx, int dy, int dz)
   {
      this.minX = this.originalMinX + (float)dx;
      this.maxX = this.originalMaxX + (float)dx;
      this.minY = this.originalMinY + (float)dy;
      this.maxY = this.originalMaxY + (float)dy;
   }

   /**
    * Returns value unchanged; x and y play no part.
    */
   public final int adjust(int x, int y, int value)
   {
      return value;
   }
}
