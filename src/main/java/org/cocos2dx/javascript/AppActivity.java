package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.javascript.firebase.AnalyticsMgr;
import org.cocos2dx.javascript.firebase.CrashMgr;

/**
 * The game's main activity. The engine's own activity and scene are not part of this project;
 * this one sets up the helpers that the game's scripts use.
 */
public class AppActivity extends Activity {

    public static AppActivity acAppActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acAppActivity = this;
        CrashMgr.getInstance().init(this, false);
        AnalyticsMgr.InitAnalyticsMgr();
    }
}
