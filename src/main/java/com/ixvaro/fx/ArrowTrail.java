package com.ixvaro.fx;

import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.math.f;

import java.util.ArrayList;

public class ArrowTrail extends com.badlogic.gdx.f.a.b.e { 
	/**PLOTS THE POINTS OF A TOUCH TRAIL AND CONNECTS THEM WITH A LINE OF IMAGES*/
	
	ArrayList<Float> xs = new ArrayList<Float>();
	ArrayList<Float> ys = new ArrayList<Float>();
	
	private m texture;
	private float size;
	private com.badlogic.gdx.f.a.e stage;
	
	public ArrowTrail(m texture, float size, com.badlogic.gdx.f.a.e stage) {
		this.texture = texture;
		this.size = size;
		this.stage = stage;
	}
	
	public void addPoint(float x, float y) {
		this.xs.add(Float.valueOf(x));
		this.ys.add(Float.valueOf(y));
	}
	
	public void buildArrows() {
		// build arrow sequence
		for (int i=0; i < this.xs.size()-1; i++) {
			// create pointer sprite
			com.badlogic.gdx.f.a.b.e arrow = new com.badlogic.gdx.f.a.b.e(this.texture);						
			float width = f.a(2,3);
			
			arrow.a(com.badlogic.gdx.f.a.a.a.a(com.badlogic.gdx.f.a.a.a.a(
		    		 com.badlogic.gdx.f.a.a.a.a(1*width, com.badlogic.gdx.math.e.E),
		    		 com.badlogic.gdx.f.a.a.a.b(1*width, com.badlogic.gdx.math.e.P)
			)));
			
			float distance = distance(xs.get(i), ys.get(i), xs.get(i+1), ys.get(i+1));
			
			// calculate 0,0 position
			arrow.a(xs.get(i)+16, ys.get(i)+16);
	 		// calculate angle trigonometry
			float angle;
			if (xs.get(i) < xs.get(i+1)) {
				if (ys.get(i) < ys.get(i+1)) {
					angle = (float) (angle(distance, ys.get(i), ys.get(i+1)));
				}						
				else {
					angle = (float) (angle(distance, ys.get(i), ys.get(i+1)));
				}
			}
			else {
				if (ys.get(i) < ys.get(i+1)) {
					angle = (float) (180-angle(distance, ys.get(i), ys.get(i+1)));					
				}														
				else {
					angle = (float) (-180-angle(distance, ys.get(i), ys.get(i+1)));				
				}
			}
			arrow.g(angle);
			arrow.c(distance, 3);
			stage.c(arrow);							
		}
	}
	
	private float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}
	
	private int angle(float hyp, float y1, float y2) {
		float angle = (float) (y2-y1)/hyp;

		// Clamp within -1/1 range
		if (angle < -1) {
			angle = -1;
		}
		else if (angle > 1) {
			angle = 1;
		}		
		angle = (float) (Math.asin(angle)/Math.PI*180);
		return Math.round(angle);
	}

}
