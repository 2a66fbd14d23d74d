/*
 * An image that fades out and back in forever, scales with screen density, and places itself by
 * mapping coordinates from a 1600-unit grid onto the screen's longer side.
 */
package com.ixvaro.fx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** A twinkling star of a constellation figure, placed on a 1600-wide grid */

public class Arrow extends Image {
	public Arrow(Texture texture, float size) {
		super(texture);
		setOrigin(16,16);
		setScale(Gdx.graphics.getDensity() * 0.3f, Gdx.graphics.getDensity() * 0.3f);
						
		// With two int arguments MathUtils.random returns 2 or 3, so each fade lasts 2 or 3 times
		// size seconds.
		float duration = MathUtils.random(2,3);

		addAction(Actions.forever(Actions.sequence(
    		 Actions.fadeOut(duration*size, Interpolation.exp5In),
    		 Actions.fadeIn(duration*size, Interpolation.bounce)
		)));
	}
	
	@Override
	public void setPosition(float x, float y){
		float longSide = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// Grid units scale by longSide/1600, x shifts by the unused width and y is flipped from
		// 0.9·longSide: on a 1920x1080 screen, (800, 800) lands at (960, 768).
		super.setPosition(x*longSide/1600+(longSide-Gdx.graphics.getWidth()), 0.9f*longSide-y*longSide/1600);		
	}
}
