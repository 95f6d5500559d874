/*
 * Public entry point of the SDK: most methods forward to the object returned by
 * FCodesCore.getInstance(mContext), while this class owns initialisation. init() starts the core
 * and runs InitTask, a background loop polling every 200 ms. The loop checks the network, waits
 * for a heading and a location fix, then runs a core update, recording each step in initProgress.
 * isReady() reads that field, and the task's listener hears every step and the final result.
 * terminate() stops the task, terminates the core and clears the static instance, so the next
 * getInstance builds a fresh manager.
 */
package com.lormenia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FCodesManager {
    private static final String TAG = "FCodesManager";

    private Context mContext = null;
    private InitTask initTask = null;

    /**
     * Slot used by getInstance; the public constructor can still create managers that never land
     * here.
     */
    private static FCodesManager instance = null;

    // init progress: 0 = unknown, 1 = check network, 2 = update member data,
    // 3 = load data from server, 4 = ready
    private volatile int initProgress;

    public FCodesManager(Context context) {
        mContext = context;
        FCodesCore.getInstance(mContext);
        initProgress = FCodesStatus.InitProgress_Unknown;
        initTask = null;
    }

    /**
     * Creates the manager lazily. The context only matters on the first call, or the first call
     * after terminate(); later calls ignore it.
     */
    protected static FCodesManager getInstance(Context context) {
        if (instance == null) {
            instance = new FCodesManager(context);
        }
        return instance;
    }

    public void setAPIKey(String key) {
        FCodesCore.getInstance(mContext).setAPIKey(key);
    }

    /**
     * Starts the core, then launches InitTask only if none is running. A second init() during a
     * run is ignored, listener included, so that listener hears nothing. requestStop clears
     * initTask, which lets a later init() begin again.
     */
    public void init(FCodesListener.OnFCInitListener initListener) {
        FCodesCore.getInstance(mContext).start();
        if (initTask == null) {
            initTask = new InitTask();
            initTask.registerListener(initListener);
            initTask.execute();
        }
    }

    /**
     * The task sees the stop request only at its next loop check, after its current 200 ms sleep.
     */
    public void terminate() {
        if (initTask != null) {
            initTask.requestStop();
        }

        FCodesCore.getInstance(mContext).terminate();
        // Clearing the slot makes the next getInstance construct a new manager, whose constructor
        // calls FCodesCore.getInstance again.
        instance = null;
    }

    public void start() {
        FCodesCore.getInstance(mContext).start();
    }

    /**
     * Also ends a running init. initProgress keeps the step it reached, so isReady() stays false
     * unless Ready was already set.
     */
    public void stop() {
        if (initTask != null) {
            initTask.requestStop();
        }
        FCodesCore.getInstance(mContext).stop();
    }

    public boolean isStarted() {
        return FCodesCore.getInstance(mContext).isStarted();
    }


    /**
     * True only after the core update during init succeeded; the next init resets it in
     * onPreExecute.
     */
    public boolean isReady() {
        return (initProgress == FCodesStatus.InitProgress_Ready);
    }

    /**
     * One run of the init state machine. stopFlag is volatile because requestStop and onInitFailed
     * may set it from other threads while doInBackground polls it. startedByInitTask records
     * whether this task started the core, so onPostExecute stops only a core it started.
     */
    private class InitTask extends AsyncTask<Void, Void, Integer> {
        private volatile boolean stopFlag = false;
        private FCodesListener.OnFCInitListener listener = null;
        private boolean startedByInitTask = false;

        @Override
        protected void onPreExecute() {
            FCodesLog.d(TAG, "InitTask - onPreExecute()");

            // Runs on the UI thread before the loop; resetting progress and the core's ready flag
            // makes a rerun start again from the network check.
            initProgress = FCodesStatus.InitProgress_Unknown;
            FCodesCore.getInstance(mContext).setReady(false);
            FCodesCore.getInstance(mContext).getDeviceIdentifier();

            stopFlag = false;

            // A core that was already running stays running after init; one started here is
            // stopped again in onPostExecute.
            if (!FCodesCore.getInstance(mContext).isStarted()) {
                FCodesCore.getInstance(mContext).start();
                startedByInitTask = true;
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            FCodesLog.d(TAG, "InitTask - doInBackground()");
            // Each pass acts on the current initProgress. Unknown moves to Network and then on to
            // Sensor or to failure. Sensor waits for a fix, and Ready ends the loop. Prepare and
            // Network fall to default and only sleep, which is how the loop waits for the update
            // result.
            while (!stopFlag) {
                switch (initProgress) {
                    case FCodesStatus.InitProgress_Unknown:
                        FCodesLog.d(TAG, "FCodesStatus.InitProgress_Unknown");
                        onInitProgressUpdate(FCodesStatus.InitProgress_Network);
                        // With no network the task fails at once with Error_Network; it does not
                        // retry.
                        if (FCodesUtils.checkNetworkAvailability(mContext)) {
                            onInitProgressUpdate(FCodesStatus.InitProgress_Sensor);
                        }
                        else {
                            FCodesLog.d(TAG, "Error_Network");
                            onInitFailed(FCodesStatus.Error_Network, null);
                        }
                        break;

                    case FCodesStatus.InitProgress_Sensor: // update member data
                        int azimuth = FCodesCore.getInstance(mContext).getAzimuth();
                        double latitude = FCodesCore.getInstance(mContext).getLatitude();
                        double longitude = FCodesCore.getInstance(mContext).getLongitude();

                        // Waits here, retrying every 200 ms, until the device has a fix: a fresh
                        // location holds -1, -1 until then. Any heading, north included, will do.
                        if (azimuth >= 0 && (latitude != -1 || longitude != -1)) {
                            onInitProgressUpdate(FCodesStatus.InitProgress_Prepare);
                            // The result comes back only through this callback, and until then
                            // initProgress stays at Prepare. Success moves it to Ready, which the
                            // volatile field makes visible to the polling loop.
                            FCodesCore.getInstance(mContext).update(new FCodesListener.OnFCCompleteListener() {
                                @Override
                                public void onSuccess() {
                                    FCodesLog.i(TAG, "update - onSuccess()");
                                    onInitProgressUpdate(FCodesStatus.InitProgress_Ready);
                                }

                                @Override
                                public void onFailure(int errCode, List<String> errors) {
                                    onInitFailed(errCode, errors);
                                }
                            });
                        }
                        break;

                    case FCodesStatus.InitProgress_Ready:
                        // Ready is reached only through the update callback; stopping here lets
                        // onPostExecute report onComplete.
                        requestStop();
                        break;

                    default:
                        break;
                }
                // An interrupt only cuts this sleep short and is logged; the loop keeps running.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    FCodesLog.e(TAG, e.toString());
                }
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            FCodesLog.d(TAG, "InitTask - onProgressUpdate(" + values[0] + ")");
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread once the loop ends, whatever the reason. onComplete fires only
            // when Ready was reached, so a stopped or failed run gives none; failures already went
            // out through onFailure.
            FCodesLog.d(TAG, "InitTask - onPostExecute(" + result + ")");

            if (startedByInitTask) {
                FCodesCore.getInstance(mContext).stop();
            }

            if (initProgress == FCodesStatus.InitProgress_Ready && listener != null) {
                listener.onComplete();
            }
        }

        /**
         * The core's ready flag is true only at Ready and cleared at every other step. The
         * listener runs on the calling thread: the worker thread when the loop calls this, not the
         * UI thread.
         */
        protected void onInitProgressUpdate(int progress) {
            FCodesLog.d(TAG, "InitTask - onInitProgressUpdate(" + progress + ")");
            initProgress = progress;
            if (initProgress == FCodesStatus.InitProgress_Ready) {
                FCodesCore.getInstance(mContext).setReady(true);
            }
            else {
                FCodesCore.getInstance(mContext).setReady(false);
            }
            if (listener != null) {
                listener.onUpdateProgress(progress);
            }
        }

        /**
         * stopFlag is set first so the loop exits at its next check. Without supplied messages a
         * list is built: Error_Network gives ["No network"] and any other code an empty list. The
         * listener therefore never receives null.
         */
        protected void onInitFailed(int errCode, List<String> errMsg) {
            stopFlag = true;
            FCodesLog.d(TAG, "InitTask - onInitFailed(" + errCode + ")");
            if (listener != null) {
                if (errMsg == null) {
                    List<String> transErrors = new ArrayList<String>();
                    switch (errCode) {
                        case FCodesStatus.Error_Network:
                            transErrors.add("No network");
                            break;
                    }
                    listener.onFailure(errCode, transErrors);
                }
                else {
                    listener.onFailure(errCode, errMsg);
                }
            }
            requestStop();
        }

        protected void registerListener(FCodesListener.OnFCInitListener listener) {
            FCodesLog.d(TAG, "InitTask - registerListener()");
            this.listener = listener;
        }

        protected void requestStop() {
            FCodesLog.d(TAG, "InitTask - requestStop()");
            // a task stopped earlier leaves a newer one in place
            if (initTask == this) {
                initTask = null;
            }
            stopFlag = true;
        }
    }

    public String sdkVersion() {
        return "v1.1";
    }

    public void userLogin(String account, String password, FCodesListener.OnFCLoginCompleteListener listener) {
        FCodesCore.getInstance(mContext).userLogin(account, password, listener);
    }
    public void userLogout(FCodesListener.OnFCLoginCompleteListener listener) {
        FCodesCore.getInstance(mContext).userLogout(listener);
    }
    public FCodesUser userLoggedIn() {
        return FCodesCore.getInstance(mContext).fcUser;
    }
    public void userRegister(FCodesUser user, FCodesListener.OnFCCompleteListener listener) {
        FCodesCore.getInstance(mContext).userRegister(user, listener);
    }
    public void userModify(FCodesUser user, FCodesListener.OnFCCompleteListener listener) {
        FCodesCore.getInstance(mContext).userModify(user, listener);
    }

    public void tagCreate(FCodesTag tag, List<FCodesMsg> messages, FCodesListener.OnFCCompleteListener listener) {
        FCodesCore.getInstance(mContext).tagCreate(tag, messages, listener);
    }
    public void tagModify(FCodesTag tag, List<FCodesMsg> messages, FCodesListener.OnFCCompleteListener listener) {
        FCodesCore.getInstance(mContext).tagModify(tag, messages, listener);
    }
    public void tagRemove(FCodesTag tag, FCodesListener.OnFCCompleteListener listener) {
        FCodesCore.getInstance(mContext).tagRemove(tag, listener);
    }

    public void msgCreate(FCodesMsg message, List<FCodesTag> tags, FCodesListener.OnFCCompleteListener listener) {
        FCodesCore.getInstance(mContext).msgCreate(message, tags, listener);
    }
    public void msgModify(FCodesMsg message, List<FCodesTag> tags, FCodesListener.OnFCCompleteListener listener) {
        FCodesCore.getInstance(mContext).msgModify(message, tags, listener);
    }
    public void msgRemove(FCodesMsg message, FCodesListener.OnFCCompleteListener listener) {
        FCodesCore.getInstance(mContext).msgRemove(message, listener);
    }

    public List<FCodesTag> getMyTags() {
        return FCodesCore.getInstance(mContext).getMyTags();
    }
    public List<FCodesTag> getTagsInDistance(double distance) {
        return FCodesCore.getInstance(mContext).getTagsInDistance(distance);
    }

    public List<FCodesMsg> getMyMessages() {
        return FCodesCore.getInstance(mContext).getMyMessages();
    }

    public FCodesTag tagById(int tid) {
        return FCodesCore.getInstance(mContext).tagById(tid);
    }
    public FCodesMsg messageById(int mid) {
        return FCodesCore.getInstance(mContext).msgById(mid);
    }

    public List<FCodesTag> tagsWithMessage(FCodesMsg message) {
        return FCodesCore.getInstance(mContext).tagsWithMessage(message);
    }
    public List<FCodesMsg> messagesOnTag(FCodesTag tag) {
        return FCodesCore.getInstance(mContext).messagesOnTag(tag);
    }
    public boolean isMessagesOnTag(FCodesTag tag) {
        return FCodesCore.getInstance(mContext).isMessagesOnTag(tag);
    }

    public void update(FCodesListener.OnFCCompleteListener listener) {
        FCodesCore.getInstance(mContext).update(listener);
    }

    /**
     * The completion listener goes to the core before the camera starts. A null tag is replaced by
     * a new FCodesTag, which travels as a Parcelable under FCodesTag.Parcelable_Key.
     */
    public void launchTagCamera(Activity context, FCodesTag tag,
                                FCodesListener.OnFCTagCameraCompleteListener listener) {
        FCodesCore.getInstance(mContext).registerTagCameraCompleteListener(listener);

        if (tag == null) {
            FCodesLog.i(TAG, "launchTagCamera() - tag is null, create a new tag");
            tag = new  FCodesTag();
        }
        // Built with mContext but started from the caller's activity, so the result and
        // FCodesUtils' request code come back to that activity's onActivityResult.
        Intent tagCameraIntent = new Intent(mContext, FCodesCameraActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(FCodesTag.Parcelable_Key, tag);
        tagCameraIntent.putExtras(mBundle);
        context.startActivityForResult(tagCameraIntent, FCodesUtils.ACTIVITY_REQCODE_CAMERA);
    }

    public void startMonitoring(FCodesMonitorParams params) {
        FCodesCore.getInstance(mContext).startMonitoring(params);
    }
    public void stopMonitoring() {
        FCodesCore.getInstance(mContext).stopMonitoring();
    }
    public void registerOnFCMonitoringListener(FCodesListener.OnFCMonitoringListener l) {
        FCodesCore.getInstance(mContext).registerOnFCMonitoringListener(l);
    }
    public void unregisterOnFCMonitoringListener() {
        FCodesCore.getInstance(mContext).unregisterOnFCMonitoringListener();
    }

    public void startNotify() {
        FCodesCore.getInstance(mContext).startNotify();
    }
    public void stopNotify() {
        FCodesCore.getInstance(mContext).stopNotify();
    }
    public void registerOnFCNotifyListener(FCodesListener.OnFCNotifyListener l) {
        FCodesCore.getInstance(mContext).registerOnFCNotifyListener(l);
    }
    public void unregisterOnFCNotifyListener() {
        FCodesCore.getInstance(mContext).unregisterOnFCNotifyListener();
    }

    public void registerLocationListener(FCodesListener.FCLocationListener l) {
        FCodesCore.getInstance(mContext).registerLocationListener(l);
    }
    public void unregisterLocationListener() {
        FCodesCore.getInstance(mContext).unregisterLocationListener();
    }
    public void requestLocation() {
        FCodesCore.getInstance(mContext).requestLocation();
    }

    /**
     * Lookup by string key that returns boxed values from the core, or null for unknown keys. key
     * must not be null, because key.equals is called on it.
     */
    public Object getData(String key) {
        if (key.equals("ExtraRadius")) {
            return FCodesCore.getInstance(mContext).getLocationExtraRadius();
        }
        else if (key.equals("Location")) {
            return FCodesCore.getInstance(mContext).getLocation();
        }
        else if (key.equals("Azimuth")) {
            return FCodesCore.getInstance(mContext).getAzimuth();
        }
        else if (key.equals("AccuracyOffset")) {
            return FCodesCore.getInstance(mContext).getAccuracyOffset();
        }
        return null;
    }
    /**
     * Both values are parsed from toString(). ExtraRadius takes a Float, a Double or text such as
     * "30" (30.0f). AccuracyOffset needs integer text: an Integer 7 or "7" works, but a Double 7.0
     * prints as "7.0" and throws NumberFormatException. Any other key returns false, including
     * Location and Azimuth, which getData can read.
     */
    public boolean setData(String key, Object value) {
        if (key.equals("ExtraRadius")) {
            float r = Float.parseFloat(value.toString());
            FCodesCore.getInstance(mContext).setLocationExtraRadius(r);
        }
        else if (key.equals("AccuracyOffset")) {
            int ao = Integer.parseInt(value.toString());
            FCodesCore.getInstance(mContext).setAccuracyOffset(ao);
        }
        else {
            return false;
        }
        return true;
    }

}
