/*
 * Stand-in for HTC's FM radio service interface (bound as com.htc.fm/.FMRadioService), written in
 * the AIDL pattern of com.motorola.motofmradio.IMotoFMPlayerService. Frequencies are in kHz
 * (87600), except turnOn, which also takes 10 kHz steps (8760). getState: 1 on, 0 off, 3 busy.
 * The transaction codes follow the order of the methods here; the vendor's own order is unknown.
 */
package com.htc.fm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Defines the Binder contract for the FM radio service: callers wrap the service's IBinder with
 * Stub.asInterface, which returns the Stub itself when queryLocalInterface finds it in this
 * process and otherwise a Proxy. Each Proxy method writes the interface token and at most one int,
 * waits for the transaction, rethrows any exception the service wrote, and reads an int back only
 * for getState and getFrequency. On the service side, onTransact checks the token, calls the
 * matching abstract method and writes a reply int only for those two getters; unknown codes go to
 * Binder.
 */
public interface IFMRadioService extends IInterface {
	void play() throws RemoteException;

	void turnOn(int freq) throws RemoteException;

	void turnOff() throws RemoteException;

	int getState() throws RemoteException;

	int getFrequency() throws RemoteException;

	/** Tunes to the next station up. */
	void next() throws RemoteException;

	void pause() throws RemoteException;

	void scanChans(int mode) throws RemoteException;

	void setVolumeTx(int volume) throws RemoteException;

	void stopScan() throws RemoteException;

	void tune(int freq) throws RemoteException;

	public static abstract class Stub extends Binder implements IFMRadioService {
		private static final String DESCRIPTOR = "com.htc.fm.IFMRadioService";
		static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_turnOn = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_turnOff = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getFrequency = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_next = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_scanChans = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_setVolumeTx = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_tune = IBinder.FIRST_CALL_TRANSACTION + 10;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The local service itself when it lives in this process, else a proxy to it. */
		public static IFMRadioService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (iface instanceof IFMRadioService) {
				return (IFMRadioService) iface;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			if (code < TRANSACTION_play || code > TRANSACTION_tune) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			Integer result = null;
			switch (code) {
			case TRANSACTION_play: play(); break;
			case TRANSACTION_turnOn: turnOn(data.readInt()); break;
			case TRANSACTION_turnOff: turnOff(); break;
			case TRANSACTION_getState: result = getState(); break;
			case TRANSACTION_getFrequency: result = getFrequency(); break;
			case TRANSACTION_next: next(); break;
			case TRANSACTION_pause: pause(); break;
			case TRANSACTION_scanChans: scanChans(data.readInt()); break;
			case TRANSACTION_setVolumeTx: setVolumeTx(data.readInt()); break;
			case TRANSACTION_stopScan: stopScan(); break;
			case TRANSACTION_tune: tune(data.readInt()); break;
			}
			reply.writeNoException();
			if (result != null) {
				reply.writeInt(result);
			}
			return true;
		}

		private static class Proxy implements IFMRadioService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			/** Sends one call with an optional int argument; returns the int answer, or 0 if none is wanted. */
			private int call(int code, Integer arg, boolean wantReply) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (arg != null) {
						data.writeInt(arg);
					}
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return wantReply ? reply.readInt() : 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void play() throws RemoteException { call(TRANSACTION_play, null, false); }
			public void turnOn(int freq) throws RemoteException { call(TRANSACTION_turnOn, freq, false); }
			public void turnOff() throws RemoteException { call(TRANSACTION_turnOff, null, false); }
			public int getState() throws RemoteException { return call(TRANSACTION_getState, null, true); }
			public int getFrequency() throws RemoteException { return call(TRANSACTION_getFrequency, null, true); }
			public void next() throws RemoteException { call(TRANSACTION_next, null, false); }
			public void pause() throws RemoteException { call(TRANSACTION_pause, null, false); }
			public void scanChans(int mode) throws RemoteException { call(TRANSACTION_scanChans, mode, false); }
			public void setVolumeTx(int volume) throws RemoteException { call(TRANSACTION_setVolumeTx, volume, false); }
			public void stopScan() throws RemoteException { call(TRANSACTION_stopScan, null, false); }
			public void tune(int freq) throws RemoteException { call(TRANSACTION_tune, freq, false); }
		}
	}
}
