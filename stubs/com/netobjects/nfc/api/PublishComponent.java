// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

import java.util.Vector;

/**
 * Base of a publish component: the host calls these around a publish, the component overrides them.
 */
public class PublishComponent
{
	public void onEnable( DPublishView aPublishView, DAssetManager anAssetManager )
	{
	}

	public void onPrePublish( PublishGen aPublishGen )
	{
	}

	public void onPostPublish( Vector published, PublishGen aPublishGen )
	{
	}

	public void onFinalize()
	{
	}
}
