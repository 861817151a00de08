/*
 * Lets a view accept a callback that receives its actions.
 */
package view.action;

public interface ViewActionAware {
    void setOnViewActionCallBack(ViewActionCallBack callBack);
}
