package mobi.oneway.sdk.events;

public enum DownloadEvent {
    DOWNLOAD_APK_START, DOWNLOAD_APK_FINISH, DOWNLOAD_APK_ERROR
}
