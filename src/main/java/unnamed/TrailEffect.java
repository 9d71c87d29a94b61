/*
 * Draws a fading trail of points behind an anchor node. addSegment() writes the anchor's position
 * into a ring buffer of mesh points, sets that point's level to color and stores a velocity for
 * it. update() advances in 80 ms ticks. Each tick halves the velocities at offsets 0 and 2, adds
 * them to the points, and raises every level by 4 until it reaches fadeLimit. reset() marks all
 * points with MeshBuffers.NONE and gives every velocity a random value.
 */
package unnamed;

import java.util.Random;

public final class TrailEffect
{
	private Entity mesh;
	private SceneNode anchor;
	private int[] velocities;
	private int writeIndex, color, fadeLimit, timeAccumulator;

	public TrailEffect(int count, int color, int fadeLimit, TextureBank state, int regionX, int regionY, int regionWidth, int regionHeight, SceneNode anchor, byte kind)
	{
		this.anchor = anchor;
		writeIndex = 0;
		velocities = new int[count * 3];
		this.color = color;
		this.fadeLimit = fadeLimit;
		mesh = new MeshBuffers(32, regionX, regionY, regionWidth, regionHeight, color, count, kind);
		((Entity)this.mesh).layer = 2;
		mesh.setTextures(state);
		reset();
	}
	
	public final void trigger(boolean stationary) {addSegment(0, 0, false, stationary);}
	public final void emitAt(int dx, int dy, boolean stationary) {addSegment(dx, dy, true, stationary);}
	
	// Writes the anchor's position into the next slot of the ring buffer
	private void addSegment(int dx, int dy, boolean velocityBased, boolean stationary)
	{
		// emitAt() is ignored unless dx or dy reaches 20 in size: (15, -19) is dropped, while (25,
		// 0) is written.
		if (velocityBased) if (Math.abs(dx) < 20 && Math.abs(dy) < 20) return;
		int[] vertices, colorArr; int[] colors;

		vertices = ((MeshBuffers)this.mesh).getPositions();
		colorArr = ((MeshBuffers)this.mesh).getLevels();
		colors = ((MeshBuffers)this.mesh).getColors();
		vertices[writeIndex] = anchor.getX();
		vertices[writeIndex + 1] = anchor.getY();
		vertices[writeIndex + 2] = anchor.getZ();
		colorArr[writeIndex / 3] = color;

		// dy goes into offset 2, not offset 1; offset 1 keeps the velocity it already had.
		if (stationary) {velocities[writeIndex] = 0; velocities[writeIndex + 2] = 0;} else {velocities[writeIndex] = dx; velocities[writeIndex + 2] = dy;}
		if (colors != null)
		{
			int s = writeIndex / 3;
			for (int i = colors.length - 1; i >= 0; --i)
			{
				// Starting at the point just written, slot by slot in ring order, alpha falls in
				// even steps. With four slots the new point gets (3 << 8) / 4 = 192, and the next
				// slots get 128, 64 and 0.
				colors[s] = (i << 8) / colors.length << 24 | 0xffffff;
				s = s + 1 < colors.length ? s + 1 : 0;
			}
		}
		writeIndex += 3;
		// The index wraps, so the oldest point is overwritten next.
		if (writeIndex >= vertices.length) writeIndex = 0;
	}

	public final void attach() {Game.sceneRoot.addChild(mesh);}

	public final void update(long elapsed)
	{
		timeAccumulator = (int)(timeAccumulator + elapsed);
		// Time is consumed in 80 ms ticks: elapsed 200 runs two ticks and carries 40 forward.
		while (timeAccumulator >= 80)
		{
			int[] coords, alphas;

			coords = ((MeshBuffers)this.mesh).getPositions();
			alphas = ((MeshBuffers)this.mesh).getLevels();
			for (int i = 0; i < coords.length; i += 3)
			{
				// The shift halves the stored velocity in place, so drift at offsets 0 and 2 dies
				// out (12, 6, 3, 1, 0), while offset 1 moves by a constant amount.
				coords[i] += (velocities[i] >>= 1);
				coords[i + 1] += velocities[i + 1];
				coords[i + 2] += (velocities[i + 2] >>= 1);
			}
			// Levels rise by 4 while below fadeLimit, so they can overshoot it by up to 3.
			for (int i = 0; i < alphas.length; ++i) if (alphas[i] < fadeLimit) alphas[i] += 4;
			timeAccumulator -= 80;
		}
	}

	public final void reset()
	{
		int[] coords;
		int[] alphas;

		coords = ((MeshBuffers)this.mesh).getPositions();
		alphas = ((MeshBuffers)this.mesh).getLevels();
		for (int i = 0; i < coords.length; i += 3) coords[i] = coords[i + 1] = coords[i + 2] = MeshBuffers.NONE;
		Random random = new Random();
		// Every velocity, including those at offset 1, starts between 5 and 14.
		for (int i = 0; i < velocities.length; i++) velocities[i] = random.nextInt(10) + 5;
		for (int i = 0; i < alphas.length; i++) alphas[i] = 0;
		timeAccumulator = 0;
	}

	public final void release()
	{
		this.velocities = null;
		this.mesh.release();
		this.mesh = null;
		this.anchor = null;
	}
}
