/* Stand-in for the SMS verification SDK (cn.smssdk.EventHandler): the receiver of SMSSDK's
 * answers. */
package cn.smssdk;

/**
 * Registered with SMSSDK.registerEventHandler; told the outcome of each SMSSDK call.
 */
public abstract class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_* (which call answered)
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on RESULT_ERROR a Throwable; otherwise the call's result (may be null)
     */
    public abstract void afterEvent(int event, int result, Object data);
}
