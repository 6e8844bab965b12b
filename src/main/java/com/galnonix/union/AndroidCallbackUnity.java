package com.galnonix.union;

import com.unity3d.player.UnityPlayer;

/**
 * Sends named callbacks to the one Unity game object that setAndroidCallbackUnityObjectName
 * chose. The callback name is the Unity method, and msg its argument.
 */
public class AndroidCallbackUnity {
    private static AndroidCallbackUnity instance = new AndroidCallbackUnity();
    private String gameObjectName;

    public static AndroidCallbackUnity getInstance() {
        return instance;
    }

    public void Init(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    public void Callback(String method, String msg) {
        UnityPlayer.UnitySendMessage(gameObjectName, method, msg);
    }
}
