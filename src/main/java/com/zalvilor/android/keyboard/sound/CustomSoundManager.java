/*
 * Plays key-press sounds and haptic feedback for the keyboard, switching between the platform
 * key-click effects and a custom sound pack recorded in the sound table. One shared instance from
 * getVoiceManagerInstances holds a SoundPool and maps four slots (typing, delete, enter, space) to
 * either SoundPool sample ids or AudioManager effect constants, and mIsSelfEnable says which kind
 * the map holds. switchSoundById marks a pack selected through SoundDbOperator, then rebuilds the
 * map from whichever row is selected. onSettingsChanged must be called before
 * performHapticFeedback or getSettingsVolume, because both read mSettingsValues.
 */
package com.zalvilor.android.keyboard.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.latin.common.FileUtils;
import com.android.inputmethod.latin.settings.SettingsValues;

/**
 * 自定义声音工具类
 */
public class CustomSoundManager{

    private Context mContext;

    private SettingsValues mSettingsValues;

    private SoundPool mSoundPool;

    /**
     * Cached result of reevaluateIfSoundIsOn, refreshed on settings and ringer changes and
     * returned by isSoundOn.
     */
    private boolean mSoundOn;

    /**
     * Directory of the selected pack; the four file names below are appended to it, so a pack at
     * path p plays p + "/voice_writer.ogg" for typing.
     */
    private String mPath;

    /**
     * Starts false, so the constructor's initData maps platform effects until initKeyboardSound
     * finds a pack on disk.
     */
    private boolean mIsSelfEnable = false;

    private SparseArray<Integer> mSoundIds;

    private static CustomSoundManager sCustomSoundManager;

    private AudioManager mAudioManager;

    private SoundInfo mSoundInfo;

    private int mSoundId;

    private static final int MAX_STREAM = 10;       //最大并发数量

    private static final int SOUND_QUALITY = 5;     // 声音质量

    private static final int DEFAULT_PRIORITY = 1;  //默认优先级

    private static final int DEFAULT_LEFTORRIGHT = 1;   //默认左右声道

    private static final int DEFAULT_LOOP = 0;      //默认0不循环，-1：循环

    private static final int DEFAULT_RATE = 1;      //默认播放速度

    /**
     * Slot keys for mSoundIds; switchSoundById unloads slots by looping from WRITERVOICE to
     * SPACEVOICE, which relies on these four being consecutive.
     */
    public static final int WRITERVOICE = 1;        //写字音效

    public static final int DELETEVOICE = 2;        //删除音效

    public static final int ENTERVOICE = 3;         //回车音效

    public static final int SPACEVOICE = 4;         //空格音效

    public static final int SOUND_ID_COLORKEY_DEFAULT = 0;  //数据库里默认的音效的soundId

    public static final int SOUND_DEFAULT_NUMBER = 4;       //默认音效数量

    private static final String WRITER_VOICE_FILE = "/voice_writer.ogg"; //音效默认打字音效地址

    private static final String DELETE_VOICE_FILE = "/voice_delete.ogg"; //音效默认删除音效地址

    private static final String ENTER_VOICE_FILE = "/voice_enter.ogg";   //音效默认回车音效地址

    private static final String SPACE_VOICE_FILE = "/voice_space.ogg";    //音效默认空格音效地址

    /**
     * Builds the pool on the system stream with up to MAX_STREAM simultaneous streams, then maps
     * the slots while mIsSelfEnable is still false, so no database read happens here.
     */
    private CustomSoundManager(Context context) {
        mContext = context;
        mSoundPool = new SoundPool(MAX_STREAM, AudioManager.STREAM_SYSTEM
                , SOUND_QUALITY);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        initData();
    }

    /**
     * 获取类的实例
     * @param context current context
     * @return instance
     */
    public static CustomSoundManager getVoiceManagerInstances(Context context) {
        // The context from the first call is kept; contexts passed later are ignored.
        if(sCustomSoundManager == null) {
            sCustomSoundManager = new CustomSoundManager(context);
        }
        return sCustomSoundManager;
    }

    /**
     * 声音池初始化
     */
    private void initData() {
        mSoundIds = new SparseArray<Integer>();
        if(mIsSelfEnable) {
            mSoundIds.put(WRITERVOICE, mSoundPool.load(mPath + WRITER_VOICE_FILE, DEFAULT_PRIORITY));
            mSoundIds.put(DELETEVOICE, mSoundPool.load(mPath + DELETE_VOICE_FILE, DEFAULT_PRIORITY));
            mSoundIds.put(ENTERVOICE, mSoundPool.load(mPath + ENTER_VOICE_FILE, DEFAULT_PRIORITY));
            mSoundIds.put(SPACEVOICE, mSoundPool.load(mPath + SPACE_VOICE_FILE, DEFAULT_PRIORITY));
        } else {
            // 系统按键音效
            mSoundIds.put(WRITERVOICE, AudioManager.FX_KEYPRESS_STANDARD);
            mSoundIds.put(DELETEVOICE, AudioManager.FX_KEYPRESS_DELETE);
            mSoundIds.put(ENTERVOICE, AudioManager.FX_KEYPRESS_RETURN);
            mSoundIds.put(SPACEVOICE, AudioManager.FX_KEYPRESS_SPACEBAR);
        }
    }

    /**
     * 根据当前的按钮code选择何种音效
     * @param code button code
     */
    public void playSound(int code) {
        int index;
        switch (code) {
            case Keyboard.CODE_DELETE:
                index = DELETEVOICE;
                break;
            case Keyboard.CODE_ENTER:
                index = ENTERVOICE;
                break;
            case Keyboard.CODE_SPACE:
                index = SPACEVOICE;
                break;
            default:
                index = WRITERVOICE;
                break;
        }
        // Example: Keyboard.CODE_SPACE maps to slot 4, which in platform mode holds
        // FX_KEYPRESS_SPACEBAR and in pack mode the sample id loaded from voice_space.ogg.
        int soundId = mSoundIds.get(index);
        if(mIsSelfEnable) {
            // Plays at full left and right volume, priority 1, no loop and normal rate; the
            // settings volume applies only to the platform effect below.
            mSoundPool.play(soundId, 1, 1, DEFAULT_PRIORITY,
                    DEFAULT_LOOP, DEFAULT_RATE);
        } else {
            mAudioManager.playSoundEffect(soundId, getSettingsVolume());
        }
    }

    /**
     * 根据数据中的音效id来选择当前使用中的音效
     * @param soundId 音效ID，0：默认colorkey音效
     */
    public void switchSoundById(int soundId) {
        // Unloads the samples of the pack being left; initData loads the next pack's own.
        if(mIsSelfEnable) {
            for (int i = WRITERVOICE; i <= SPACEVOICE; i++) {
                mSoundPool.unload(mSoundIds.get(i));
            }
        }
        // Clearing the flag here does not settle the mode: initKeyboardSound recomputes it from
        // the row that setSelected marks.
        if(soundId == SOUND_ID_COLORKEY_DEFAULT) {
            mIsSelfEnable = false;
        }
        SoundDbOperator.setSelected(mContext, soundId);
        initKeyboardSound();
    }

    /**
     * 初始化声音池
     */
    private void initKeyboardSound() {
        mIsSelfEnable = isSelfSound();
        initData();
    }

    /**
     * 释放声音池
     */
    public void releaseSound() {
        if(null != mSoundPool) {
            mSoundPool.release();
        }
    }

    /**
     * 根据数据获取当前播放的音效是否colorkey默认音效，如果是自定义音效，保存音效地址
     * @return false：colorkey默认音效，true:自定义音效
     */
    private boolean isSelfSound() {
        // A selected row whose path is missing on disk means platform mode, and when its id is
        // positive the row is deleted too; id 0, the default pack, is kept.
        boolean isSelf = false;
        mSoundInfo = SoundDbOperator.querySelectedSound(mContext);
        if(mSoundInfo != null) {
            mSoundId = mSoundInfo.getId();
            if(!FileUtils.isFileExists(mSoundInfo.getFilePath())) {
                if(mSoundId > 0) {
                    SoundDbOperator.deleteByVoiceId(mContext, mSoundId);
                }
            } else {
                mPath = mSoundInfo.getFilePath();
                isSelf = true;
            }
        }
        return isSelf;
    }

    /**
     * True only when settings are set, sound is enabled in them and the ringer is normal; silent
     * and vibrate modes give false.
     */
    private boolean reevaluateIfSoundIsOn() {
        return mSettingsValues != null && mSettingsValues.mSoundOn
                && mAudioManager != null && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void vibrate(final long milliseconds,final Vibrator vibrator) {
        if (vibrator == null) {
            return;
        }
        vibrator.vibrate(milliseconds);
    }

    public void performHapticFeedback(final View viewToPerformHapticFeedbackOn, final Vibrator vibrator) {
        if (!mSettingsValues.mVibrateOn) {
            return;
        }
        // A non-negative configured duration drives the vibrator directly; a negative one falls
        // back to the view's KEYBOARD_TAP feedback, ignoring the global haptic setting, and
        // nothing happens when the view is null.
        if (mSettingsValues.mKeypressVibrationDuration >= 0) {
            vibrate(mSettingsValues.mKeypressVibrationDuration, vibrator);
            return;
        }
        if (viewToPerformHapticFeedbackOn != null) {
            viewToPerformHapticFeedbackOn.performHapticFeedback(
                    HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            return;
        }
    }

    public void onSettingsChanged(final SettingsValues settingsValues) {
        mSettingsValues = settingsValues;
        mSoundOn = reevaluateIfSoundIsOn();
    }

    public void onRingerModeChanged() {
        mSoundOn = reevaluateIfSoundIsOn();
    }

    public float getSettingsVolume() {
        return mSettingsValues.mKeypressSoundVolume;
    }

    public boolean isSoundOn() {
        return mSoundOn;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }
}
