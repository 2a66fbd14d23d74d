package com.ixvaro.fx;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.a.a.p;
import com.badlogic.gdx.graphics.m;

/**
 * TextureLoader utility LOAD AND SCALE GIVEN TEXTURE FILE
 */
public class TextureLoader implements com.badlogic.gdx.utils.e {
	private m texture; 
	public float sourceWidth = 1024;
    public float sourceHeight = 1024;
    public float offsetX = 0;
    public float offsetY = 0;
    public int textureWidth = 1024;
    public int textureHeight = 1024; 
    public float scaledWidth = 1024;
    public float scaledHeight = 1024;
    private boolean loaded;
    private String basePath,  suffix, currentName;
    private String[] frameNames;
    private com.badlogic.gdx.a.e assetManager;
    
    public TextureLoader() {
    	loaded = false;
    	assetManager = new com.badlogic.gdx.a.e(new com.badlogic.gdx.a.a.e() {
            @Override
            public com.badlogic.gdx.c.a a(String fileName) {
                return Gdx.files.c(fileName);
            }
        });
        m.a(assetManager); 		
	}
    
    public TextureLoader(final Context context, final int offset) {
    	loaded = false;
    	assetManager = new com.badlogic.gdx.a.e(new com.badlogic.gdx.a.a.e() {
            @Override
            public com.badlogic.gdx.c.a a(String fileName) {
                 return new OffsetAssetFileHandle(fileName, context, offset);
                 }
        });
        m.a(assetManager); 		
	}
        
    public void load(String path, String[] filenames, String suplement, float scale){
    	basePath = path;
    	frameNames = filenames;
    	suffix = suplement;
    	
    	loaded = false;
    	currentName = frameNames[0];

    	p.b param = new p.b();
    	param.f = m.a.Nearest;
    	param.g = m.a.Linear;
    	
    	for (int i=0; i < frameNames.length; i++) {
    		switch(i) {
    			default:
    				assetManager.a(basePath+frameNames[i]+suffix, m.class, param);    			
    			    break;
	    		case 0:    			
	    			assetManager.a(basePath+frameNames[0]+suffix, m.class, param);
	    			assetManager.b();
	    			texture = assetManager.a(basePath+frameNames[0]+suffix);
	    			textureWidth = texture.a();
	    			textureHeight = texture.b();				
	    			sourceWidth = computeWidth(textureWidth, textureHeight);
	    			sourceHeight = computeHeight(textureWidth, textureHeight);
	    			// Scaled size for display; the offsets centre it
	    			scaledWidth = sourceWidth*scale;
	    			scaledHeight = sourceHeight*scale;
	    			offsetX = (scaledWidth - sourceWidth)*0.5f;
	    			offsetY = (scaledHeight - sourceHeight)*0.5f;
	    			break;
    		}
    	}
    }
    
	public boolean update() {
		return this.assetManager.a();
	}
	
	public float computeWidth(float resX, float resY) {
		float newWidth;
		float ratioWidth = Gdx.graphics.b()/resX; 		
		float	ratioHeight = Gdx.graphics.c()/resY;		
		
        if (ratioWidth>ratioHeight) {
        	newWidth = resX*ratioWidth;
        }
        else {
        	newWidth = resX*ratioHeight;
        }
        
        return newWidth;
	}
	
	public float computeHeight(float resX, float resY) {
		float newHeight;
		float ratioWidth = Gdx.graphics.b()/resX; 		
		float	ratioHeight = Gdx.graphics.c()/resY;		
		
        if (ratioWidth>ratioHeight) {
        	newHeight = resY*ratioWidth;
        }
        else {
        	newHeight = resY*ratioHeight;
        }
        
        return newHeight;
	}      
        
	public m getTexture (String name) {
    	if (!assetManager.c(basePath+name+suffix)) {
			assetManager.b();
    	} 
		return assetManager.a(basePath+name+suffix);
    }
	
	@Override
	public void c() {
		if(assetManager != null) {
			assetManager.c();
		}
	}
}
