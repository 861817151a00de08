package view.action;

/**
 * Receives the actions of a view that is ViewActionAware.
 */
public interface ViewActionCallBack {
}
