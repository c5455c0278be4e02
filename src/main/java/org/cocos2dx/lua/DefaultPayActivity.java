package org.cocos2dx.lua;

import android.app.Activity;

/**
 * The game's base activity. ThirdActivity uses only Activity's own members through it.
 */
public class DefaultPayActivity extends Activity
{
}
