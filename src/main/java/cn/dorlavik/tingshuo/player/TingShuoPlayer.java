/*
 * Binder stub for ITingShuoPlayer that forwards every call to a TingShuoPlayerService it holds
 * only weakly. Each method dereferences the reference, delegates, and returns the service's result
 * unchanged. playNetworkUrl2 maps onto the two-argument playNetworkUrl with a position. The class
 * also declares broadcast action names and the PlayStatus and PlayType enums.
 */
package cn.dorlavik.tingshuo.player;

import android.os.RemoteException;

import java.lang.ref.WeakReference;

public class TingShuoPlayer extends ITingShuoPlayer.Stub {
	/**
	 * Weak, so holding this stub does not keep the service from being collected.
	 */
	private WeakReference<TingShuoPlayerService> sService;
	
	/**
	 * The bind action string is the interface's fully qualified name.
	 */
	public static final String PLAYERSERVICE_ACTION = "cn.dorlavik.tingshuo.player.ITingShuoPlayer";
	public static final String META_CHANGED = "cn.dorlavik.tingshuo.player.metachanged";
	public static final String PLAYSTATE_CHANGED = "cn.dorlavik.tingshuo.player.playstatechanged";
	public static final String SEEK_FM_STATION_COMPLETE = "com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE";
	public static final String SEEK_SIGNLE_FREQUENCY = "com.andlisoft.playsync.player.SEEK_SIGNLE_FREQUENCY";
    public static final String SEEK_FM_ERROR="com.andlisoft.playsync.player.SEEK_FM_ERROR";

    public TingShuoPlayer(TingShuoPlayerService service){
        sService = new WeakReference<TingShuoPlayerService>(service);
    }

    public int playNetworkUrl(String url) throws RemoteException {
        return sService.get().playNetworkUrl(url);
    }
    
    public int playNetworkUrl2(String url, long position) throws RemoteException {
        // This is the same service method as playNetworkUrl, overloaded with a position argument.
        return sService.get().playNetworkUrl(url, position);
    }
    
    public int playLocalMusic(String path) throws RemoteException {
        return sService.get().playLocalMusic(path);
    }
    
    public int playFmRadio(int frequency) throws RemoteException {
        return sService.get().playFmRadio(frequency);
    }
    
    public void pause() throws RemoteException {
        sService.get().pause();
    }
    
    public void seek(long position) throws RemoteException {
        sService.get().seek(position);
    }
    
    public void stop() throws RemoteException {
        sService.get().stop();
    }
    
    public long getCurrentPosition() throws RemoteException {
        return sService.get().getCurrentPosition();
    }

    public long getDuration() throws RemoteException {
        return sService.get().getDuration();
    }

    public int getPlayType() throws RemoteException {
        return sService.get().getPlayType();
    }

    public int getPlayStatus() throws RemoteException {
        return sService.get().getPlayStatus();
    }

    public float getVolume() throws RemoteException {
        return sService.get().getVolume();
    }

    public void setVolume(float volume) throws RemoteException {
        sService.get().setVolume(volume);
    }
    
    /**
     * Playback states run from idle through preparing, playing, seeking, buffering and paused to
     * stopped, with separate error states for prepare and play.
     */
    public enum PlayStatus {
    	idle,
    	preparing,
    	prepare_error,
    	play_error,
    	playing,
    	seeking,
    	played,
    	paused,
    	stoping,
    	stopped,
    	buffering
    }

    public enum PlayType {
    	has_timeline,
    	no_timeline
    }
    
	/**
	 * The FM radio controls below also delegate straight to the service, returning its result
	 * where the method has one.
	 */
	@Override
	public boolean turnOnRadio(int frequency) throws RemoteException {
		return sService.get().turnOnRadio(frequency);
	}

	@Override
	public void tuneRadio(int frequency) throws RemoteException {
		sService.get().tuneRadio(frequency);
	}

	@Override
	public void turnOffRadio() throws RemoteException {
		sService.get().turnOffRadio();
	}

	@Override
	public void seekFmList() throws RemoteException {
		sService.get().seekFmList();
	}

	@Override
	public void cancelSeekFm() throws RemoteException {
		sService.get().cancelSeekFm();
	}

	@Override
	public void setFmVolume(int vol) throws RemoteException {
		sService.get().setFmVolume(vol);
	}
}
