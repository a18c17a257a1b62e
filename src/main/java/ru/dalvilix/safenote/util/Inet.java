package ru.dalvilix.safenote.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Inet {

  private Activity activity;

  public Inet(Activity activity) {
    this.activity = activity;
  }

  /**
   * Counts a Wi-Fi link that is still connecting as connected. The mobile check below requires a
   * completed connection. A device without the radio gives false.
   */
  public boolean isWifiConnected() {
    ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    return netInfo != null && netInfo.isConnectedOrConnecting();
  }

  public boolean isMobileConnected() {
    ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    return netInfo != null && netInfo.isConnected();
  }
}
