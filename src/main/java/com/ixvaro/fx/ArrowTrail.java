/*
 * Collects points with addPoint, then build turns each consecutive pair into a thin image
 * stretched to their distance, rotated toward the next point and fading forever, and adds it to
 * the group given at construction rather than to this actor.
 */
package com.ixvaro.fx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

public class ArrowTrail extends Image { 
	/** Joins the points of a constellation figure with a line of images */
	
	ArrayList<Float> xs = new ArrayList<Float>();
	ArrayList<Float> ys = new ArrayList<Float>();
	
	private Texture texture;
	private float size;
	private Group group;
	
	public ArrowTrail(Texture texture, float size, Group group) {
		this.texture = texture;
		this.size = size;
		this.group = group;
	}
	
	public void addPoint(float x, float y) {
		this.xs.add(x);
		this.ys.add(y);
	}
	
	/**
	 * Fewer than two points add nothing; each call adds a fresh set of lines, so repeated calls
	 * stack duplicates.
	 */
	public void build() {
		// one line image between each two points
		for (int i=0; i < this.xs.size()-1; i++) {
			// create the line sprite
			Image line = new Image(this.texture);						
			float duration = MathUtils.random(2,3);
			
			line.addAction(Actions.forever(Actions.sequence(
		    		 Actions.fadeOut(duration, Interpolation.exp5In),
		    		 Actions.fadeIn(duration, Interpolation.bounce)
			)));
			
			float distance = distance(xs.get(i), ys.get(i), xs.get(i+1), ys.get(i+1));
			
			// calculate 0,0 position
			line.setPosition(xs.get(i)+16, ys.get(i)+16);
	 		// calculate angle trigonometry
			float angle;
			// asin of dy/distance only covers -90 to 90 degrees, so leftward segments are
			// mirrored: from (0,0) to (-3,4) the base angle is 53 and the result 180-53 = 127; to
			// (-3,-4) it is -180+53 = -127.
			if (xs.get(i) < xs.get(i+1)) {
				if (ys.get(i) < ys.get(i+1)) {
					angle = angle(distance, ys.get(i), ys.get(i+1));
				}						
				else {
					angle = angle(distance, ys.get(i), ys.get(i+1));
				}
			}
			else {
				if (ys.get(i) < ys.get(i+1)) {
					angle = 180-angle(distance, ys.get(i), ys.get(i+1));					
				}														
				else {
					angle = -180-angle(distance, ys.get(i), ys.get(i+1));				
				}
			}
			// Rotation turns about the image's origin, left at its default corner, so the line
			// pivots at its start.
			line.setRotation(angle);
			line.setSize(distance, 3);
			group.addActor(line);							
		}
	}
	
	private float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}
	
	/**
	 * Clamping keeps float error in dy/hyp from pushing asin out of its domain; the result is
	 * rounded to whole degrees.
	 */
	private int angle(float hyp, float y1, float y2) {
		float angle = (y2-y1)/hyp;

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
