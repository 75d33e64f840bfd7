package com.bririnix.model;

/**
 * The example images of a cat task: CatTask.adjunctjson parsed again, {"img":[url,...]}.
 */
public class Adjunctjson {
	private String[] img;
	
	public String[] getImg() {
		return img;
	}
}
