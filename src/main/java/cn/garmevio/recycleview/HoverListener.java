/*
 * Declares a package-private callback with onEnter and onExit hooks, neither taking arguments.
 */
package cn.garmevio.recycleview;

interface HoverListener {
	
	void onEnter();
	
	void onExit();
	
}
