/*
 * Plays looping background music and short effects through static state, so init with a Context
 * must run before any other method. Effects are loaded into a SoundPool keyed by raw resource id
 * and play only while soundSt is on; the music uses one MediaPlayer whose playback follows
 * musicSt. Button clicks play faster than the other effects.
 */
package com.pellafen.lucky;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SoundPlayer {

    private static SoundPool soundPool;
    /**
     * Raw resource id to SoundPool sample id, filled by initSound.
     */
    private static Map<Integer, Integer> soundMap;
    private static Context context;

    /*播放音樂的MediaPlayer*/
    private static MediaPlayer music;

/*--------------------------------狀態變數--------------------------------*/

    private static boolean musicSt = true;
    private static boolean soundSt = true;

    //音樂選擇
    private static final int musicId[] = {R.raw.mbgmtechno};

    /**
     * 初始化
     */
    public static void init(Context context) {
        SoundPlayer.context = context;
        initMusic();
        initSound();
    }

    private static void initSound() {
        // Each effect is loaded with priority 1; SoundPool loads asynchronously, so a play right
        // after init may be silent.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100); // Max 10 sounds
        soundMap = new HashMap<>();
        soundMap.put(R.raw.btnsound, soundPool.load(context, R.raw.btnsound, 1));
        soundMap.put(R.raw.movecard, soundPool.load(context, R.raw.movecard, 1));
        soundMap.put(R.raw.flipcard, soundPool.load(context, R.raw.flipcard, 1));
        soundMap.put(R.raw.mprize1, soundPool.load(context, R.raw.mprize1, 1));
        soundMap.put(R.raw.mprize2, soundPool.load(context, R.raw.mprize2, 1));
        soundMap.put(R.raw.losesound, soundPool.load(context, R.raw.losesound, 1));
    }

    private static void initMusic() {
        //隨機選音樂
        int musicFocus  = new Random().nextInt(musicId.length);
        music = MediaPlayer.create(context,musicId[musicFocus ]);
        music.setLooping(true);
    }

    public static void playSound(int resId) {
        if(!soundSt)
            return; //音效如果關閉就直接返回
        /**播放音效**/
        Integer integer = soundMap.get(resId);
        // Ids not loaded in initSound are ignored.
        if(integer==null)
            return;
        soundPool.play(
                integer,
                1,          //左聲道音量
                1,          //右聲道音量
                1,          //優先度 0具最低優先權
                0,          //0為不循環 -1為無限循環
                1);     //速度 0.5為一半速度 2為雙速
    }

    public static void playSound2(int resId) {
        if(!soundSt)
            return; //音效如果關閉就直接返回
        /**播放音效**/
        Integer integer = soundMap.get(resId);
        if(integer==null)
            return;
        // Same as playSound but at 1.5 times speed.
        soundPool.play(
                integer,
                1,          //左聲道音量
                1,          //右聲道音量
                1,          //優先度 0具最低優先權
                0,          //0為不循環 -1為無限循環
                1.5f);     //速度 0.5為一半速度 2為雙速
    }

    /**暫停音樂**/
    public static void pauseMusic() {
        if(music.isPlaying()) {
            music.pause();
        }
    }

    /**開始音樂**/
    public static void startMusic() {
        // Does nothing while music is switched off, so callers need not check musicSt first.
        if (musicSt) {
            music.start();
        }
    }

    /**切換跟播放音樂**/
    public static void changeAndPlayMusic() {
        // The old player is released before a new one is built, and playback restarts only if
        // musicSt is on.
        if(music!=null)
            music.release();
        initMusic();
        startMusic();
    }

    public static boolean isMusicSt() {
        return musicSt;
    }

    public static void setMusicSt(boolean musicSt) {
        SoundPlayer.musicSt = musicSt;
        // Applies the switch at once: on starts the track, off pauses it.
        if(musicSt)
            music.start();
        else
            music.pause();
    }

    public static boolean isSoundSt() {
        return soundSt;
    }

    public static void setSoundSt(boolean soundSt) {
        SoundPlayer.soundSt = soundSt;
    }

    public static void btnClick() {
        // Button clicks use the faster playSound2.
        playSound2(R.raw.btnsound);
    }

    public static void movecard() {
        playSound(R.raw.movecard);
    }

    public static void flipcard() {
        playSound(R.raw.flipcard);
    }

    public static void mprize1() {
        playSound(R.raw.mprize1);
    }

    public static void mprize2() {
        playSound(R.raw.mprize2);
    }

    public static void losesound() {
        playSound(R.raw.losesound);
    }

}
