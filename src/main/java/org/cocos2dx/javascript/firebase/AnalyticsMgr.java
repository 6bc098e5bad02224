/*
 * Static wrapper that sends events and user properties to Firebase Analytics. InitAnalyticsMgr
 * must run first, since both senders use the instance it stores from the app activity.
 */
package org.cocos2dx.javascript.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsMgr {

	private static FirebaseAnalytics mFirebaseAnalytics;

	public static void InitAnalyticsMgr(){
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppActivity.acAppActivity);
	}
	public static void sendAnalyticsEvent(String event,String params) throws JSONException {
		Bundle bundle = new Bundle();
		// Every event carries the send time in milliseconds.
		bundle.putLong("click_time", System.currentTimeMillis());

		// A JSON object string becomes bundle entries, skipping empty values; null or empty params
		// instead add one entry keyed and valued by the event name.
		if( params != null && !"".equals(params) ){
			// Malformed JSON throws JSONException before anything is logged.
			JSONObject json = new JSONObject(params);
			Iterator<String> it = json.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = json.getString(key);
				if( !"".equals(value) ){
					bundle.putString(key, value );
				}
			}
		}else{
			bundle.putString(event,event);
		}
		mFirebaseAnalytics.logEvent(event, bundle);
	}
	public static void sendAnalyticsProperty(String key,String value,String persion_id){

		// The user id changes only for a non-empty id; the property is set either way.
		if( persion_id != null && !"".equals(persion_id) ){
			mFirebaseAnalytics.setUserId(persion_id);
		}
		mFirebaseAnalytics.setUserProperty(key,value);
	}
}
