/*
 * Records a pose as timestamped quaternion keys and plays it back by blending between keys. A pose
 * is a 12-float buffer: a 3x3 rotation followed by a position. setRotation() captures the rest
 * pose and clears the keys. recordKey() and addKey() append keys, spaced at least minInterval
 * apart and only before nextTime. store() and restore() pack keys into eight floats each, and
 * reset() rewinds playback to the rest pose. interpolate() walks keyIndex forward or back through
 * the keys and writes the blended pose back into the buffer.
 */
package unnamed;

import java.util.Vector;

public final class QuaternionTrack
{
	public long elapsed, nextTime, startTime, keyTime, minInterval, endTime;
	public boolean holding; public boolean[] keyFlags;
	private int keyIndex; public int frameOffset, loopFrame; public byte[] keyOffsets, keyValues;
	public float endX, endY, endZ, startX, startY, startZ, curX, curY, curZ, qx, qy, qz, qw, curQw, curQx, curQy, curQz, prevQw,
			prevQx, prevQy, prevQz, restQx, restQy, restQz, restQw, restX, restY, restZ;
	private Vector keys; public int[] axisOrder = new int[]{1, 2, 0}; public float[] tmpQuat;

	public final void dispose()
	{
		axisOrder = null;
		tmpQuat = null;
		keyOffsets = null; keyValues = null; keyFlags = null;
		keys.removeAllElements();
		keys = null;
	}

	/**
	 * interval is the least gap between recorded keys; duration is the cutoff time for recording,
	 * restored by setRotation() and reset().
	 */
	public QuaternionTrack(long interval, long duration)
	{
		minInterval = interval;
		nextTime = duration;
		endTime = duration;
		tmpQuat = new float[4];
		elapsed = 0;
		keyOffsets = new byte[4];
		keyValues = new byte[4];
		keyFlags = new boolean[4];
		keys = new Vector();
		keyIndex = 0;
	}

	// Converts the 3x3 rotation in buffer[0..8] to a quaternion and takes buffer[9..11] as the position
	public final void setRotation(float[] buffer)
	{
		// Example: the identity matrix gives trace 3, so t becomes 2, qw 1, and the differences
		// are all 0, giving the quaternion (0, 0, 0, 1).
		float t = buffer[0] + buffer[4] + buffer[8];
		if (t > 0)
		{
			t = (float)Math.sqrt((double)(t + 1.0F));
			qw = t / 2.0F;
			t = 0.5F / t;
			qx = t * (buffer[7] - buffer[5]);
			qy = t * (buffer[2] - buffer[6]);
			qz = t * (buffer[3] - buffer[1]);
		}
		else
		{
			int i = 0, j, k;
			// When the trace is not positive, the largest diagonal entry picks axis i; axisOrder
			// then gives the next two axes, so i 2 yields j 0 and k 1.
			if (buffer[4] > buffer[0]) i = 1;
			if (buffer[8] > buffer[i * 4]) i = 2;
			j = axisOrder[i];
			k = axisOrder[j];
			t = (float)Math.sqrt(buffer[i * 4] - (buffer[j * 4] + buffer[k * 4]) + 1.0);
			tmpQuat[i] = t * 0.5F;
			if (t != 0.0F) t = 0.5F / t;
			tmpQuat[3] = (buffer[j + k * 3] - buffer[k + j * 3]) * t;
			tmpQuat[j] = (buffer[i + j * 3] + buffer[j + i * 3]) * t;
			tmpQuat[k] = (buffer[i + k * 3] + buffer[k + i * 3]) * t;
			qx = tmpQuat[0];
			qy = tmpQuat[1];
			qz = tmpQuat[2];
			qw = tmpQuat[3];
		}
		// The quaternion is normalised and kept as the rest pose that reset() returns to.
		t = (float)Math.sqrt((double)(qx * qx + qy * qy + qz * qz + qw * qw));
		qx /= t; restQx = qx;
		qy /= t; restQy = qy;
		qz /= t; restQz = qz;
		qw /= t; restQw = qw;
		endX = buffer[9]; restX = endX;
		endY = buffer[10]; restY = endY;
		endZ = buffer[11]; restZ = endZ;
		startTime = 0;
		keyTime = 0; elapsed = 0;
		nextTime = endTime;
		for (int j = 0; j < 4; j++)
		{
			keyOffsets[j] = 0;
			keyValues[j] = 0;
			keyFlags[j] = false;
		}
		keys.removeAllElements();
		keyIndex = 0;
		holding = false;
	}

	public final void addKey(float[] buffer, long time, int count, int key, int value, byte[] offsets, byte[] values, boolean[] flags)
	{
		// Setting elapsed to time - minInterval makes the spacing test pass for exactly this time,
		// since the gap equals minInterval rather than falling below it.
		elapsed = time - minInterval;
		recordKey(buffer, time, count, key, value, offsets, values, flags);
		// nextTime 0 makes later recordKey() calls with any non-negative time return at once,
		// closing the recording.
		nextTime = 0;
		// Trimming makes capacity equal size, which interpolate() and getLastKeyTime() rely on to
		// find the last key.
		keys.trimToSize();
	}

	public final void recordKey(float[] buffer, long time, int count, int loopCount, int value, byte[] offsets, byte[] values, boolean[] flags)
	{
		float t = buffer[0] + buffer[4] + buffer[8];
		// Example: with minInterval 100 and elapsed 0, time 50 is dropped, while time 120 is kept
		// and becomes the new elapsed.
		if (time >= nextTime) return;
		if (time >= nextTime || time - elapsed < minInterval) return;
		else
		{
			elapsed = time;
			if (t > 0)
			{
				t = (float)Math.sqrt((double)(t + 1.0F));
				qw = t / 2.0F;
				t = 0.5F / t;
				qx = t * (buffer[7] - buffer[5]);
				qy = t * (buffer[2] - buffer[6]);
				qz = t * (buffer[3] - buffer[1]);
			}
			else
			{
				int i = 0, j, k;
				if (buffer[4] > buffer[0]) i = 1;
				if (buffer[8] > buffer[i * 4]) i = 2;
				j = axisOrder[i];
				k = axisOrder[j];
				t = (float)Math.sqrt(buffer[i * 4] - (buffer[j * 4] + buffer[k * 4]) + 1.0);
				tmpQuat[i] = t * 0.5F;
				if (t != 0.0F) t = 0.5F / t;
				tmpQuat[3] = (buffer[j + k * 3] - buffer[k + j * 3]) * t;
				tmpQuat[j] = (buffer[i + j * 3] + buffer[j + i * 3]) * t;
				tmpQuat[k] = (buffer[i + k * 3] + buffer[k + i * 3]) * t;
				qx = tmpQuat[0];
				qy = tmpQuat[1];
				qz = tmpQuat[2];
				qw = tmpQuat[3];
			}
			t = (float)Math.sqrt((double)(qx * qx + qy * qy + qz * qz + qw * qw));
			qx /= t;
			qy /= t;
			qz /= t;
			qw /= t;
			Key key = new Key();
			key.qx = qx;
			key.qy = qy;
			key.qz = qz;
			key.qw = qw;
			key.x = buffer[9];
			key.y = buffer[10];
			key.z = buffer[11];
			key.keyTime = time;
			// Frames are stored in fifths and multiplied back by 5 on playback, so count 23 is
			// stored as 4 and read back as 20.
			key.frame = (byte)(count / 5);
			key.loopFrame = (byte)(loopCount / 5);
			key.index = value;
			key.keyOffsets = new byte[4];
			key.keyValues = new byte[4];
			key.keyFlags = new boolean[4];
			for (int k = 0; k < 4; k++)
			{
				key.keyOffsets[k] = offsets[k];
				key.keyValues[k] = values[k];
				// A null flags array records every flag as false.
				key.keyFlags[k] = flags != null ? flags[k] : false;
			}
			keys.addElement(key);
			return;
		}
	}

	/**
	 * Keeps the recorded keys and only rewinds playback state to the rest pose, so the next
	 * interpolate() call loads the first key.
	 */
	public final void reset()
	{
		qx = restQx;
		qy = restQy;
		qz = restQz;
		qw = restQw;
		endX = restX;
		endY = restY;
		endZ = restZ;
		startTime = 0;
		keyTime = 0; elapsed = 0;
		nextTime = endTime;
		for (int j = 0; j < 4; j++)
		{
			keyOffsets[j] = 0;
			keyValues[j] = 0;
			keyFlags[j] = false;
		}
		keyIndex = 0;
		holding = false;
	}

	// Writes the keys into samples, 8 floats a key (time, position, rotation); a time of 0 ends them
	public final void store(float[] samples)
	{
		for (int i = 0; i < samples.length; i++) samples[i] = 0;
		for (int i = 0; i < keys.size() && i * 8 < samples.length; i++)
		{
			Key key = (Key)keys.elementAt(i);
			samples[i * 8] = key.keyTime;
			samples[i * 8 + 1] = key.x; samples[i * 8 + 2] = key.y; samples[i * 8 + 3] = key.z;
			samples[i * 8 + 4] = key.qx; samples[i * 8 + 5] = key.qy; samples[i * 8 + 6] = key.qz; samples[i * 8 + 7] = key.qw;
		}
	}

	// Takes the keys that store() wrote and answers how many there are
	public final int restore(float[] samples)
	{
		keys.removeAllElements();
		// Reading stops at the first time that is not positive. Restored keys keep zero frames,
		// offsets, values and false flags, because store() does not write them.
		for (int i = 0; i + 7 < samples.length && samples[i] > 0; i += 8)
		{
			Key key = new Key();
			key.keyTime = (long)samples[i];
			key.x = samples[i + 1]; key.y = samples[i + 2]; key.z = samples[i + 3];
			key.qx = samples[i + 4]; key.qy = samples[i + 5]; key.qz = samples[i + 6]; key.qw = samples[i + 7];
			key.keyOffsets = new byte[4]; key.keyValues = new byte[4]; key.keyFlags = new boolean[4];
			keys.addElement(key);
		}
		keys.trimToSize();
		// reset() sets keyTime to 0, so the next interpolate() call loads the keys from the start.
		reset();
		return keys.size();
	}

	public final long getLastKeyTime()
	{
		// After trimToSize() capacity equals size, so this reads the last key; with no keys it
		// throws.
		return ((Key)keys.elementAt(keys.capacity() - 1)).keyTime;
	}

	// Moves to the keys around the given time and writes the blended rotation and position into buffer
	public final float[] interpolate(float[] buffer, long time, boolean end)
	{
		float div, dot;
		float[] matrix = buffer;
		// After dispose() keys is null, and the buffer is returned unchanged.
		if (keys == null) return buffer;
		if (keyIndex == 1 && !end) return buffer;
		// Past the last key, the buffer is left alone and holding tells the caller that playback
		// has reached its end.
		if (keyTime < time && keyIndex == keys.capacity() - 1)
		{
			holding = true;
			return matrix;
		}
		else
		{
			holding = false;

			// Stepping back: the current start becomes the end, keyIndex drops by one, and the key
			// before it becomes the start. The call recurses until startTime is no longer after
			// time.
			if (!end && startTime > time)
			{
				// prevQw to prevQz and curQw to curQz hold the x, y, z and w components in that
				// order.
				qx = prevQw;
				curQw = qx;
				qy = prevQx;
				curQx = qy;
				qz = prevQy;
				curQy = qz;
				qw = prevQz;
				curQz = qw;
				endX = startX; 			endY = startY; 			endZ = startZ;
				keyTime = startTime;	keyIndex--;

				prevQw 			= ((Key)keys.elementAt(keyIndex - 1)).qx;
				prevQx 			= ((Key)keys.elementAt(keyIndex - 1)).qy;
				prevQy 			= ((Key)keys.elementAt(keyIndex - 1)).qz;
				prevQz		 	= ((Key)keys.elementAt(keyIndex - 1)).qw;
				startX 			= ((Key)keys.elementAt(keyIndex - 1)).x;
				startY 			= ((Key)keys.elementAt(keyIndex - 1)).y;
				startZ 			= ((Key)keys.elementAt(keyIndex - 1)).z;
				startTime 		= ((Key)keys.elementAt(keyIndex - 1)).keyTime;
				frameOffset 	= ((Key)keys.elementAt(keyIndex - 1)).frame * 5;
				loopFrame 		= ((Key)keys.elementAt(keyIndex - 1)).loopFrame * 5;
				for (int i = 0; i < 4; i++)
					keyOffsets[i] = ((Key)keys.elementAt(keyIndex - 1)).keyOffsets[i];
				for (int i = 0; i < 4; i++)
					keyValues[i] = ((Key)keys.elementAt(keyIndex - 1)).keyValues[i];
				for (int i = 0; i < 4; i++)
					keyFlags[i] = ((Key)keys.elementAt(keyIndex - 1)).keyFlags[i];

				return interpolate(buffer, time, end);
			}
			// Stepping forward happens when end is set and time has passed keyTime, or when no key
			// is loaded yet (keyTime 0). The old end becomes the start and the key at keyIndex
			// becomes the new end.
			if ((end && keyTime < time) || keyTime == 0)
			{
				prevQw 		= qx;
				curQw 		= prevQw;
				prevQx 		= qy;
				curQx 		= prevQx;
				prevQy 		= qz;
				curQy 		= prevQy;
				prevQz 		= qw;
				curQz 		= prevQz;
				startX 		= endX;
				startY 		= endY;
				startZ 		= endZ;
				startTime 	= keyTime;
				qx 			= ((Key)keys.elementAt(keyIndex)).qx;
				qy 			= ((Key)keys.elementAt(keyIndex)).qy;
				qz 			= ((Key)keys.elementAt(keyIndex)).qz;
				qw 			= ((Key)keys.elementAt(keyIndex)).qw;
				endX 			= ((Key)keys.elementAt(keyIndex)).x;
				endY 			= ((Key)keys.elementAt(keyIndex)).y;
				endZ 			= ((Key)keys.elementAt(keyIndex)).z;
				keyTime 		= ((Key)keys.elementAt(keyIndex)).keyTime;
				frameOffset 	= ((Key)keys.elementAt(keyIndex)).frame * 5;
				loopFrame 		= ((Key)keys.elementAt(keyIndex)).loopFrame * 5;
				for (int i = 0; i < 4; i++)
					keyOffsets[i] = ((Key)keys.elementAt(keyIndex)).keyOffsets[i];
				for (int i = 0; i < 4; i++)
					keyValues[i] = ((Key)keys.elementAt(keyIndex)).keyValues[i];
				for (int i = 0; i < 4; i++)
					keyFlags[i] = ((Key)keys.elementAt(keyIndex)).keyFlags[i];

				keyIndex++;
				if (keyIndex < keys.capacity() - 1) return interpolate(buffer, time, end);
			}

			// Example: startTime 100, keyTime 300 and time 150 give div 0.25, so the position
			// moves a quarter of the way from start to end.
			div = (float)(time - startTime) / (float)(keyTime - startTime);
			// A negative dot product means the target lies on the far hemisphere, so the blend
			// heads toward the negated target to take the shorter arc.
			if ((dot = curQw * qx + curQx * qy + curQy * qz + curQz * qw) < 0)
			{
				curQw = prevQw - div * (qx + prevQw);
				curQx = prevQx - div * (qy + prevQx);
				curQy = prevQy - div * (qz + prevQy);
				curQz = prevQz - div * (qw + prevQz);
			}
			else
			{
				curQw = prevQw + div * (qx - prevQw);
				curQx = prevQx + div * (qy - prevQx);
				curQy = prevQy + div * (qz - prevQy);
				curQz = prevQz + div * (qw - prevQz);
			}
			// Linear blending shortens the quaternion, so it is renormalised before building the
			// matrix.
			dot = (float)Math.sqrt((double)(curQw * curQw + curQx * curQx + curQy * curQy + curQz * curQz));
			curQw /= dot;
			curQx /= dot;
			curQy /= dot;
			curQz /= dot;
			curX = startX + div * (endX - startX);
			curY = startY + div * (endY - startY);
			curZ = startZ + div * (endZ - startZ);

			double dw = curQw * curQw, dx = curQw * curQx, dy = curQw * curQy, dz = curQw * curQz,
					dx2 = curQx * curQx, dxy = curQx * curQy, dxz = curQx * curQz, dy2 = curQy * curQy,
					dyz = curQy * curQz;
			// Builds the rotation matrix from the quaternion, reading curQw, curQx, curQy and
			// curQz as x, y, z and w.
			matrix[0] = (float)(1.0D - 2.0D * (dx2 + dy2));		matrix[1] = (float)(2.0D * (dx - dyz));			matrix[2] = (float)(2.0D * (dy + dxz));
			matrix[3] = (float)(2.0D * (dx + dyz));				matrix[4] = (float)(1.0D - 2.0D * (dw + dy2));	matrix[5] = (float)(2.0D * (dxy - dz));
			matrix[6] = (float)(2.0D * (dy - dxz));				matrix[7] = (float)(2.0D * (dxy + dz));			matrix[8] = (float)(1.0D - 2.0D * (dw + dx2));
			matrix[9] = curX;
			matrix[10] = curY;
			matrix[11] = curZ;
			return matrix;
		}
	}

	/**
	 * One recorded sample: pose, time, frames in fifths, an index and copies of the four per-key
	 * offsets, values and flags.
	 */
	public static final class Key
	{
		Key() {}

		public float x, y, z, qx, qy, qz, qw;
		public long keyTime;
		public byte frame, loopFrame; public int index;
		public byte[] keyOffsets, keyValues; public boolean[] keyFlags;
	}
}
