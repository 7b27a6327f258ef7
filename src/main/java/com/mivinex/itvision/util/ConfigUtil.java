/*
 * Loads config.properties and the blue skin's color.properties from assets once, at construction.
 * It serves config values from memory and resolves drawables and colors by name. When
 * ITVApplication.SKIN is "default", names are looked up as app resources; for any other skin they
 * come from files under skin/blue in assets.
 */
package com.mivinex.itvision.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.mivinex.itvision.application.ITVApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtil {
	
	public static final String VER = "VER";
	
	private Context context;
	private AssetManager assetManager;
	private Properties props;
	private Properties colorProps;
	
	public ConfigUtil(Context con){
		context = con;
		assetManager = context.getAssets();
		props = new Properties();
		colorProps = new Properties();
			// Both loads share one try, so if the first file fails the second is never read and
			// lookups on both return null.
			try {
				props.load(assetManager.open("config.properties"));
				colorProps.load(assetManager.open("skin/blue/color.properties"));
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	
	
	public String getValue(String key){
		return props.getProperty(key);
	}
	
	/**
	 * Changes only the in-memory copy; nothing writes it back, so the value lasts as long as this
	 * instance.
	 */
	public void updateProperties(String key,String value){
		props.setProperty(key, value);
	}
	
	public Bitmap getDrawable(String path){
		Bitmap b = null;
		InputStream is;
		// Default skin: path is a drawable resource name without extension; other skins: a PNG
		// file name under skin/blue/drawable.
		if(ITVApplication.SKIN.equals("default")){
			int id = context.getResources().getIdentifier(path, "drawable",
	        		context.getPackageName());
			b =  BitmapFactory.decodeResource(context.getResources(), id);
		}else{

        try {
			is = assetManager.open("skin/blue/drawable/" + path + ".png");
			 b = BitmapFactory.decodeStream(is); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
		return b;
	}
public int getColor(String name){
		int color;
		if(ITVApplication.SKIN.equals("default")){
			
			int colorId = context.getResources().getIdentifier(name, "color", context.getPackageName());
			
			color = context.getResources().getColor(colorId);
		}else{
            // The stored value must be a string Color.parseColor accepts, such as "#RRGGBB".
            String colorValue = colorProps.getProperty(name);
			
			color = Color.parseColor(colorValue);
		}
		return color;
	}
	
}
