package com.ixvaro.fx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**DRAWS AN ARROW HEAD WHERE YOU TOUCH*/

public class Arrow extends Image {
	public Arrow(Texture texture, float size) {
		super(texture);
		setOrigin(16,16);
		setScale(Gdx.graphics.getDensity() * 0.3f, Gdx.graphics.getDensity() * 0.3f);
						
		float width = MathUtils.random(2,3);

		addAction(Actions.forever(Actions.sequence(
    		 Actions.fadeOut(width*size, Interpolation.exp5In),
    		 Actions.fadeIn(width*size, Interpolation.bounce)
		)));
	}
	
	@Override
	public void setPosition(float x, float y){
		float widthObject = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		super.setPosition((float)x*(widthObject)/1600+(widthObject-Gdx.graphics.getWidth()), (float)0.9f*(widthObject)-(float)y*(widthObject)/1600);		
	}
}
