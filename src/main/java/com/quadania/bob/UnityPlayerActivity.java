package com.quadania.bob;

/**
 * The app's launcher: the Unity player activity that the game runs in.
 */
public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {
}
