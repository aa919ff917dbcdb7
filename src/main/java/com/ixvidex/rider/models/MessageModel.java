/*
 * Holds a chat message's sender name, text, conversation id and sender id, with a getter and
 * setter for each. All four fields stay null until they are set.
 */
package com.ixvidex.rider.models;

/**
 * A chat message, posted on EventBus when a conversation message arrives.
 */
public class MessageModel {

    private String senderName;
    private String text;
    private String conversationId;
    /**
     * The sender's id, kept apart from senderName, which is the name that is shown.
     */
    private String sender;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
