/*
 * Action check that reports no action for any id it is given.
 */
package action;

/**
 * 动作识别桩实现，始终返回 false
 */
public class ActionStub {

    public boolean hasAction(int actionId) {
        return false;
    }
}
