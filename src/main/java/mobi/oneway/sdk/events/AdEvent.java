package mobi.oneway.sdk.events;

public enum AdEvent {
    ready, start, click, finish, error
}
