/*
 * Plays one track from the app-wide song list and shows its progress and a circular animation.
 * Playback goes through one MediaPlayer held on the app object, so play() releases any earlier
 * player before it builds a new one, and onDestroy releases it and sets the field to null. Control
 * flows from onInit or a button click into play(). Its prepared callback starts the sound, sets
 * the seek bar maximum to the duration in milliseconds and schedules a timer that copies the
 * position to the bar. ifplay and paused together pick the next action of the play/pause button.
 */
package com.example.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.MothApp;
import com.example.bean.MusicBean;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicDetailActivity extends BaseActivity implements Runnable {

    RelativeLayout rl_back;
    SeekBar seekbar_music_detail;
    ImageView ic_music_stop,ic_music_left,ic_music_right,iv_music_circle;
    TextView tv_music_name;
    /**
     * True only after onPrepared has started playback, and false again once it is paused, stopped,
     * switched to another track or finished.
     */
    private boolean ifplay = false;
    // 用暂停键暂停时为 true，再按播放键从暂停处继续
    private boolean paused = false;
    /**
     * Loop condition for run(); run sets it back to true on entry, so the loop can start again
     * after it has ended.
     */
    private boolean flag = true;
    Animation operatingAnim;

    /**
     * Created in onInit and replaced in onPrepared, because a java.util.Timer that has been
     * cancelled (as onStop does) cannot schedule new tasks.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    List<MusicBean> musicBeanList;
    MusicBean musicBean;

    /**
     * Index of musicBean in musicBeanList; prev and next wrap around the ends of the list.
     */
    int position;

    @Override
    protected int setContentView() {
        return R.layout.activity_music_detail;
    }

    @Override
    protected void onFindViewById() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        seekbar_music_detail = (SeekBar) findViewById(R.id.seekbar_music_detail);
        ic_music_stop = (ImageView) findViewById(R.id.ic_music_stop);
        ic_music_left = (ImageView) findViewById(R.id.ic_music_left);
        ic_music_right = (ImageView) findViewById(R.id.ic_music_right);
        iv_music_circle = (ImageView) findViewById(R.id.iv_music_circle);
        tv_music_name = (TextView) findViewById(R.id.tv_music_name);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        rl_back.setOnClickListener(this);
        ic_music_stop.setOnClickListener(this);
        ic_music_left.setOnClickListener(this);
        ic_music_right.setOnClickListener(this);
        mTimer = new Timer();
        seekbar_music_detail.setOnSeekBarChangeListener(new MySeekbar());
        // The extras carry the list index and a type; only type "1" starts playback at once. The
        // list comes from the app object, and when it is null the method returns before the title
        // and the animation are set up.
        if(getIntent().getExtras()!=null){
            position = getIntent().getExtras().getInt("position");
            String type = getIntent().getExtras().getString("type");
            musicBeanList = MothApp.getInstance().musicBeans;
            if (musicBeanList == null){
                return;
            }
            musicBean = musicBeanList.get(position);
            if (type.equals("1")){
                play();
            }
        }
        tv_music_name.setText(musicBean.getName());
        // play() may already have run above, but operatingAnim is only used in its prepared
        // callback, which comes back through the main thread after onInit has returned.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            // Three cases: playing pauses, paused resumes from the same spot, and anything else
            // (never played, finished, or after onStop) calls play(), which starts the track from
            // the beginning.
            case R.id.ic_music_stop:
                if (ifplay) {
                    //暂停音乐
                    iv_music_circle.clearAnimation();
                    MothApp.getInstance().mediaPlayer.pause();
                    ifplay = false;
                    paused = true;
                    ic_music_stop.setImageResource(R.mipmap.music_stop);
                } else if (paused) {
                    //继续播放
                    MothApp.getInstance().mediaPlayer.start();
                    iv_music_circle.startAnimation(operatingAnim);
                    ifplay = true;
                    paused = false;
                    ic_music_stop.setImageResource(R.mipmap.ic_plause);
                } else {
                    //播放音乐
                    play();


                }
                break;
            case R.id.ic_music_left:

                // Wraps from the first song to the last; for example, with 5 songs, position 0
                // becomes 4.
                if (position <= 0) {
                    position = musicBeanList.size() - 1;
                } else {
                    position--;
                }
                musicBean = musicBeanList.get(position);
                tv_music_name.setText(musicBean.getName());
                // Shows the stopped icon while the new track prepares; onPrepared sets ifplay back
                // to true and switches the icon.
                ifplay = false;
                ic_music_stop.setImageResource(R.mipmap.music_stop);
                play();

                break;
            case R.id.ic_music_right:
                // Wraps from the last song to the first; for example, with 5 songs, position 4
                // becomes 0.
                if (position >= musicBeanList.size() - 1) {
                    position = 0;
                } else {
                    position++;
                }
                musicBean = musicBeanList.get(position);
                tv_music_name.setText(musicBean.getName());
                ifplay = false;
                ic_music_stop.setImageResource(R.mipmap.music_stop);
                play();

                break;
        }
    }
    /**
     * Keeps the seek bar and the player in step: finishing is detected from the progress value,
     * and seeking happens when the user lets go of the thumb.
     */
    class MySeekbar implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //判断是否拖动到结束（还没有播放器时不算）
            if(MothApp.getInstance().mediaPlayer != null && progress==MothApp.getInstance().mediaPlayer.getDuration()){
            	// Progress equal to the duration counts as finished, because onPrepared set the
            	// max to the duration. Mark as not playing and stop the spin; play starts it anew.
            	ifplay =false;
            	paused = false;
            	ic_music_stop.setImageResource(R.mipmap.music_stop);
                iv_music_circle.clearAnimation();

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        	// Seek only on release, not on every progress change while dragging. Progress is in
        	// milliseconds because the max is the duration. Before the first play there is no player.
        	if (MothApp.getInstance().mediaPlayer != null) {
        		MothApp.getInstance().mediaPlayer.seekTo(seekbar_music_detail.getProgress());
        	}
        }
    }
    /**
     * Reads the duration from the shared player, so that player must already exist.
     */
    private void initSeekBar() {
    	seekbar_music_detail.setMax(MothApp.getInstance().mediaPlayer.getDuration());
    	seekbar_music_detail.setProgress(0);
    }
    @Override
        public void run() {
            flag = true;
            while(flag){
                if(MothApp.getInstance().mediaPlayer.getCurrentPosition()<seekbar_music_detail.getMax()){
                	seekbar_music_detail.setProgress(MothApp.getInstance().mediaPlayer.getCurrentPosition());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    flag = false;
                    break;
                }
            }
        }
    private void play(){
        // Cleared first, so a pause made before this call cannot make the button resume the old
        // player.
        paused = false;
        try {
            iv_music_circle.clearAnimation();
            seekbar_music_detail.setProgress(0);
            // reset and release come before the new player is created, so at most one player, the
            // one this method creates, is held in the shared field.
            if (MothApp.getInstance().mediaPlayer != null){
                MothApp.getInstance().mediaPlayer.reset();
                MothApp.getInstance().mediaPlayer.release();
            }
            String songPath = musicBean.getFileurl();
            MothApp.getInstance().mediaPlayer = new MediaPlayer();
            MothApp.getInstance().mediaPlayer.setDataSource(songPath);
            MothApp.getInstance().mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once; playback starts later, in onPrepared.
            MothApp.getInstance().mediaPlayer.prepareAsync();
            MothApp.getInstance().mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        MothApp.getInstance().mediaPlayer.start();
                        seekbar_music_detail.setMax(MothApp.getInstance().mediaPlayer.getDuration());
                        iv_music_circle.startAnimation(operatingAnim);
                        // Cancels the timer from any earlier track (or the one onStop cancelled)
                        // and makes a fresh one, so only one progress task runs at a time.
                        if(mTimer!=null){
                            mTimer.cancel();
                            mTimer = new Timer();
                        }
                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // play() and onDestroy reset and release the shared player
                                        // on this thread, so it is read only here.
                                        if (MothApp.getInstance().mediaPlayer != null) {
                                            seekbar_music_detail.setProgress(MothApp.getInstance().mediaPlayer.getCurrentPosition());
                                        }
                                    }
                                });
                            }
                        };
                        // Copies the playback position to the seek bar every 10 ms, on the main
                        // thread.
                        mTimer.schedule(mTimerTask, 0, 10);

                        ifplay = true;
                        ic_music_stop.setImageResource(R.mipmap.ic_plause);
                    }
                });
        } catch (IOException e) {
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The player is only paused here, not released, so it stays in the shared field until
        // onDestroy.
        if (MothApp.getInstance().mediaPlayer != null) {
            MothApp.getInstance().mediaPlayer.pause();
        }
        ifplay = false;
        // The progress timer stops here, so play builds the player anew, which restarts it.
        paused = false;
        ic_music_stop.setImageResource(R.mipmap.music_stop);
        mTimer.cancel();

    }

    @Override
    protected void onDestroy() {
        // Stops and releases the shared player and sets the field to null, which the null checks
        // in play and the seek bar listener rely on. The timer is cancelled only inside this
        // branch, when a player exists.
        if (MothApp.getInstance().mediaPlayer != null) {
            MothApp.getInstance().mediaPlayer.stop();
            ifplay = false;
            MothApp.getInstance().mediaPlayer.release();
            MothApp.getInstance().mediaPlayer = null;
            if (mTimer != null){
                mTimer.cancel();
            }

        }
        super.onDestroy();

    }
}
