/*
 * Stand-in for Huawei's FM radio service interface (bound as
 * com.huawei.android.FMRadio/.FMRadioService2), written in the AIDL pattern of
 * com.motorola.motofmradio.IMotoFMPlayerService. Frequencies are in 10 kHz steps (8760 = 87.6 MHz).
 * The transaction codes follow the order of the methods here; the vendor's own order is unknown.
 */
package com.huawei.android.FMRadio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFMRadioService extends IInterface {
	/** Powers the radio up. */
	void fmStart() throws RemoteException;

	/** Tunes to freq and plays it. */
	void fmPlay(int freq) throws RemoteException;

	void fmStop() throws RemoteException;

	int getCurrentFreq() throws RemoteException;

	/** True while the radio is on. */
	boolean getFMStatus() throws RemoteException;

	/** Tunes to the next station up or down. */
	void fmManualTune(boolean up) throws RemoteException;

	public static abstract class Stub extends Binder implements IFMRadioService {
		private static final String DESCRIPTOR = "com.huawei.android.FMRadio.IFMRadioService";
		static final int TRANSACTION_fmStart = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_fmPlay = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_fmStop = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getCurrentFreq = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getFMStatus = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_fmManualTune = IBinder.FIRST_CALL_TRANSACTION + 5;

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
			if (code < TRANSACTION_fmStart || code > TRANSACTION_fmManualTune) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			Integer result = null;
			switch (code) {
			case TRANSACTION_fmStart: fmStart(); break;
			case TRANSACTION_fmPlay: fmPlay(data.readInt()); break;
			case TRANSACTION_fmStop: fmStop(); break;
			case TRANSACTION_getCurrentFreq: result = getCurrentFreq(); break;
			case TRANSACTION_getFMStatus: result = getFMStatus() ? 1 : 0; break;
			case TRANSACTION_fmManualTune: fmManualTune(data.readInt() != 0); break;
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

			public void fmStart() throws RemoteException { call(TRANSACTION_fmStart, null, false); }
			public void fmPlay(int freq) throws RemoteException { call(TRANSACTION_fmPlay, freq, false); }
			public void fmStop() throws RemoteException { call(TRANSACTION_fmStop, null, false); }
			public int getCurrentFreq() throws RemoteException { return call(TRANSACTION_getCurrentFreq, null, true); }
			public boolean getFMStatus() throws RemoteException { return call(TRANSACTION_getFMStatus, null, true) != 0; }
			public void fmManualTune(boolean up) throws RemoteException { call(TRANSACTION_fmManualTune, up ? 1 : 0, false); }
		}
	}
}
