/*
 * Holds one effect's name and icon for display, together with the owning MoreListActivity; the
 * name and icon can only be read after construction.
 */
package com.dravoria.voicechanger;

import android.graphics.drawable.Drawable;

public class EffectItem
{
	final MoreListActivity activity;
	private Drawable icon;
	private String name;

	public EffectItem(final MoreListActivity activity, String name, Drawable icon)
	{
		this.activity = activity;
		this.name = name;
		this.icon = icon;
	}
	
	public Drawable getIcon()
	{
		return this.icon;
	}

	public String getName()
	{
		return this.name;
	}
}
