package mobi.oneway.sdk.data;

public class TextResources {
    private static final TextResources instance = new TextResources();
    public String downloadStartMessage = "开始下载";
    public String downloadingMessage = "正在下载中";

    public static TextResources getInstance() {
        return instance;
    }
}
