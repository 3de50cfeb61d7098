/*
 * Stand-in for the Unity player (the engine is not rebuilt here). The view is a plain solid
 * placeholder where the game would draw, and UnitySendMessage logs the message under the tag
 * "Unity" instead of handing it to the game's scripts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(20, 40, 80));
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " / " + method + " / " + message);
    }
}
