/*
 * Receiver for the download-progress action: onReceive matches DOWNLOADPRO and takes no step on
 * it. ChangeViewListener declares a callback that takes a progress bar and a player.
 */
package com.zaldenia.wisdomfh.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ProgressBar;

public class DownLoadReceive extends BroadcastReceiver {

    public static final String DOWNLOADPRO = "com.zaldenia.wisdomfh.DownLoadReceive.pro";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(DOWNLOADPRO))
        {

        }

    }


    public interface ChangeViewListener {
        public void ChangeSeekBar(ProgressBar progressBar, MediaPlayer mp);
    }

}
