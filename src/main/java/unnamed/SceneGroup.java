/*
 * Extends a node group with camera controllers. refresh() recomputes the world transform and
 * bounds when the group has changed or is forced, and then runs the enabled controllers from last
 * to first. After that it repeats the recompute, so that any move a controller makes is reflected
 * in the same call. Without controllers, only the second recompute runs.
 */
package unnamed;

public final class SceneGroup extends NodeGroup
{
	public CameraController[] controllers = null;

	// The group's camera is one of its children, so that its refresh moves the camera too
	public final void setCamera(Camera camera) {add(camera);}

	public final void addController(CameraController controller)
	{
		// The array grows by one on each add, copying the old entries, so controllers keep the
		// order in which they were added.
		if (controllers == null) {controllers = new CameraController[1]; controllers[0] = controller; return;}
		CameraController[] newArray = new CameraController[controllers.length + 1];
		System.arraycopy(controllers, 0, newArray, 0, controllers.length);
		newArray[controllers.length] = controller;
		controllers = newArray;
	}

	public final void refresh(boolean force)
	{
		if (controllers != null)
		{
			if (changed || force)
			{
				if (dirty || force)
				{
					if (parent != null)
					{
						// The world transform is the parent's world transform times the local
						// transform, written into the existing worldTransform object.
						worldTransform = parent.worldTransform.multiply(transform, worldTransform);
					}
					else worldTransform.set(transform);
				}
				SceneNode sn = firstChild;
				// Children are refreshed with dirty || force so that a moved parent carries its
				// children along.
				while (sn != null) {sn.refresh(dirty || force); sn = sn.sibling;}
				// Bounds restart at the group's world position and then grow to include each
				// child's bounds.
				bounds.set(worldTransform.x, worldTransform.y, worldTransform.z, 0);
				sn = firstChild;
				while (sn != null) {bounds.include(sn.bounds); sn = sn.sibling;}
				// Clearing the flags here means the second pass runs only if a controller changes
				// the group again, or when force is set.
				changed = false;
				dirty = false;
			}
			// Controllers run from the last added to the first; disabled ones are skipped.
			for (int i = controllers.length - 1; i >= 0; i--) if (controllers[i].getEnabled()) controllers[i].apply();
		}
		// Controllers may have moved the group, so it is refreshed again
		if (changed || force)
		{
			if (dirty || force)
			{
				if (parent != null)
				{
					worldTransform = parent.worldTransform.multiply(transform, worldTransform);
				} else worldTransform.set(transform);
			}
			SceneNode sn = firstChild;
			while (sn != null) {sn.refresh(dirty || force); sn = sn.sibling;}
			bounds.set(worldTransform.x, worldTransform.y, worldTransform.z, 0);
			sn = firstChild;
			while (sn != null) {bounds.include(sn.bounds); sn = sn.sibling;}
			changed = false;
			dirty = false;
		}
	}
}
