// Stand-in for the Getui push SDK's GTTransmitMessage (not served by the registry): a pass-through
// message; public constructors and setters let a test build one.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private byte[] payload;
    private String messageId;
    private String taskId;

    public GTTransmitMessage() {
    }

    public GTTransmitMessage(byte[] payload, String messageId, String taskId) {
        this.payload = payload;
        this.messageId = messageId;
        this.taskId = taskId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
