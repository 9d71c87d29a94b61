/*
 * Acts as a circular collider on mesh vertices stored ten floats apiece. For each vertex inside an
 * axis box, collide() measures its distance from a centre using the values at offsets 4 and 6.
 * Depending on attract, it either keeps vertices inside the circle or keeps them out of it. A
 * vertex that breaks the rule is snapped onto the edge and gets an impact value. A vertex in a
 * band of width margin next to the edge is damped by a strength taken from its kind. offset()
 * moves the box and centre relative to their constructed positions.
 */
package unnamed;

public final class ParticleAttractor implements Collider
{
	private float radius, baseCenterX, baseCenterY, centerX, centerY, baseMinX, baseMaxX, baseMinY, baseMaxY, minX, maxX, minY, maxY, margin, strength;
	private boolean attract; private byte kind;

	public ParticleAttractor(float minX, float maxX, float minY, float maxY, float radius, float centerX, float centerY, boolean attract, byte kind, float margin)
	{
		this.minX = minX;
		baseMinX = minX;
		this.maxX = maxX;
		baseMaxX = maxX;
		this.minY = minY;
		baseMinY = minY;
		this.maxY = maxY;
		baseMaxY = maxY;
		this.radius = radius;
		this.centerX = centerX;
		baseCenterX = centerX;
		this.centerY = centerY;
		baseCenterY = centerY;
		this.attract = attract;
		this.margin = margin;
		// strength is fixed at construction from kind and is the fraction used for damping near
		// the edge.
		strength = Physics.bounceFactor(kind);
		this.kind = kind;
	}

	/**
	 * Passes value through unchanged; x and y are not used.
	 */
	public final int adjust(int x, int y, int value) {return value;}

	public final boolean collide(AnimatedMesh mesh, int i)
	{
		// Only vertices strictly inside the box are tested; one lying exactly on an edge is
		// skipped.
		if (!(mesh.vertices[i + 4] > minX && mesh.vertices[i + 4] < maxX && mesh.vertices[i + 6] > minY && mesh.vertices[i + 6] < maxY)) return false;

		float   dx = mesh.vertices[i + 4] - centerX,
				dy = mesh.vertices[i + 6] - centerY;

		float distance = (float)Math.sqrt(dx*dx + dy*dy);

		// Vertices that cross the circle's edge are moved back onto it; those near the edge only get damped
		if (!attract)
		{
			// Example: radius 10 and a vertex at dx 12, dy 0 give distance 12, so offset 4 gains
			// (10 - 12) * 12 / 12 = -2 and the vertex lands on the circle.
			if (distance > radius)
			{
				float   ax = mesh.vertices[i + 7] - centerX,
						ay = mesh.vertices[i + 9] - centerY;

				float   origDistance = (float)Math.sqrt(ax*ax + ay*ay);
				// The impact compares the distance from the centre of the values at offsets 7 and
				// 9 with the current distance, before either is changed.
				mesh.impacts[i / 10] = EffectUtil.impactValue((int)(origDistance - distance));

				mesh.vertices[i + 4] += (radius - distance) * dx / distance;
				mesh.vertices[i + 6] += (radius - distance) * dy / distance;

				// Offsets 7 to 9 move the fraction mesh.scale of the way toward offsets 4 to 6;
				// with scale 1 they would match them exactly.
				mesh.vertices[i + 7] += (mesh.vertices[i + 4] - mesh.vertices[i + 7]) * mesh.scale;
				mesh.vertices[i + 8] += (mesh.vertices[i + 5] - mesh.vertices[i + 8]) * mesh.scale;
				mesh.vertices[i + 9] += (mesh.vertices[i + 6] - mesh.vertices[i + 9]) * mesh.scale;

				mesh.hit = true;
				mesh.flags[i / 10] = true;
				mesh.states[i / 10] = -1;
			}
			else if ((mesh.onGround[i / 10] || kind == 99) && distance > radius - margin)
			{
				mesh.vertices[i + 7] += (mesh.vertices[i + 4] - mesh.vertices[i + 7]) * strength;
				mesh.vertices[i + 8] += (mesh.vertices[i + 5] - mesh.vertices[i + 8]) * strength;
				mesh.vertices[i + 9] += (mesh.vertices[i + 6] - mesh.vertices[i + 9]) * strength;
				mesh.flags[i / 10] = true;
				mesh.states[i / 10] = kind;
			}
		}
		else
		{
			// With attract set, the circle is kept empty instead: vertices inside are pushed out
			// to the edge, and those within margin outside it are damped.
			if (distance < radius)
			{
				float   ax = mesh.vertices[i + 7] - centerX,
						ay = mesh.vertices[i + 9] - centerY;

				float   origDistance = (float)Math.sqrt(ax*ax + ay*ay);
				mesh.impacts[i / 10] = EffectUtil.impactValue((int)(origDistance - distance));

				mesh.vertices[i + 4] += (radius - distance) * dx / distance;
				mesh.vertices[i + 6] += (radius - distance) * dy / distance;

				mesh.vertices[i + 7] += (mesh.vertices[i + 4] - mesh.vertices[i + 7]) * mesh.scale;
				mesh.vertices[i + 8] += (mesh.vertices[i + 5] - mesh.vertices[i + 8]) * mesh.scale;
				mesh.vertices[i + 9] += (mesh.vertices[i + 6] - mesh.vertices[i + 9]) * mesh.scale;

				mesh.hit = true;
				mesh.flags[i / 10] = true;
				mesh.states[i / 10] = -1;
			}
			else if ((mesh.onGround[i / 10] || kind == 99) && distance < radius + margin)
			{
				mesh.vertices[i + 7] += (mesh.vertices[i + 4] - mesh.vertices[i + 7]) * strength;
				mesh.vertices[i + 8] += (mesh.vertices[i + 5] - mesh.vertices[i + 8]) * strength;
				mesh.vertices[i + 9] += (mesh.vertices[i + 6] - mesh.vertices[i + 9]) * strength;
				mesh.flags[i / 10] = true;
				mesh.states[i / 10] = kind;
			}
		}

		// Every path returns false, including those that corrected a vertex.
		return false;
	}

	/**
	 * Each call starts from the constructed values, so offsets replace one another rather than
	 * adding up; z is ignored.
	 */
	public final void offset(int x, int y, int z)
	{
		minX = baseMinX + x;
		maxX = baseMaxX + x;
		centerX = baseCenterX + x;
		minY = baseMinY + y;
		maxY = baseMaxY + y;
		centerY = baseCenterY + y;
	}
}
