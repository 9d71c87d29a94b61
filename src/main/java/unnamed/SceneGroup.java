package unnamed;

public final class SceneGroup extends NodeGroup
{
	public CameraController[] children = null;

	public final void addChild(CameraController child)
	{
		if (children == null) {children = new CameraController[1]; children[0] = child; return;}
		CameraController[] newArray = new CameraController[children.length + 1];
		System.arraycopy(children, 0, newArray, 0, children.length);
		newArray[children.length] = child;
		children = newArray;
	}

	public final void refresh(boolean force)
	{
		if (children != null)
		{
			if (dirty || force)
			{
				if (transformDirty || force)
				{
					if (parent != null)
					{
						worldTransform = parent.worldTransform.multiply(localTransform, worldTransform);
					}
					else worldTransform.set(localTransform);
				}
				SceneNode sn = firstChild;
				while (sn != null) {sn.refresh(transformDirty || force); sn = sn.sibling;}
				bounds.set(worldTransform.tx, worldTransform.ty, worldTransform.tz, 0);
				sn = firstChild;
				while (sn != null) {bounds.include(sn.bounds); sn = sn.sibling;}
				dirty = false;
				transformDirty = false;
			}
			for (int i = children.length - 1; i >= 0; i--) if (children[i].needsUpdate()) children[i].update();
		}
		// Controllers may have moved the group, so it is refreshed again
		if (dirty || force)
		{
			if (transformDirty || force)
			{
				if (parent != null)
				{
					worldTransform = parent.worldTransform.multiply(localTransform, worldTransform);
				} else worldTransform.set(localTransform);
			}
			SceneNode sn = firstChild;
			while (sn != null) {sn.refresh(transformDirty || force); sn = sn.sibling;}
			bounds.set(worldTransform.tx, worldTransform.ty, worldTransform.tz, 0);
			sn = firstChild;
			while (sn != null) {bounds.include(sn.bounds); sn = sn.sibling;}
			dirty = false;
			transformDirty = false;
		}
	}
}
