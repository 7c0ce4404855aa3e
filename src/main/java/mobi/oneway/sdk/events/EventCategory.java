package mobi.oneway.sdk.events;

public enum EventCategory {
    BUFFER, ADUNIT, CONNECTIVITY
}
