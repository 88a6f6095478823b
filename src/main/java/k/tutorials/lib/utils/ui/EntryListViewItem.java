package k.tutorials.lib.utils.ui;

/**
 * Adds a collapsed state on top of the basic list item contract.
 */
public interface EntryListViewItem extends ListViewItem {

	/**
	 * Indica si ese item está colapsado o no.
	 * @return
	 */
	public boolean isCollapsed();
	
	/**
	 * Asigna el estado 'colapsado' del item.
	 * @param collapsed 
	 */
	public void setCollapsed(boolean collapsed);
	
}
