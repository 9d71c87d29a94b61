/*
 * Keeps pairs of mesh points near the distance they had when measured, nudging both ends of each
 * pair toward it. pairs lists vertex block offsets two at a time. measureLengths reads coordinates
 * at offsets 1–3 and must run before relax, which corrects the positions at offsets 4–6 and
 * weights each end by the value at offset 0 of its block.
 */
package unnamed;

public final class RopeConstraints
{
   private AnimatedMesh mesh;
   private int[] pairs;
   private float[] restLengthsSq;
   private int pairCount;

   public RopeConstraints(AnimatedMesh mesh, int[] pairs)
   {
      this.mesh = mesh;
      this.pairs = pairs;
      this.pairCount = pairs.length / 2;
      this.restLengthsSq = new float[this.pairCount];
   }

   public final void measureLengths()
   {
      for(int i = 0; i < this.pairCount; ++i)
      {
         float dx = this.mesh.vertices[this.pairs[2 * i] + 1] - this.mesh.vertices[this.pairs[2 * i + 1] + 1];
         float dy = this.mesh.vertices[this.pairs[2 * i] + 2] - this.mesh.vertices[this.pairs[2 * i + 1] + 2];
         float dz = this.mesh.vertices[this.pairs[2 * i] + 3] - this.mesh.vertices[this.pairs[2 * i + 1] + 3];
         // Taking the root and then squaring leaves the squared distance, which relax compares
         // against.
         this.restLengthsSq[i] = (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
         this.restLengthsSq[i] *= this.restLengthsSq[i];
      }

   }

   // pulls each pair back toward its rest length, weighted by the value at the pair's base offset
   public final void relax()
   {
      int offset = 0;

      for(int i = 0; i < this.pairCount; ++i)
      {
         float dx = this.mesh.vertices[this.pairs[offset + 1] + 4] - this.mesh.vertices[this.pairs[offset] + 4];
         float dy = this.mesh.vertices[this.pairs[offset + 1] + 5] - this.mesh.vertices[this.pairs[offset] + 5];
         float dz = this.mesh.vertices[this.pairs[offset + 1] + 6] - this.mesh.vertices[this.pairs[offset] + 6];
         // r²/(d²+r²) − 0.5 is zero at rest length and needs no square root: r² 4 and d² 12 give
         // −0.25, and with both weights 1 each end moves a quarter of the gap inward, halving it.
         float correction = (this.restLengthsSq[i] / (dx * dx + dy * dy + dz * dz + this.restLengthsSq[i]) - 0.5F) / ((this.mesh.vertices[this.pairs[offset]] + this.mesh.vertices[this.pairs[offset + 1]]) * 0.5F);
         this.mesh.vertices[this.pairs[offset] + 4] -= correction * dx * this.mesh.vertices[this.pairs[offset]];
         this.mesh.vertices[this.pairs[offset] + 5] -= correction * dy * this.mesh.vertices[this.pairs[offset]];
         this.mesh.vertices[this.pairs[offset] + 6] -= correction * dz * this.mesh.vertices[this.pairs[offset]];
         this.mesh.vertices[this.pairs[offset + 1] + 4] += correction * dx * this.mesh.vertices[this.pairs[offset + 1]];
         this.mesh.vertices[this.pairs[offset + 1] + 5] += correction * dy * this.mesh.vertices[this.pairs[offset + 1]];
         this.mesh.vertices[this.pairs[offset + 1] + 6] += correction * dz * this.mesh.vertices[this.pairs[offset + 1]];
         offset += 2;
      }

   }
}
