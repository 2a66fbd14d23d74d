/*
 * Produces 4x4 colour matrices that reorder and optionally invert the RGB channels. buildMatrix
 * either returns a new fixed permutation chosen by order, or, when animating, returns one shared
 * static matrix that rotateChannels rewrites on each call. The animation state lives in three
 * static progress fields, so all callers share one cycle, and it advances only when buildMatrix is
 * called with animate set.
 */
package com.ixvaro.fx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public final class ColorSwizzle {
	/**
	 * Use to return the correct transition transform matrix to colour swizzle - 6 different matrices are built from combined Channels (RGB)
	 * Will return the transform needed to rearrange the frames RGB color value between Red, Green and Blue
	 */
	private static Matrix4 matrix = new Matrix4();
	/**
	 * Each progress runs from 0 to just past 1 in turn, X then Y then Z, growing by frame delta /
	 * 6.3 per call, so a phase lasts about 6.3 seconds when called once per frame.
	 */
	private static float progressX = 0;
	private static float progressY = 0;
	private static float progressZ = 0;
	
	/**
	 * Orders 0 to 5 pick the six permutations; any other value falls back to the Red, Green, Blue
	 * order.
	 */
	public static Matrix4 buildMatrix(int order, boolean invert, boolean animate) {
		Matrix4 returnMatrix;
		
		if (!animate) {
			switch (order) {
			case 0:
				returnMatrix = fromChannels(Channel.Red, Channel.Green, Channel.Blue, 1, invert);
				break;
			case 1:
				returnMatrix = fromChannels(Channel.Red, Channel.Blue, Channel.Green, 1, invert);
				break;
			case 2:
				returnMatrix = fromChannels(Channel.Green, Channel.Red, Channel.Blue, 1, invert);
				break;
			case 3:
				returnMatrix = fromChannels(Channel.Green, Channel.Blue, Channel.Red, 1, invert);
				break;
			case 4:
				returnMatrix = fromChannels(Channel.Blue, Channel.Red, Channel.Green, 1, invert);
			  break;
			case 5:
				returnMatrix = fromChannels(Channel.Blue, Channel.Green, Channel.Red, 1, invert);
				break;
			default:
				returnMatrix = fromChannels(Channel.Red, Channel.Green, Channel.Blue, 1, invert);
			}
		}else {
			returnMatrix = rotateChannels(invert);
		}
		return returnMatrix;
	}
	
	/**
	 * Each group of four in the array takes one component from each of the three chosen channel
	 * vectors, so order 2 (Green, Red, Blue) starts with 0, 1, 0. Negating flips all nine weights
	 * and puts 1 in the fourth slot of the first three groups.
	 */
	private static Matrix4 fromChannels(Channel rChannel, Channel gChannel, Channel bChannel, float aChannel, boolean negate) {
		float[] floatArray;
		Vector3 r = new Vector3();
		Vector3 g = new Vector3();
		Vector3 b = new Vector3();
		
		r.x = rChannel.getRed();
		r.y = rChannel.getGreen();
		r.z = rChannel.getBlue();
		        
		g.x = gChannel.getRed();
		g.y = gChannel.getGreen();
		g.z = gChannel.getBlue();
		        
		b.x = bChannel.getRed();
		b.y = bChannel.getGreen();
		b.z = bChannel.getBlue();
		        
		float a = 0;
		if (negate) {
			r.x = r.x * -1;
		    g.x = g.x * -1;
			b.x = b.x * -1;
			        
		    r.y = r.y * -1;
		    g.y = g.y * -1;
		    b.y = b.y * -1;
		            
			r.z = r.z * -1;
	        g.z = g.z * -1;
	        b.z = b.z * -1;
	        
	        a = 1;
		}
		
		floatArray = new float[]{
				r.x, g.x, b.x, a,
	            r.y, g.y, b.y, a,
	            r.z, g.z, b.z, a,
	            0, 0, 0, aChannel
				}; 	
		return new Matrix4(floatArray);
	}	
	
	private static Matrix4 rotateChannels(boolean invert){
		// At progress 0 this is the identity pattern and at 1 it equals Y1 at 0; Y1 at 1 equals Z1
		// at 0 and Z1 at 1 is the identity again, so the three phases blend through the channel
		// rotations without jumps.
		float[] floatArrayX1 = new float[]{
				(1-progressX), 0, progressX, 0,
                progressX, (1-progressX), 0, 0,
                0, progressX, (1-progressX), 0,
                 0, 0,0, 1
				};
		float[] floatArrayY1 = new float[]{
				0, progressY, (1-progressY), 0,
                (1-progressY), 0, progressY , 0,
                progressY, (1-progressY), 0, 0,
                 0, 0,0, 1
				};
		float[] floatArrayZ1 = new float[]{
				progressZ, (1-progressZ), 0, 0,
                0, progressZ, (1-progressZ), 0,
                (1-progressZ), 0, progressZ, 0,
                 0, 0,0, 1
				};
		// The inverted forms negate the same blends and put 1 in the fourth slot of the first
		// three groups, matching the negate layout in fromChannels.
		float[] floatArrayX2 = new float[]{
				(progressX-1), 0, -progressX, 1,
                -progressX, (progressX-1), 0, 1,
                0, -progressX, (progressX-1), 1,
                 0, 0,0, 1
				};
		float[] floatArrayY2 = new float[]{
				0, -progressY, (progressY-1), 1,
                (progressY-1), 0, -progressY , 1,
                -progressY, (progressY-1), 0, 1,
                 0, 0,0, 1
				};
		float[] floatArrayZ2 = new float[]{
				-progressZ, (progressZ-1), 0, 1,
                0, -progressZ, (progressZ-1), 1,
                (progressZ-1), 0, -progressZ, 1,
                 0, 0,0, 1
				};
		// The matrix is set from the progress value before it is incremented, so blend weights
		// stay within 0 and 1 even though progress ends just above 1.
		if (invert) {
			if (progressX <=1) {
				matrix.set(floatArrayX2);
				progressX = progressX + (Gdx.graphics.getDeltaTime()/6.3f);
			}
			else if (progressY <=1) {
				matrix.set(floatArrayY2);
				progressY = progressY + (Gdx.graphics.getDeltaTime()/6.3f);
			}
			else if (progressZ <=1) {
				matrix.set(floatArrayZ2);
				progressZ = progressZ + (Gdx.graphics.getDeltaTime()/6.3f);
			}
			else {
				// On the call that resets, the matrix is not rewritten and the previous result is
				// returned once more.
				progressX = 0;
				progressY = 0;
				progressZ = 0;
			}
		}
		else {
			if (progressX <=1) {
				matrix.set(floatArrayX1);
				progressX = progressX + (Gdx.graphics.getDeltaTime()/6.3f);
			}
			else if (progressY <=1) {
				matrix.set(floatArrayY1);
				progressY = progressY + (Gdx.graphics.getDeltaTime()/6.3f);
			}
			else if (progressZ <=1) {
				matrix.set(floatArrayZ1);
				progressZ = progressZ + (Gdx.graphics.getDeltaTime()/6.3f);
			}
			else {
				progressX = 0;
				progressY = 0;
				progressZ = 0;
			}
		}	
		return matrix;
	}
	
	private enum Channel {
        Red(1,0,0), Green(0,1,0), Blue(0,0,1);

        private float red, green, blue;

        private Channel(float r, float g, float b){
            this.red = r;
            this.green = g;
            this.blue = b;
        }

        private float getRed(){
            return this.red;
        }

        private float getGreen(){
            return this.green;
        }

        private float getBlue(){
            return this.blue;
        }
    }
}
