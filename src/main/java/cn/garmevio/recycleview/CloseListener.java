/*
 * Declares a package-private callback with two no-argument hooks, onClose and onConfirm.
 */
package cn.garmevio.recycleview;

interface CloseListener {
	
	void onClose();
	
	void onConfirm();
	
}
