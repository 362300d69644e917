/*
 * Wraps a SoundPool that loads six effects at construction and plays them on demand, recording
 * each play's stream ID so later calls can stop it. Kick, whistle, goal and result sounds first
 * stop the streams they should cut off, so a bounce never runs under a kick and a goal or result
 * silences the whistle. ClearMemory stops every stream, unloads every sound and releases the pool,
 * so it must be the last call.
 */
package football.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class Audio {

    private SoundPool Sound;
    private int Goal,Bounce,Kick,Lost,Whistle,Won;
    private int GoalStream,BounceStream,KickStream,LostStream,WhistleStream,WonStream;
	
	@SuppressLint("NewApi")
	public Audio(Context context)
	{   if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
        {   Sound=new SoundPool(6,AudioManager.STREAM_MUSIC,0);
        } else
        {   AudioAttributes.Builder AudioAttrBuilder=new AudioAttributes.Builder();
	        AudioAttrBuilder.setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
	        SoundPool.Builder SoundBuilder=new SoundPool.Builder();
	        SoundBuilder.setAudioAttributes(AudioAttrBuilder.build());
	        SoundBuilder.setMaxStreams(6);
	        Sound=SoundBuilder.build();
        }
		// load returns sound IDs; play returns separate stream IDs, which stop takes.
		Kick=Sound.load(context,R.raw.kick,2);
		Bounce=Sound.load(context,R.raw.bounce,1);
		Whistle=Sound.load(context, R.raw.whistle, 3);
		Goal=Sound.load(context, R.raw.goal3, 4);
		Won=Sound.load(context, R.raw.won, 5);
		Lost=Sound.load(context, R.raw.lost, 6);
	}
	
	public void PlayKick()
	{   Sound.stop(BounceStream);
		// Arguments are left and right volume, priority, loop count 0 (play once) and rate 1
		// (normal speed).
		KickStream=Sound.play(Kick,1,1,1,0,1);
	}
	
	public void PlayBounce()
	{   BounceStream=Sound.play(Bounce,0.7f,0.7f,1,0,1);
	}
	
	public void PlayWhistle()
	{   Sound.stop(BounceStream);
        Sound.stop(KickStream);
		WhistleStream=Sound.play(Whistle,1,1,1,0,1);
	}
	
	public void PlayGoal()
	{   Sound.stop(WhistleStream);
        Sound.stop(BounceStream);
        Sound.stop(KickStream);
		GoalStream=Sound.play(Goal,1,1,1,0,1);
	}
	
	public void PlayWon()
	{   Sound.stop(WhistleStream);
        Sound.stop(BounceStream);
        Sound.stop(KickStream);
		WonStream=Sound.play(Won,1,1,1,0,1);
	}
	
	public void PlayLost()
	{   Sound.stop(WhistleStream);
        Sound.stop(BounceStream);
        Sound.stop(KickStream);
		LostStream=Sound.play(Lost,1,1,1,0,1);
	}
	
	public void ClearMemory()
	{   Sound.stop(BounceStream);
        Sound.stop(KickStream);
        Sound.stop(GoalStream);
        Sound.stop(WhistleStream);
        Sound.stop(LostStream);
        Sound.stop(WonStream);
        Sound.unload(Bounce);
        Sound.unload(Kick);
        Sound.unload(Goal);
        Sound.unload(Whistle);
        Sound.unload(Lost);
        Sound.unload(Won);
        Sound.release();
	}
	
}
