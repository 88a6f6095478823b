/*
 * Holds one menu attribute, set by the constructor and read through getters, and orders attributes
 * by tipo alone so a list of them can be sorted; no other field affects the order.
 */
package com.apps.whatsupp.model;

public class MenuAtributos implements Comparable<MenuAtributos> {

	String id;

	String name;

	String tipo;

	String valor;
	
	String file;


	public MenuAtributos(String id, String name, String tipo, String valor,
			String file) {
		super();
		this.id = id;
		this.name = name;
		this.tipo = tipo;
		this.valor = valor;
		this.file = file;
	}
	
	public String getFile() {
		return file;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTipo() {
		return tipo;
	}

	public String getValor() {
		return valor;
	}

	@Override
	public int compareTo(MenuAtributos another) {
		
		int order = 0;
		// Orders by tipo, ignoring case; equal tipos give 0. A null tipo throws.
		int comparison = this.getTipo().toLowerCase().compareTo(another.getTipo().toLowerCase());
		// Folds any comparison value into -1, 0 or 1; for example "Image" against "link" compares
		// "image" with "link" and gives -1.
		if (comparison < 0)
		{
			order = -1;
		}
		else if (comparison > 0)
		{
			order = 1;
		}
		return order;
	}

}
