/*
 * Holds one menu: an id, a name, an image file name, a color and its list of MenuAtributos, all
 * set once by the constructor and read through getters; the list reference is stored as passed.
 */
package com.apps.whatsupp.model;

import java.util.List;

public class Menu {
	
	String id;
	
	String name;
	
	String imagen_file;
	
	String color;
	
	List<MenuAtributos> atributos;

	public Menu(String id, String name, String imagen_file, String color,
			List<MenuAtributos> atributos) {
		super();
		this.id = id;
		this.name = name;
		this.imagen_file = imagen_file;
		this.color = color;
		this.atributos = atributos;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImagen_file() {
		return imagen_file;
	}

	public String getColor() {
		return color;
	}

	public List<MenuAtributos> getAtributos() {
		return atributos;
	}

}
