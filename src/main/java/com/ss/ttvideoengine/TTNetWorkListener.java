/*
 * Tracks the device's current network access type and signal strength, and pushes each change to
 * registered callbacks. A single shared instance is started through startListeningThread. That
 * spawns a looper thread which reads the wifi-sensitive mode and then calls startListen.
 * startListen registers this object for connectivity and wifi RSSI broadcasts and attaches a phone
 * listener for cellular data-connection and signal events. Those events feed setAccessType and
 * setSignalStrength, which compare against the stored value and notify weakly held callbacks under
 * one lock shared with addCallback and removeCallback. Callers poll getAccessType,
 * getSignalStrength or getNetworkQuality, while reportLog and reportEvent forward codes to
 * VideoEventLogger.
 */
package com.ss.ttvideoengine;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.ss.ttvideoengine.log.VideoEventLogger;
import com.ss.ttvideoengine.utils.EngineLog;
import com.ss.ttvideoengine.utils.WifiSensitiveConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TTNetWorkListener extends BroadcastReceiver {
   /**
    * First argument passed to NetworkCallback.onChanged, telling whether the old and new values
    * are access types or signal strengths.
    */
   public static final int CALLBACK_ACCESS = 0;
   public static final int CALLBACK_STRENGTH = 1;
   /**
    * LOG_ERROR is the only named level that reportLog forwards; LOG_WARN is used by reportEvent as
    * an event code, not a log level.
    */
   public static final int LOG_ERROR = 5;
   public static final int LOG_WARN = 2;
   /**
    * Values held in accessType: NETWORK_WIFI, NETWORK_NONE and NETWORK_UNKNOWN come from
    * getNetworkType, while a mobile connection is stored as a SPEED_* tier or NETWORK_OTHER from
    * getSpeedTier.
    */
   public static final int NETWORK_MOBILE = 1;
   public static final int NETWORK_NONE = -1;
   public static final int NETWORK_OTHER = 6;
   public static final int NETWORK_UNKNOWN = 1000;
   public static final int NETWORK_WIFI = 0;
   /**
    * Sentinel held in signalStrength when no level could be read; getNetworkQuality reports it as
    * unknown. RSSI_LEVEL_COUNT is the bucket count passed to WifiManager.calculateSignalLevel.
    */
   public static final int RSSI_ERROR_LEVEL = 0xA;
   public static final int RSSI_LEVEL_COUNT = 0x4;
   /**
    * Tiers returned by getSpeedTier; SPEED_FAST and SPEED_MEDIUM share the value 3, so an access
    * type of 3 stands for either.
    */
   public static final int SPEED_EXCELLENT = 0x4;
   public static final int SPEED_FAST = 0x3;
   public static final int SPEED_MEDIUM = 0x3;
   public static final int SPEED_SLOW = 0x2;
   public static final int SPEED_VERY_SLOW = 0x1;
   /**
    * Levels 1 to 4 that getNetworkQuality turns into weak, medium, good and excellent; both the
    * wifi and the cellular paths produce values on this scale.
    */
   public static final int STRENGTH_EXCELLENT = 0x4;
   public static final int STRENGTH_GOOD = 0x3;
   public static final int STRENGTH_MEDIUM = 0x2;
   public static final int STRENGTH_WEAK = 0x1;
   private static final String TAG = "TTNetWorkListener";
   private static TTNetWorkListener instance;
   /**
    * Assigned only in the constructor and setAccessType, so every change after construction
    * reaches the callbacks.
    */
   private int accessType;
   /**
    * Held weakly so registering does not keep the owner alive; cleared references are pruned while
    * notifying. Guarded by lock.
    */
   private ArrayList<WeakReference<NetworkCallback>> callbacks;
   /**
    * Set on the listener thread before startListen reads it; when true, cellular signal listening
    * is not started and wifi RSSI comes only from broadcasts, never from a WifiManager query.
    */
   private boolean isWifiSensitive;
   private Lock lock;
   private Thread listenerThread;
   private PhoneStateCallback phoneStateCallback;
   /**
    * 1 to 4 when known, RSSI_ERROR_LEVEL when unknown, and NETWORK_NONE if the cellular level
    * could not be read.
    */
   private int signalStrength;
   /**
    * Flag that is 0 until startListeningThread or startListen sets it to 1; nothing in this class
    * resets it, so the thread is started at most once.
    */
   private int started;

   static {
      TTNetWorkListener.instance = null;
   }

   private TTNetWorkListener() {
      super();
      // Both values start as unknown until startListen or an event reads them.
      this.accessType = 1000;
      this.signalStrength = RSSI_ERROR_LEVEL;
      this.lock = new ReentrantLock();
      this.callbacks = new ArrayList<WeakReference<NetworkCallback>>();
      this.started = 0;
      this.phoneStateCallback = null;
      this.isWifiSensitive = false;
   }

   // Maps a TelephonyManager network subtype to the listener's access type
   private static int getSpeedTier(int networkType) {
      // Example: subtype 13 returns SPEED_EXCELLENT (4) and subtype 1 returns SPEED_SLOW (2); any
      // subtype not listed, such as 0, falls to NETWORK_OTHER (6). No result equals NETWORK_WIFI,
      // NETWORK_NONE or NETWORK_UNKNOWN, so a mobile tier can't be mistaken for those states.
      switch(networkType) {
      case 1:
      case 2:
      case 7:
      case 11:
      case 16:
         return SPEED_SLOW;
      case 13:
      case 20:
         return SPEED_EXCELLENT;
      case 3:
      case 4:
      case 5:
      case 6:
      case 8:
      case 9:
      case 10:
      case 12:
      case 14:
      case 15:
      case 17:
         return SPEED_FAST;
      default:
         return NETWORK_OTHER;
      }
   }

   private void handleNetworkTypeChange(int accessMode) {
      // Converts the raw subtype from the phone listener into a tier before storing it, so
      // accessType stays on the same scale as the mobile result of getNetworkType.
      accessMode = getSpeedTier(accessMode);
      EngineLog.d(TAG, "network change to: " + accessMode);
      this.setAccessType(accessMode);
   }

   private void refreshAccessType(Context context) {
      this.setAccessType(this.getNetworkType(context));
   }

   private void setSignalStrength(int strength) {
      // Returns without locking or notifying when the level is unchanged, so repeated identical
      // readings produce no callbacks.
      if(strength != this.signalStrength) {
         this.lock.lock();
         int origStrength = this.signalStrength;
         this.signalStrength = strength;
         EngineLog.i(TAG, "strength changed, from: " + origStrength + " to: " + this.signalStrength + " callback list size: " + this.callbacks.size());
         Iterator<WeakReference<NetworkCallback>> iter = this.callbacks.iterator();

         // Notify live callbacks and drop the ones that have been collected
         while(iter.hasNext()) {
            NetworkCallback callback = iter.next().get();
            if(callback == null) {
               iter.remove();
            } else {
               // Callbacks run on the thread that reported the change, while the lock is held.
               callback.onChanged(CALLBACK_STRENGTH, origStrength, this.signalStrength);
            }
         }

         this.lock.unlock();
      }

   }

   /**
    * Lazily created singleton; synchronized so concurrent first calls get the same instance.
    */
   public static synchronized TTNetWorkListener getInstance() {
      if(instance == null) {
         instance = new TTNetWorkListener();
      }

      return instance;
   }

   private int getNetworkType(Context context) {
      if(context == null) {
         return NETWORK_UNKNOWN;
      } else {
         ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
         if(manager == null) {
            EngineLog.d(TAG, "disconnect");
            return NETWORK_NONE;
         } else {
            try {
               NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
               // No active or available network counts as disconnected, whatever the per-type
               // states say.
               if(activeNetwork != null && activeNetwork.isAvailable()) {
                  // Wifi is checked first, so a connected or connecting wifi wins even when
                  // another type is the active one.
                  NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                  if(wifiNetwork != null) {
                     State wifiState = wifiNetwork.getState();
                     if(wifiState != null && (wifiState == State.CONNECTED || wifiState == State.CONNECTING)) {
                        EngineLog.d(TAG, "wifi");
                        return NETWORK_WIFI;
                     }
                  }

                  NetworkInfo mobileNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                  if(mobileNetwork != null) {
                     State mobileState = mobileNetwork.getState();
                     // The tier comes from the active network's subtype, not from mobileNetwork's.
                     int nsType = activeNetwork.getSubtype();
                     EngineLog.d(TAG, "state: " + mobileState + ", subtype: " + nsType);
                     if(mobileState != null && (mobileState == State.CONNECTED || mobileState == State.CONNECTING)) {
                        // Example: mobile connected with an active subtype of 13 returns 4; a
                        // DISCONNECTED mobile state returns NETWORK_UNKNOWN instead.
                        return getSpeedTier(nsType);
                     } else {
                        return NETWORK_UNKNOWN;
                     }
                  } else {
                     return NETWORK_UNKNOWN;
                  }
               } else {
                  EngineLog.d(TAG, "disconnect 1");
                  return NETWORK_NONE;
               }
            } catch (Exception e) {
               EngineLog.e(TAG, e.toString());
               return NETWORK_UNKNOWN;
            }

         }
      }
   }

   private int getWifiRssi(WifiManager wifiManager) {
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      // NETWORK_NONE (-1) doubles as the no-reading marker that getWifiSignalLevel checks.
      return wifiInfo != null?wifiInfo.getRssi():NETWORK_NONE;
   }

   // Returns the wifi signal level in the range 1..4, or 10 when it can't be determined
   private int getWifiSignalLevel(Context context, Intent intent) {
      int signalLevel = 10;
      if(context == null) {
         return signalLevel;
      } else {
         try {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(manager == null) {
               return signalLevel;
            } else {
               int wifiRssi = NETWORK_NONE;
               if(intent != null) {
                  // A broadcast supplies the RSSI in the newRssi extra, defaulting to -70 dBm when
                  // absent; this path also runs in wifi-sensitive mode.
                  wifiRssi = intent.getIntExtra("newRssi", -70);
               } else if(!this.isWifiSensitive) {
                  NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                  // Queries WifiManager only when wifi is connected and ACCESS_WIFI_STATE is
                  // granted; otherwise wifiRssi stays NETWORK_NONE.
                  if(networkInfo != null && networkInfo.isConnected() && context.getPackageManager().checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                     WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                     if(wifiManager != null) {
                        wifiRssi = this.getWifiRssi(wifiManager);
                     }
                  }
               }
               // No reading was taken: the level can't be determined.
               if(wifiRssi == NETWORK_NONE) {
                  return signalLevel;
               }

               // calculateSignalLevel buckets the dBm into 0..3 for four levels; adding one maps
               // that onto STRENGTH_WEAK..STRENGTH_EXCELLENT. For example, bucket 2 becomes 3,
               // which getNetworkQuality reports as good.
               int vrssi = WifiManager.calculateSignalLevel(wifiRssi, RSSI_LEVEL_COUNT);
               EngineLog.d(TAG, "wifi dbm:" + wifiRssi + ", level:" + vrssi);
               return vrssi + 1;
            }

         } catch (Exception e) {
            EngineLog.e(TAG, e.toString());
            return signalLevel;
         }
      }
   }

   private void setAccessType(int type) {
      // Same change-only rule as setSignalStrength: equal values neither lock nor notify.
      if(type != this.accessType) {
         this.lock.lock();
         int origType = this.accessType;
         this.accessType = type;
         EngineLog.d(TAG, "access changed, from: " + origType + " to: " + this.accessType + " callback list size: " + this.callbacks.size());
         Iterator<WeakReference<NetworkCallback>> iter = this.callbacks.iterator();

         // Notify live callbacks and drop the ones that have been collected
         while(iter.hasNext()) {
            NetworkCallback callback = iter.next().get();
            if(callback == null) {
               iter.remove();
            } else {
               callback.onChanged(CALLBACK_ACCESS, origType, this.accessType);
            }
         }

         this.lock.unlock();
      }

   }

   public int getAccessType() {
      return this.accessType;
   }

   public int getSignalStrength() {
      return this.signalStrength;
   }

   public String getNetworkQuality() {
      String netQuality = "unknown";
      // An unknown access type wins over any stored strength.
      if(this.accessType == 1000) {
         return netQuality;
      } else {
         // Any strength outside 1..4, such as RSSI_ERROR_LEVEL or NETWORK_NONE, falls to default
         // and stays unknown.
         switch(this.signalStrength) {
         case 0x1:
            netQuality = "weak";
            break;
         case 0x2:
            netQuality = "medium";
            break;
         case 0x3:
            netQuality = "good";
            break;
         case 0x4:
            netQuality = "excellent";
            break;
         default:
            return netQuality;
         }

         return netQuality;
      }
   }

   public synchronized void startListeningThread(Context context) {
      // The flag, checked under this method's monitor, keeps a second call from spawning another
      // thread; startListen sets it too.
      if(this.started == 0) {
         this.started = 1;
         // The thread keeps only weak references to the context and this listener.
         this.listenerThread = new NetworkThread(context, this);
         this.listenerThread.start();
      }

   }

   public void startListen(Context context) {
      try {
         EngineLog.d(TAG, "enter start listen");
         IntentFilter accessFilter = new IntentFilter();
         accessFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
         accessFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
         // The receiver is registered first; onReceive skips the replayed sticky connectivity
         // broadcast, so the current type is read directly next.
         context.registerReceiver(this, accessFilter);
         this.setAccessType(this.getNetworkType(context));
         if(this.accessType == 0) {
            // On wifi the initial level is stored directly, without notifying callbacks; on other
            // types it stays as it was until the phone listener reports.
            this.signalStrength = this.getWifiSignalLevel(context, null);
         }

         this.phoneStateCallback = new PhoneStateCallback(context, this);
         // In wifi-sensitive mode no phone events are registered, so accessType follows only
         // connectivity broadcasts and cellular strength is not tracked.
         if(!this.isWifiSensitive) {
            this.phoneStateCallback.startSignalListen(context);
         }

         this.started = 1;
      } catch (Exception e) {
         // Any failure, including a null context, is logged; started is then not set by this
         // method.
         EngineLog.printStackTrace(e);
         EngineLog.d(TAG, "start listen network state failed");
      }

   }

   public void stopListen(Context context) {
      // Does nothing unless startListen got as far as creating the phone listener.
      if(context != null && this.phoneStateCallback != null) {
         try {
            context.unregisterReceiver(this);
            this.phoneStateCallback.stopSignalListen(context);
         } catch (Exception e) {
            // unregisterReceiver throws when this receiver is not registered; that is logged, and
            // stopSignalListen is then not reached.
            EngineLog.e(TAG, "Receiver has been unregistered!");
         }

      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // Sticky broadcasts replayed on registration are skipped, since startListen reads the
      // initial state itself.
      if(!this.isInitialStickyBroadcast() && intent != null) {
         if(WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
            // RSSI changes only matter while the access type is wifi.
            if(this.accessType == 0) {
               this.setSignalStrength(this.getWifiSignalLevel(context, intent));
            }

         } else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EngineLog.d(TAG, "network broadcast:" + intent.getAction());
            // Recomputes the type from ConnectivityManager rather than from the intent extras.
            this.refreshAccessType(context);
         }
      }

   }

   public void addCallback(WeakReference<NetworkCallback> callback) {
      // Null references are ignored. Duplicates are not checked, so a reference added twice gets
      // two notifications per change.
      if(callback == null) {
         return;
      } else {
         this.lock.lock();
         this.callbacks.add(callback);
         this.lock.unlock();
      }
   }

   public void removeCallback(WeakReference<NetworkCallback> callback) {
      if(callback == null) {
         return;
      } else {
         this.lock.lock();
         // ArrayList.remove matches by equals, which WeakReference inherits from Object, so the
         // same reference object given to addCallback must be passed here; one occurrence is
         // removed.
         this.callbacks.remove(callback);
         this.lock.unlock();
      }
   }

   public void reportLog(int level, String msg) {
      // Only levels 3, 4 and LOG_ERROR (5) are forwarded; any other level, including LOG_WARN, is
      // dropped.
      switch(level) {
      case 3:
         VideoEventLogger.getInstance().logMessage(level, msg);
         break;
      case 4:
         VideoEventLogger.getInstance().logMessage(level, msg);
         break;
      case LOG_ERROR:
         VideoEventLogger.getInstance().logMessage(level, msg);
         break;
      }

   }

   public void reportEvent(int event, int param0) {
      // Event 1 is logged as 2 and event 2 as 3; other codes are ignored.
      switch(event) {
      case 1:
         VideoEventLogger.getInstance().logEvent(2, param0);
         break;
      case LOG_WARN:
         VideoEventLogger.getInstance().logEvent(3, param0);
         break;
      }

   }

   // Runs the listener on its own looper thread until the looper quits
   private static class NetworkThread extends Thread {
      /**
       * Weak references, so a running thread does not keep the context or listener alive.
       */
      private WeakReference<Context> contextRef;
      private WeakReference<TTNetWorkListener> listenerRef;

      public NetworkThread(Context context, TTNetWorkListener listener) {
         this.contextRef = new WeakReference<Context>(context);
         this.listenerRef = new WeakReference<TTNetWorkListener>(listener);
      }

      @Override
      public void run() {
         // The looper is prepared before startListen registers the listeners. Looper.loop then
         // blocks until the looper quits.
         if(Looper.myLooper() == null) {
            Looper.prepare();
         }

         int wifiSensitive = WifiSensitiveConfig.getMode();
         // Modes 1, 2 and 3 turn on wifi-sensitive behaviour; the flag is set before startListen
         // reads it.
         if(wifiSensitive == 1 || wifiSensitive == 2 || wifiSensitive == 3) {
            TTNetWorkListener.getInstance().isWifiSensitive = true;
            EngineLog.i(TAG, "is wifi sensitive mode:" + wifiSensitive);
         }

         TTNetWorkListener.getInstance().startListen(this.contextRef.get());
         Looper.loop();
         // Reached only after the loop has quit; cleanup is skipped if the listener has been
         // collected.
         TTNetWorkListener listener = this.listenerRef.get();
         if(listener != null) {
            listener.stopListen(this.contextRef.get());
         }

      }
   }


   private static class PhoneStateCallback extends PhoneStateListener {
      /**
       * Weak, so the phone listener does not keep the network listener alive.
       */
      private WeakReference<TTNetWorkListener> listenerRef = null;
      private TelephonyManager telephonyManager = null;

      public PhoneStateCallback(Context context, TTNetWorkListener listener) {
         super();
         if(listener != null) {
            this.listenerRef = new WeakReference<TTNetWorkListener>(listener);
         }

         try {
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null service leaves telephonyManager null, which turns every later listen call
            // into a no-op.
            if(manager == null) {
               return;
            }

            this.telephonyManager = manager;
         } catch (Exception e) {
            EngineLog.e(TAG, "create telephonyManager failed");
            this.telephonyManager = null;
         }

      }

      // From Android 12 on, listening requires the READ_PHONE_STATE permission
      private void listenState(Context context, PhoneStateListener listener, int events) {
         // Without the permission on those versions the call is skipped silently, including a stop
         // with LISTEN_NONE.
         if(this.telephonyManager != null && context != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
               if(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                  this.telephonyManager.listen(listener, events);
               }
            } else {
               this.telephonyManager.listen(listener, events);
            }

         }
      }

      public void startSignalListen(Context context) {
         if(this.telephonyManager != null) {
            // Signal-strength events are requested only from Android 6.0 on, the same version
            // check onSignalStrengthsChanged applies before calling SignalStrength.getLevel.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               try {
                  EngineLog.d(TAG, "start listen signal strength");
                  this.listenState(context, this, LISTEN_SIGNAL_STRENGTHS);
               } catch (Exception e) {
                  EngineLog.e(TAG, "listen signal strength failed");
               }
            }

            // Data-connection events are requested on every version and drive
            // handleNetworkTypeChange.
            this.listenState(context, this, LISTEN_DATA_CONNECTION_STATE);
         }
      }

      public void stopSignalListen(Context context) {
         if(this.telephonyManager != null) {
            // LISTEN_NONE unregisters every event for this listener.
            this.listenState(context, this, LISTEN_NONE);
         }
      }

      @Override
      public void onDataConnectionStateChanged(int state, int networkType) {
         super.onDataConnectionStateChanged(state, networkType);
         EngineLog.d(TAG, "data connection state changed, state: " + state + ", networkType: " + networkType);
         // Only a connected data state updates the tier, and never while the access type is wifi,
         // so a cellular event can't overwrite NETWORK_WIFI.
         if(state == TelephonyManager.DATA_CONNECTED) {
            WeakReference<TTNetWorkListener> reference = this.listenerRef;
            if(reference != null) {
               TTNetWorkListener listener = reference.get();
               if(listener != null && listener.accessType != TTNetWorkListener.NETWORK_WIFI) {
                  listener.handleNetworkTypeChange(networkType);
               }
            }
         }

      }

      @Override
      public void onSignalStrengthsChanged(SignalStrength signalStrength) {
         super.onSignalStrengthsChanged(signalStrength);
         if(signalStrength != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TTNetWorkListener listener = null;
            WeakReference<TTNetWorkListener> reference = this.listenerRef;
            if(reference != null) {
               listener = reference.get();
            }

            // Cellular strength is ignored while on wifi
            if(listener == null || listener.accessType != TTNetWorkListener.NETWORK_WIFI) {
               // Stays NETWORK_NONE if getLevel throws; that value is then stored and reported as
               // unknown quality.
               int level = NETWORK_NONE;

               try {
                  level = signalStrength.getLevel();
                  // getLevel gives 0..4; 0 is raised to 1 so cellular levels fit the 1..4 scale,
                  // e.g. 0 and 1 both become STRENGTH_WEAK.
                  if(level == 0) {
                     level = TTNetWorkListener.CALLBACK_STRENGTH;
                  }
               } catch (Exception e) {
                  EngineLog.e(TAG, "failed to get signalStrength");
               }

               if(listener != null) {
                  listener.setSignalStrength(level);
               }

            }
         }
      }
   }
}
