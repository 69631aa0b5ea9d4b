/*
 * Stand-in for MediaTek's FM radio service interface (bound as
 * com.mediatek.FMRadio/.FMRadioService), written in the AIDL pattern of
 * com.motorola.motofmradio.IMotoFMPlayerService. tune and powerUp take MHz (87.6); getFrequency,
 * initService and startScan use 100 kHz steps (876). The transaction codes follow the order of
 * the methods here; the vendor's own order is unknown.
 */
package com.mediatek.FMRadio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Defines the Binder contract for the FM radio service, with the same asInterface choice between
 * the Stub in this process and a Proxy. Arguments travel as an int (initService) or a float (tune,
 * powerUp), boolean answers as an int (1 true, 0 false), and startScan's stations as an int array.
 * In the Proxy, call hands back the reply Parcel still unread after readException so that callInt
 * or startScan can read it, and the caller must recycle it; call recycles the reply itself only
 * when something inside it throws. onTransact writes the getFrequency and startScan replies in
 * their own cases and returns early.
 */
public interface IFMRadioService extends IInterface {
	boolean isPowerUp() throws RemoteException;

	boolean isDeviceOpen() throws RemoteException;

	/** Sets the station to start on. */
	void initService(int currentStation) throws RemoteException;

	boolean openDevice() throws RemoteException;

	boolean powerDown() throws RemoteException;

	boolean closeDevice() throws RemoteException;

	boolean stopScan() throws RemoteException;

	boolean tune(float mhz) throws RemoteException;

	void resumeFMAudio() throws RemoteException;

	boolean powerUp(float mhz) throws RemoteException;

	int getFrequency() throws RemoteException;

	/** Scans the band; returns the stations found. */
	int[] startScan() throws RemoteException;

	public static abstract class Stub extends Binder implements IFMRadioService {
		private static final String DESCRIPTOR = "com.mediatek.FMRadio.IFMRadioService";
		static final int TRANSACTION_isPowerUp = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_isDeviceOpen = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_initService = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_openDevice = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_powerDown = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_closeDevice = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_tune = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_resumeFMAudio = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_powerUp = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_getFrequency = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_startScan = IBinder.FIRST_CALL_TRANSACTION + 11;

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
			if (code < TRANSACTION_isPowerUp || code > TRANSACTION_startScan) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			Boolean result = null;
			switch (code) {
			case TRANSACTION_isPowerUp: result = isPowerUp(); break;
			case TRANSACTION_isDeviceOpen: result = isDeviceOpen(); break;
			case TRANSACTION_initService: initService(data.readInt()); break;
			case TRANSACTION_openDevice: result = openDevice(); break;
			case TRANSACTION_powerDown: result = powerDown(); break;
			case TRANSACTION_closeDevice: result = closeDevice(); break;
			case TRANSACTION_stopScan: result = stopScan(); break;
			case TRANSACTION_tune: result = tune(data.readFloat()); break;
			case TRANSACTION_resumeFMAudio: resumeFMAudio(); break;
			case TRANSACTION_powerUp: result = powerUp(data.readFloat()); break;
			case TRANSACTION_getFrequency: {
				int freq = getFrequency();
				reply.writeNoException();
				reply.writeInt(freq);
				return true;
			}
			case TRANSACTION_startScan: {
				int[] stations = startScan();
				reply.writeNoException();
				reply.writeIntArray(stations);
				return true;
			}
			}
			reply.writeNoException();
			if (result != null) {
				reply.writeInt(result ? 1 : 0);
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

			/**
			 * Sends one call with an optional Integer or Float argument; returns the reply
			 * after its exception header. The caller recycles it.
			 */
			private Parcel call(int code, Object arg) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean ok = false;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (arg instanceof Integer) {
						data.writeInt((Integer) arg);
					} else if (arg instanceof Float) {
						data.writeFloat((Float) arg);
					}
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					ok = true;
					return reply;
				} finally {
					data.recycle();
					if (!ok) {
						reply.recycle();
					}
				}
			}

			private int callInt(int code, Object arg) throws RemoteException {
				Parcel reply = call(code, arg);
				try {
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}

			public boolean isPowerUp() throws RemoteException { return callInt(TRANSACTION_isPowerUp, null) != 0; }
			public boolean isDeviceOpen() throws RemoteException { return callInt(TRANSACTION_isDeviceOpen, null) != 0; }
			public void initService(int currentStation) throws RemoteException { call(TRANSACTION_initService, currentStation).recycle(); }
			public boolean openDevice() throws RemoteException { return callInt(TRANSACTION_openDevice, null) != 0; }
			public boolean powerDown() throws RemoteException { return callInt(TRANSACTION_powerDown, null) != 0; }
			public boolean closeDevice() throws RemoteException { return callInt(TRANSACTION_closeDevice, null) != 0; }
			public boolean stopScan() throws RemoteException { return callInt(TRANSACTION_stopScan, null) != 0; }
			public boolean tune(float mhz) throws RemoteException { return callInt(TRANSACTION_tune, mhz) != 0; }
			public void resumeFMAudio() throws RemoteException { call(TRANSACTION_resumeFMAudio, null).recycle(); }
			public boolean powerUp(float mhz) throws RemoteException { return callInt(TRANSACTION_powerUp, mhz) != 0; }
			public int getFrequency() throws RemoteException { return callInt(TRANSACTION_getFrequency, null); }

			public int[] startScan() throws RemoteException {
				Parcel reply = call(TRANSACTION_startScan, null);
				try {
					return reply.createIntArray();
				} finally {
					reply.recycle();
				}
			}
		}
	}
}
