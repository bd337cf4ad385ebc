package cn.lansatec.libproject.live;

/**
 * Stand-in for the Lansatec SDK (on no registry): the liveness engine's report of a finished
 * action, with the action that follows.
 */
public interface CwLiveCallback {

    void onActionFinished(int nextAction);
}
