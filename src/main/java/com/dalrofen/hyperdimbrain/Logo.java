package com.dalrofen.hyperdimbrain;

import android.content.Context;
import android.graphics.drawable.Drawable;

//Define the structure of a logo
public class Logo {
    public String name;
    public int id_logo; 
    public int id;
    
    //Constructor
	public Logo(String name, int id_logo, int id){
	    this.name=name; //Logo name
	    this.id_logo=id_logo; //Logo
	    this.id=id; //Id
	}
	
	//Gets Logo Drawable
	public Drawable getLogo(Context cntx){
        // id_logo must be a drawable resource id, or getDrawable throws
        // Resources.NotFoundException.
        return cntx.getResources().getDrawable(id_logo);
    }
	
}
