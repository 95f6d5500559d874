/*
 * Groups the SDK's callback interfaces. The protected ones serve inside the package, such as
 * OnFCCmdCompleteListener, which FCodesCmd calls with each command result. The public ones are for
 * apps: setup progress, notify and monitoring areas, location, login, tag camera and plain
 * success. Failures carry an error code and a list of messages.
 */
package com.lormenia.sdk;

import java.util.List;

public class FCodesListener {
    protected interface OnFCCmdCompleteListener {
        void onComplete(FCodesCmdResult cmdRes);
    }

    protected interface OnFCUploadCompleteListener {
        void onSuccess(String imageUrl);

        void onFailure(int error, List<String> messages);
    }

    public interface OnFCInitListener {
        void onUpdateProgress(int num);

        void onComplete();

        void onFailure(int error, List<String> messages);
    }

    public interface OnFCNotifyListener {

        void didStartNotify();

        void didStopNotify();

        void didTagsInNotifyArea(List<FCodesTag> nearbyTags);

    }

    public interface OnFCMonitoringListener {

        void didStartMonitoring();

        void didStopMonitoring();

        void didPointedAtTags(List<FCodesTag> pointedTags);

    }

    public interface FCLocationListener {
        void onLocationChanged(FCodesLocation location);
    }

    public interface OnFCLoginCompleteListener {
        void onSuccess(FCodesUser userObj);

        void onFailure(int error, List<String> messages);
    }

    public interface OnFCCompleteListener {
        void onSuccess();

        void onFailure(int error, List<String> messages);
    }

    public interface OnFCTagCameraCompleteListener {
        void onSuccess(FCodesTag tagObj);

        void onFailure(int error, List<String> messages);
    }
}
