/*
 * Carries two boolean flags, spotify and reminder, as an EventBus payload; the GPS service posts
 * it with both set whenever a trigger is reached.
 */
package com.raldeto.gpstrigger.Listeners;

public class MessageEvent {
    boolean spotify;
    boolean reminder;

    public MessageEvent(boolean spotify, boolean reminder) {
        this.spotify = spotify;
        this.reminder = reminder;
    }

    public boolean isSpotify() {
        return spotify;
    }

    public void setSpotify(boolean spotify) {
        this.spotify = spotify;
    }

    public boolean isReminder() {
        return reminder;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }
}
