package unnamed;

public final class SceneGroup extends NodeGroup
{
	public CameraController[] children = null;

	// The group's camera is one of its children, so that its refresh moves the camera too
	public final void setCamera(Camera camera) {add(camera);}

	public final void addChild(CameraController child)
	{
		if (children == null) {children = new CameraController[1]; children[0] = child; return;}
		CameraController[] newArray = new CameraController[children.length + 1];
		System.arraycopy(children, 0, newArray, 0, children.length);
		newArray[children.length] = child;
		children = newArray;
	}

	public final void setActive(boolean force)
	{
		if (children != null)
		{
			if (changed || force)
			{
				if (dirty || force)
				{
					if (listener != null)
					{
						worldTransform = listener.worldTransform.multiply(transform, worldTransform);
					}
					else worldTransform.set(transform);
				}
				SceneNode sn = firstChild;
				while (sn != null) {sn.setActive(dirty || force); sn = sn.sibling;}
				bounds.set(worldTransform.x, worldTransform.y, worldTransform.z, 0);
				sn = firstChild;
				while (sn != null) {bounds.include(sn.bounds); sn = sn.sibling;}
				changed = false;
				dirty = false;
			}
			for (int i = children.length - 1; i >= 0; i--) if (children[i].getEnabled()) children[i].apply();
		}
		// Controllers may have moved the group, so it is refreshed again
		if (changed || force)
		{
			if (dirty || force)
			{
				if (listener != null)
				{
					worldTransform = listener.worldTransform.multiply(transform, worldTransform);
				} else worldTransform.set(transform);
			}
			SceneNode sn = firstChild;
			while (sn != null) {sn.setActive(dirty || force); sn = sn.sibling;}
			bounds.set(worldTransform.x, worldTransform.y, worldTransform.z, 0);
			sn = firstChild;
			while (sn != null) {bounds.include(sn.bounds); sn = sn.sibling;}
			changed = false;
			dirty = false;
		}
	}
}
