// Stand-in for the Getui push SDK's GTCmdMessage (not served by the registry): only what this app reads.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;

    public GTCmdMessage() {
    }

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
