package com.ixvaro.fx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.math.f;

/**DRAWS AN ARROW HEAD WHERE YOU TOUCH*/

public class Arrow extends com.badlogic.gdx.f.a.b.e {
	public Arrow(m texture, float size) {
		super(texture);
		d(16,16);
		e(Gdx.graphics.g() * 0.3f, Gdx.graphics.g() * 0.3f);
						
		float width = f.a(2,3);

		a(com.badlogic.gdx.f.a.a.a.a(com.badlogic.gdx.f.a.a.a.a(
    		 com.badlogic.gdx.f.a.a.a.a(width*size, com.badlogic.gdx.math.e.E),
    		 com.badlogic.gdx.f.a.a.a.b(width*size, com.badlogic.gdx.math.e.P)
		)));
	}
	
	@Override
	public void a(float x, float y){
		float widthObject = Math.max(Gdx.graphics.b(), Gdx.graphics.c());

		super.a((float)x*(widthObject)/1600+(widthObject-Gdx.graphics.b()), (float)0.9f*(widthObject)-(float)y*(widthObject)/1600);		
	}
}
