/*
 * Holds string keys that name app events, such as location, current, hourly and daily responses,
 * refreshes and city changes. Each value is distinct, so comparing keys for equality identifies
 * exactly one event.
 */
package com.ralsadex.weather.logic.model.events;

public class ActionEvent {

    public static final String LOCATION_RESPONSE = "location_response";
    public static final String CURRENT_RESPONSE = "current_response";
    public static final String HOURLY_RESPONSE = "hourly_response";
    public static final String DAILY_RESPONSE = "daily_response";
    public static final String REFRESH_RESPONSE = "refresh_response";
    public static final String INDICES_RESPONSE = "indices_response";
    /**
     * Constant names and values do not always match in spelling: CHANGECITY_RESPONSE holds
     * change_city_response.
     */
    public static final String CHANGECITY_RESPONSE = "change_city_response";
    public static final String CLEAR_CITYLIST_EDIT_STATUS_RESPONSE = "clear_edit_status_response";
    public static final String REFRESH_CITYLIST_RESPONSE = "refresh_city_list_response";
    public static final String REFRESH_ANIMATION_RESPONSE = "refresh_animation_response";
    public static final String CHANGE_TO_NOTIFICATION_CITY_RESPONSE = "change_to_notification_city_response";
    public static final String REFRESH_NOTIFICATION_RESPONSE = "refresh_notification_response";
    public static final String RELOADCITY_RESPONSE = "reload_city_response";
    public static final String EVENT_WINDOW_FOCUS_CHANGED ="event_window_focus_changed";

    /**
     * Private, so the class only serves as a holder for constants and cannot be instantiated from
     * outside.
     */
    private ActionEvent() {
    }
}
