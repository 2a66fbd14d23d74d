/*
 * A libGDX FileHandle whose read() opens the path through AssetReader.openAssetSkipping with the
 * stored Android context and offset.
 */
package com.ixvaro.fx;

import android.content.Context;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.quametor.AssetReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * File handle that reads an asset starting at the given byte offset.
 */
public final class OffsetAssetFileHandle extends FileHandle {
	private String path;
	private Context context;
	private int offset;
	
	public OffsetAssetFileHandle(String path, Context context, int offset) {
		super(path);
		this.path = path;
		this.context = context;
		this.offset = offset;
	}
	
	@Override
	public InputStream read() {
		InputStream is = null;
	     try {
	    	   is = AssetReader.openAssetSkipping(context, path, offset);
	     } catch (IOException ex) {
	    	   // The checked IOException is rethrown unchecked with the path so read() keeps
	    	   // FileHandle's signature.
	    	   throw new GdxRuntimeException("Error reading file: " + path, ex);
	     }
		return is;
	}
}
