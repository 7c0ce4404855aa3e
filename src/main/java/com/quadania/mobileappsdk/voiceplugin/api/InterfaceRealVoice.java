package com.quadania.mobileappsdk.voiceplugin.api;

import java.util.Map;

public interface InterfaceRealVoice {
    /**
     * 绑定账号信息
     * @param args 账号相关参数
     */
    String bindIndentify(Map<String, String> args);

    /**
     * Call this method to pause voice
     */
    String pause();

    /**
     * Call this method to resume voice
     */
    String resume();

    /**
     * Call this method to uninit voice
     */
    String uninit();

    /**
     * 加入房间
     * @param args 房间相关参数
     */

    String enterRoom(Map<String, String> args);

    /**
     * 离开房间
     */

    String exitRoom();

    /**
     * 开关麦克风
     * @param args 开关参数
     */
    String enableMic(Map<String, String> args);

    /**
     * 设置麦克风音量
     * @param args 音量参数
     */
    String setMicVolume(Map<String, String> args);

    /**
     * 获取麦克风音量
     */
    String getMicVolume();

    /**
     * 开关扬声器
     * @param args 开关参数
     */
    String enableSpeaker(Map<String, String> args);

    /**
     * 设置扬声器音量
     * @param args 音量参数
     */
    String setSpeakerVolume(Map<String, String> args);

    /**
     * 获取扬声器音量
     */
    String getSpeakerVolume();

    /**
     * 添加接收某人语音黑名单
     *
     * @param args 黑名单参数
     */
    String addAudioBlackList(Map<String, String> args);

    /**
     * 移除接收某人语音黑名单
     *
     * @param args 黑名单参数
     */
    String removeAudioBlackList(Map<String, String> args);

    /**
     * GetSendStreamLevel
     */
    String getSendStreamLevel();

    /**
     * GetRecvStreamLevel
     */
    String getRecvStreamLevel(Map<String, String> args);
}
