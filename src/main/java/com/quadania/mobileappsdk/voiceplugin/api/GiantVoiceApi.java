/*
 * Forwards every voice call of InterfaceRealVoice to a plugin object built once by reflection from
 * the class name stored under config.voice.apiImpl.class in IZTLibBase user info. The single
 * instance is created when the class loads, so that configuration must be in place before
 * getInstance is first used; later changes have no effect. Each public method first runs
 * commonCheck, which logs the call and reports whether a plugin exists. It then either returns the
 * string "-1" or passes its arguments to the plugin and returns the plugin's string unchanged.
 */
package com.quadania.mobileappsdk.voiceplugin.api;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.Map;

/**
 * 统一interface类做兼容封装
 * 通过反射创建配置的voice实现对象，所有对外的接口，统一走这边
 */
public class GiantVoiceApi implements InterfaceRealVoice{
    private static final String currentCls2Str = "GiantVoiceApi";
    /**
     * Built eagerly during class initialisation, so the reflective lookup in the private
     * constructor runs once for the life of the class.
     */
    private static final GiantVoiceApi ourInstance = new GiantVoiceApi();
    public static GiantVoiceApi getInstance() {
        return ourInstance;
    }

    /**
     * Stays null in three cases: reflection throws, reflection yields null, or the created object
     * does not implement InterfaceRealVoice. The delegating methods rely on commonCheck to catch
     * this.
     */
    private InterfaceRealVoice mIvoice = null;
    private static final int ERROR_CODE_SUCCESS = 0;
    private static final int ERROR_CODE_PLUGIN_IS_NULL = -1;
    public static final String config_voice_appid = "config.voice.appid";
    public static final String config_voice_key = "config.voice.key";
    private static final String config_voice_imp_class = "config.voice.apiImpl.class";

    private GiantVoiceApi() {
        try {
            // Looks up the class named under config.voice.apiImpl.class in user info and asks
            // ReflectUtils to create an instance of it with no constructor arguments.
            Object object = ReflectUtils.reflect(IZTLibBase.getUserInfo().get(config_voice_imp_class)).newInstance().get();
            if (object == null) {
                GiantSDKLog.getInstance().d(IZTLibBase.TAG, currentCls2Str + ":GiantVoiceApi| You need config this ad's class.");
                return;
            }
            // An object of the wrong type is dropped without any log line, leaving mIvoice null.
            if (object instanceof InterfaceRealVoice) {
                mIvoice = (InterfaceRealVoice)object;
            }
        }catch (Throwable t) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, currentCls2Str + ":GiantVoiceApi|Exception:" + t.getMessage());
        }
    }

    /**
     * Logs the function name at debug level, then returns -1 with a warning when no plugin is
     * loaded, or 0 otherwise. Callers test only for -1.
     */
    public int commonCheck(String function) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, currentCls2Str + ":" + function);
        if (mIvoice == null) {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, currentCls2Str + ":" + function + "|mIvoice is null");
            return ERROR_CODE_PLUGIN_IS_NULL;
        }
        return ERROR_CODE_SUCCESS;
    }

    /**
     * 插件为空时返回的 error code 信息
     * @return ERROR_CODE_PLUGIN_IS_NULL 的字符串形式
     */
    public String getPluginIsNullJson() {
        String json = String.valueOf(ERROR_CODE_PLUGIN_IS_NULL);
        return json;
    }

    @Override
    public String bindIndentify(Map<String, String> args) {
        // This is the same guard every method below uses. With no plugin the call returns "-1"
        // without touching mIvoice; otherwise the args map reference, null included, goes straight
        // to the plugin.
        if(commonCheck("bindIndentify") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, currentCls2Str + ":bindIndentify|start init");

        return mIvoice.bindIndentify(args);
    }


    @Override
    public String pause() {
        if(commonCheck("Pause") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.pause();
    }

    @Override
    public String resume() {
        if(commonCheck("Resume") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.resume();
    }

    @Override
    public String uninit() {
        if(commonCheck("Uninit") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.uninit();
    }

    @Override
    public String enterRoom(Map<String, String> args) {
        if(commonCheck("EnterRoom") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.enterRoom(args);
    }

    @Override
    public String exitRoom() {
        if(commonCheck("ExitRoom") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.exitRoom();
    }

    @Override
    public String enableMic(Map<String, String> args) {
        if(commonCheck("EnableMic") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.enableMic(args);
    }

    @Override
    public String setMicVolume(Map<String, String> args) {
        if(commonCheck("SetMicVolume") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.setMicVolume(args);
    }

    @Override
    public String getMicVolume() {
        if(commonCheck("GetMicVolume") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.getMicVolume();
    }

    @Override
    public String enableSpeaker(Map<String, String> args) {
        if(commonCheck("EnableSpeaker") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.enableSpeaker(args);
    }

    @Override
    public String setSpeakerVolume(Map<String, String> args) {
        if(commonCheck("SetSpeakerVolume") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.setSpeakerVolume(args);
    }

    @Override
    public String getSpeakerVolume() {
        if(commonCheck("GetSpeakerVolume") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.getSpeakerVolume();
    }

    @Override
    public String addAudioBlackList(Map<String, String> args) {
        if(commonCheck("AddAudioBlackList") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.addAudioBlackList(args);
    }

    @Override
    public String removeAudioBlackList(Map<String, String> args) {
        if(commonCheck("RemoveAudioBlackList") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.removeAudioBlackList(args);
    }

    @Override
    public String getSendStreamLevel() {
        if(commonCheck("GetSendStreamLevel") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.getSendStreamLevel();
    }

    @Override
    public String getRecvStreamLevel(Map<String, String> args) {
        if(commonCheck("GetRecvStreamLevel") == ERROR_CODE_PLUGIN_IS_NULL) return getPluginIsNullJson();
        return mIvoice.getRecvStreamLevel(args);
    }
}
