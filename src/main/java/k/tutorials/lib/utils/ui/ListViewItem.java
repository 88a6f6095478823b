package k.tutorials.lib.utils.ui;

/**
 * Interface a implementar por los items que se cargan en un ListView.
 */
public interface ListViewItem {
	
	/**
	 * El identificador del item en cuestión.
	 * 
	 * @return
	 */
	public int getId();
	
	/**
	 * El texto que se desea mostrar en la lista.
	 * @return
	 */
	public String getText();
	
	
	/**
	 * Indica si es una sección de la lista
	 * @return
	 */
	public boolean isSection();
}
