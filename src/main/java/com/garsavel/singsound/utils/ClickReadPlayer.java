/*
 * Plays the audio for one voice of a parsed page, or a default raw-resource sound when no page is
 * given, on a single MediaPlayer. A list voice's bytes come from JwarEngine under its yn number
 * and reach the player through a temporary cache file. Each prepared clip loops for its first 600
 * ms. Stepping between voices and reporting the end of the default sound go through a Handler
 * after the same delay, and stop and release drop those queued steps first. The Handler is bound
 * to the looper of the thread that constructs the player, so that thread needs one.
 */
package com.garsavel.singsound.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garsavel.engine.JwarEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ClickReadPlayer {
    private static final String TAG = "ClickReadPlayer";

    public interface DataProvider {
        String getPath(final String key);
    }

    public interface PlayerListener {
        void onCompletion();
    }

    private Context mContext = null;
    private MediaPlayer mMediaPlayer = null;
    private AssetFileDescriptor mDefAssetFileDescriptor = null;
    private List<ClickReadParser.CrVoice> mVoiceNameList = null;
    private int mVoiceNameIndex = 0;
    private DataProvider mDataProvider = null;
    private PlayerListener mPlayerListener = null;

    public ClickReadPlayer(Context context) {
        mContext = context;
        mMediaPlayer = new MediaPlayer();
        setPlayerListener(null);
    }

    /**
     * After this, mMediaPlayer is null. Only pause and resume check for that, so the instance must
     * not be played or stopped again. Queued steps are dropped and the list cleared, so none of
     * them reaches the released player.
     */
    public void release() {
        removeMsg();
        mVoiceNameList = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        releaseFileDescriptor();
    }
    private boolean fanyi = false;
    public void changeFanyi(boolean fanyi) {
        this.fanyi = fanyi;
    }
    public void setDefVoice(int resid) {
        // Closes any earlier descriptor before opening the new one, so at most one raw resource is
        // held open.
        releaseFileDescriptor();
        mDefAssetFileDescriptor = mContext.getResources().openRawResourceFd(resid);
    }

    public void setDataProvider(DataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    public void setPlayerListener(PlayerListener listener) {
        // A null listener is replaced by SimplePlayerListener, which only logs, so the handler can
        // call mPlayerListener without a null check.
        if (listener == null) {
            mPlayerListener = new SimplePlayerListener();
        } else {
            mPlayerListener = listener;
        }
    }

    public void play(ClickReadParser.CrPage page, int index) {
        // stop drops queued steps and the old list before the new list is installed; with a null
        // page only the default voice plays and index is ignored.
        stop();

        if (page == null) {
            playDefVoice();
        } else {
            mVoiceNameList = page.getVoices();
            playListVoice(index);
        }
    }

    public void stop() {
        removeMsg();
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mVoiceNameList = null;
    }
    JwarEngine je;
    public void pause(){
        if(mMediaPlayer!=null)
            mMediaPlayer.pause();
    }
    public void resume(){
        if(mMediaPlayer!=null)
            mMediaPlayer.start();
    }

    public void playPrev() {
        // The bound is checked against the index at call time, but the handler reads
        // mVoiceNameIndex again when the message arrives, so playListVoice's own range check is
        // what finally rejects an out-of-range step.
        if (null != mVoiceNameList && ((mVoiceNameIndex-1) > -1)) {
            sendMsg(MSG_STEP_PREV);
        }
    }

    public void playNext() {
        // Example: at index 2 of a four-voice list, two quick calls both pass (3 < 4); the first
        // message plays 3, the second asks for 4, which playListVoice logs and ignores.
        if (null != mVoiceNameList && ((mVoiceNameIndex+1) < mVoiceNameList.size())) {
            sendMsg(MSG_STEP_COMPLETE);
        }
    }

    public void playListVoice(int index) {
        if (null == mVoiceNameList || index < 0 || mVoiceNameList.size() <= index) {
            Log.i(TAG, "playListVoice(): parameter error, index:" + index);
            return;
        }

        // The index is set before the data is fetched, so later steps count from this voice even
        // if its fetch or preparation fails.
        mVoiceNameIndex = index;
        ClickReadParser.CrVoice v = mVoiceNameList.get(mVoiceNameIndex);

        // A null result returns with the player untouched and nothing queued.
        final byte[] voiceData = JwarEngine.getInstance().getItemData("mp3 ",
                v.yn);
        if (voiceData == null) {
            Log.i(TAG, "playListVoice(): path is empty");
            return;
        }
        try {
            // Any exception in this block is printed and the voice is skipped, with no step or
            // completion queued.
            File tmpMusicFile = File.createTempFile("artmp", "mp3",
                    mContext.getCacheDir());
            tmpMusicFile.deleteOnExit();
            FileOutputStream tmpMusicFileOut = new FileOutputStream(
                    tmpMusicFile);
            tmpMusicFileOut.write(voiceData);
            tmpMusicFileOut.close();
            FileInputStream tmpMusicFileIn = new FileInputStream(tmpMusicFile);

            mMediaPlayer.reset();
            mMediaPlayer.setOnCompletionListener(mListOnCompletionListener);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setDataSource(tmpMusicFileIn.getFD());
            // The player keeps its own copy of the descriptor, so the stream and the file can go.
            tmpMusicFileIn.close();
            tmpMusicFile.delete();
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void playDefVoice() {
        // With no descriptor from setDefVoice nothing plays and the PlayerListener is never told
        // of completion.
        if (null == mDefAssetFileDescriptor) {
            Log.i(TAG, "playDefVoice(): null == mDefAssetFileDescriptor");
            return;
        }

        try {
            mMediaPlayer.reset();
            mMediaPlayer.setOnCompletionListener(mDefOnCompletionListener);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            // The offset and length limit the player to this resource's bytes within the file the
            // descriptor opens.
            mMediaPlayer.setDataSource(mDefAssetFileDescriptor.getFileDescriptor(),
                        mDefAssetFileDescriptor.getStartOffset(), mDefAssetFileDescriptor.getLength());
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseFileDescriptor() {
        if (null == mDefAssetFileDescriptor) {
            return;
        }

        try {
            mDefAssetFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mDefAssetFileDescriptor = null;
    }


    public class SimplePlayerListener implements PlayerListener {
        @Override
        public void onCompletion() {
            Log.i(TAG, "SimplePlayerListener: onCompletion(): =====in=====");
        }
    }

    private MediaPlayer.OnCompletionListener mDefOnCompletionListener =new MediaPlayer.OnCompletionListener(){

        @Override
        public void onCompletion(MediaPlayer mp) {
            // The PlayerListener hears of the end only after sendMsg's 600 ms delay, on the
            // handler's thread.
            sendMsg(MSG_ALL_COMPLETE);
        }
    };

    private MediaPlayer.OnCompletionListener mListOnCompletionListener =new MediaPlayer.OnCompletionListener(){

        @Override
        public void onCompletion(MediaPlayer mp) {
            // A finished list voice queues no further step; moving on is left to playNext and
            // playPrev.
            if (null == mVoiceNameList) {
                Log.i(TAG, "onCompletion(): null == mVoiceNameList");
                return;
            }
        }
    };

    private MediaPlayer.OnPreparedListener mOnPreparedListener
            = new MediaPlayer.OnPreparedListener() {
        // MediaPlayer mp : the mediaplayer that is now prepared
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Looping is turned off by MSG_CANCEL_LOOP 600 ms later; for example, a 250 ms clip
            // restarts at 250 and 500 ms and ends after about three plays, while a clip longer
            // than 600 ms plays once. Completion fires only after looping is off.
            mp.setLooping(true);
            mp.start();
            Message m = mHandler.obtainMessage();
            m.what = MSG_CANCEL_LOOP;
            m.obj = mp;
            mHandler.sendMessageDelayed(m, DELAY_LOOP_CANCEL);
        }
    };

    private static final long DELAY_LOOP_CANCEL = 600;
    private static final int MSG_STEP_COMPLETE = 1;
    private static final int MSG_ALL_COMPLETE = 2;
    private static final int MSG_CANCEL_LOOP = 3;
    private static final int MSG_STEP_PREV = 5;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_CANCEL_LOOP:
                    try {
                        // This message can arrive after stop, reset or release, so any exception
                        // from setLooping on that player is caught and printed.
                        MediaPlayer mp = (MediaPlayer)msg.obj;
                        mp.setLooping(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_STEP_COMPLETE:
                    playListVoice(mVoiceNameIndex + 1);
                    break;
                case MSG_STEP_PREV:
                    playListVoice(mVoiceNameIndex - 1);
                    break;
                case MSG_ALL_COMPLETE:
                    mPlayerListener.onCompletion();
                    break;
                default:
                    Log.i(TAG, "handleMessage(): =====do not defined work======");
                    break;
            }
        }
    };

    /**
     * Only the step and completion messages are dropped; a pending MSG_CANCEL_LOOP still runs.
     */
    private void removeMsg() {
        mHandler.removeMessages(MSG_STEP_COMPLETE);
        mHandler.removeMessages(MSG_ALL_COMPLETE);
        mHandler.removeMessages(MSG_STEP_PREV);
    }

    private void sendMsg(int msgid) {
        // Every step and the default-voice completion wait DELAY_LOOP_CANCEL, 600 ms, before the
        // handler acts.
        mHandler.sendEmptyMessageDelayed(msgid, DELAY_LOOP_CANCEL);
    }
}
