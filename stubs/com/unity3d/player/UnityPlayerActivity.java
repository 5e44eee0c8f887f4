package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity: a plain Activity. The real one hosts the engine's
 * view, which is not rebuilt here.
 */
public class UnityPlayerActivity extends Activity {
}
