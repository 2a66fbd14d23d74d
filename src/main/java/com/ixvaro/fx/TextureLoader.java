/*
 * Wraps an AssetManager whose resolver reads either from external storage or through
 * OffsetAssetFileHandle, and loads frame textures named base path + frame name + suffix. load
 * reads the first frame synchronously to size a screen-covering display area and queues the rest,
 * which update() advances; getTexture blocks until the queue finishes when a frame is not ready.
 * Each constructor registers its manager with Texture statically, so the most recently built
 * loader is the one Texture uses.
 */
package com.ixvaro.fx;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

/**
 * TextureLoader utility LOAD AND SCALE GIVEN TEXTURE FILE
 */
public class TextureLoader implements Disposable {
	private Texture texture; 
	/**
	 * The size fields hold 1024 until load fills them from the first frame.
	 */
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
    private AssetManager assetManager;
    
    public TextureLoader() {
    	loaded = false;
    	assetManager = new AssetManager(new FileHandleResolver() {
            @Override
            public FileHandle resolve(String fileName) {
                return Gdx.files.external(fileName);
            }
        });
        Texture.setAssetManager(assetManager); 		
	}
    
    public TextureLoader(final Context context, final int offset) {
    	loaded = false;
    	assetManager = new AssetManager(new FileHandleResolver() {
            @Override
            public FileHandle resolve(String fileName) {
                 return new OffsetAssetFileHandle(fileName, context, offset);
                 }
        });
        Texture.setAssetManager(assetManager); 		
	}
        
    /**
     * filenames must be non-empty, since frameNames[0] is read before the loop.
     */
    public void load(String path, String[] filenames, String extension, float scale){
    	basePath = path;
    	frameNames = filenames;
    	suffix = extension;
    	
    	loaded = false;
    	currentName = frameNames[0];

    	TextureParameter param = new TextureParameter();
    	param.minFilter = Texture.TextureFilter.Nearest;
    	param.magFilter = Texture.TextureFilter.Linear;
    	
    	for (int i=0; i < frameNames.length; i++) {
    		switch(i) {
    			default:
    				assetManager.load(basePath+frameNames[i]+suffix, Texture.class, param);    			
    			    break;
	    		// Only the first frame is loaded right away; finishLoading blocks until the whole
	    		// queue is done, and that frame's size drives the display metrics.
	    		case 0:    			
	    			assetManager.load(basePath+frameNames[0]+suffix, Texture.class, param);
	    			assetManager.finishLoading();
	    			texture = assetManager.get(basePath+frameNames[0]+suffix);
	    			textureWidth = texture.getWidth();
	    			textureHeight = texture.getHeight();				
	    			sourceWidth = computeWidth(textureWidth, textureHeight);
	    			sourceHeight = computeHeight(textureWidth, textureHeight);
	    			// Scaled size for display; the offsets centre it
	    			scaledWidth = sourceWidth*scale;
	    			scaledHeight = sourceHeight*scale;
	    			// With source width 1920 and scale 1.2, scaled width is 2304 and offsetX is
	    			// 192, half the overflow on each side.
	    			offsetX = (scaledWidth - sourceWidth)*0.5f;
	    			offsetY = (scaledHeight - sourceHeight)*0.5f;
	    			break;
    		}
    	}
    }
    
	public boolean update() {
		return this.assetManager.update();
	}
	
	public float computeWidth(float resX, float resY) {
		float newWidth;
		float ratioWidth = Gdx.graphics.getWidth()/resX; 		
		float	ratioHeight = Gdx.graphics.getHeight()/resY;		
		
        // Scaling by the larger ratio makes the texture cover the screen: a 1024x1024 texture on
        // 1080x1920 gives ratios 1.05 and 1.875, so both sizes become 1920.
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
		float ratioWidth = Gdx.graphics.getWidth()/resX; 		
		float	ratioHeight = Gdx.graphics.getHeight()/resY;		
		
        if (ratioWidth>ratioHeight) {
        	newHeight = resY*ratioWidth;
        }
        else {
        	newHeight = resY*ratioHeight;
        }
        
        return newHeight;
	}      
        
	public Texture getTexture (String name) {
    	// If the name was never queued, finishLoading cannot load it and get throws.
    	if (!assetManager.isLoaded(basePath+name+suffix)) {
			assetManager.finishLoading();
    	} 
		return assetManager.get(basePath+name+suffix);
    }
	
	@Override
	public void dispose() {
		// Disposing the manager also disposes every texture it loaded, including ones already
		// handed out.
		if(assetManager != null) {
			assetManager.dispose();
		}
	}
}
