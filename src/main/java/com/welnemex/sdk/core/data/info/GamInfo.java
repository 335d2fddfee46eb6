/*
 * The publisher's GAM events for this device, loaded at start from gam.getEventList.
 */
package com.welnemex.sdk.core.data.info;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds the event list. setEventList stores the caller's list itself, not a copy, and
 * getFirstFiveStarEvent scans it in order, returning the first five_star item or null when there
 * is none. A null list makes that scan throw.
 */
public class GamInfo {
    public static final String EVENT_TYPE_FIVE_STAR = "five_star";

    private static GamInfo instance;

    private List<EventItem> eventList = new ArrayList<>();

    public static GamInfo getInstance() {
        if (null == instance) {
            instance = new GamInfo();
        }
        return instance;
    }

    public void setEventList(List<EventItem> eventList) {
        this.eventList = eventList;
    }

    public EventItem getFirstFiveStarEvent() {
        for (EventItem item : eventList) {
            // Calling equals on the constant means an item with a null type is skipped, not a
            // crash.
            if (EVENT_TYPE_FIVE_STAR.equals(item.eventType)) {
                return item;
            }
        }
        return null;
    }

    public static class EventItem {
        public int eventId;
        public String eventType;
        public int eventState;

        public EventItem(int eventId, String eventType, int eventState) {
            this.eventId = eventId;
            this.eventType = eventType;
            this.eventState = eventState;
        }
    }
}
