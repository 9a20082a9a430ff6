/*
 * A group of a background bar and a fill sprite: update crops and scales the fill to the fraction
 * given to setProgress, then positions it against the bar's width.
 */
package com.dalbetec.libs.utilsznevs;

import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.libs.utilsznevs.actorentity.VisibleGroup;

public class ProgressBarDalbetec extends VisibleGroup
{
	private SpriteActor bar;
	private SpriteActor barFull;
	private float progress = 0;

	public ProgressBarDalbetec(SpriteActor bar, SpriteActor barFull)
	{
		setBar(bar);
		setBarFull(barFull);
		progress = 0f;
	}

	public void setBar(SpriteActor bar)
	{
		this.removeActor(this.bar);
		this.bar = bar;
		this.addActor(this.bar);
	}

	public void setBarFull(SpriteActor barFull)
	{
		this.removeActor(this.barFull);
		this.barFull = barFull;
		this.addActor(this.barFull);
	}

	@Override
	public void update(float deltaTime)
	{
		// With srcW 300 and progress 0.5 the region becomes 150 pixels wide; progress is not
		// clamped.
		barFull.getSprite().setRegionWidth((int)(barFull.srcW*progress));
		barFull.scaleSizeX(progress);
		// A 100-wide fill on a 200-wide bar gets x = 50 - 100 = -50.
		barFull.setX(barFull.getWidth()/2 - bar.getWidth()/2);
	}

	public void setProgress(float progress)
	{
		this.progress  = progress;
	}

	@Override
	public void dispose() {
		super.dispose();
		// The references are cleared so that a second dispose skips them.
		if(bar != null)
		{
			bar.dispose();
			bar = null;
		}
		if(barFull != null)
		{
			barFull.dispose();
			barFull = null;
		}
	}
}
