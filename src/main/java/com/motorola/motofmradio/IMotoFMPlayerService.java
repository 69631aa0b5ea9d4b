/*
 * Defines the remote interface to a radio player service: power, tuning, seek and scan, volume and
 * mute, RDS data, audio routing, band and background mode. Stub is the service-side Binder: its
 * onTransact reads a numeric transaction code and arguments from a Parcel, calls the matching
 * abstract method, and writes the result back. Proxy is the client side: each method writes the
 * interface token and its arguments, sends them with the same transaction code, waits for the
 * reply, rethrows any reported exception and reads the result. Both sides must agree on the codes,
 * the descriptor, and the order and types of the values.
 */
package com.motorola.motofmradio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMotoFMPlayerService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IMotoFMPlayerService {
        
    	/**
    	 * Interface token. Each Proxy call writes it first, and each Stub case checks it with
    	 * enforceInterface, which throws SecurityException on a mismatch. It is also the key that
    	 * attachInterface and queryLocalInterface use, so both sides must hold exactly this
    	 * string.
    	 */
    	private static final java.lang.String DESCRIPTOR = "com.motorola.motofmradio.IMotoFMPlayerService";

        /** Used to identify the call getServiceStatus(). */
        static final int TRANSACTION_getServiceStatus = 1;

        /** Used to identify the call powerOn(). */
        static final int TRANSACTION_powerOn = 2;
        
        /** Used to identify the call powerOff(). */
        static final int TRANSACTION_powerOff = 3;

        /** Used to identify the call tune(). */
        static final int TRANSACTION_tune = 4;

        /** Used to identify the call seek(). */
        static final int TRANSACTION_seek = 5;

        /** Used to identify the call stopSeek(). */
        static final int TRANSACTION_stopSeek = 6;
        
        /** Used to identify the call scan(). */
        static final int TRANSACTION_scan = 7;
        
        /** Used to identify the call stopScan(). */
        static final int TRANSACTION_stopScan = 8;
        
        /** Used to identify the call setVolume(). */
        static final int TRANSACTION_setVolume = 9;
        
        /** Used to identify the call getVolume(). */
        static final int TRANSACTION_getVolume = 10;
        
        /** Used to identify the call setMute(). */
        static final int TRANSACTION_setMute = 11;
        
        /** Used to identify the call isMute(). */
        static final int TRANSACTION_isMute = 12;
        
        /** Used to identify the call isPowerOn(). */
        static final int TRANSACTION_isPowerOn = 13;
        
        /** Used to identify the call getRdsText(). */
        static final int TRANSACTION_getRdsText = 14;
        
        /** Used to identify the call getRdsValue(). */
        static final int TRANSACTION_getRdsValue = 15;
        
        /** Used to identify the call setAudioRouting(). */
        static final int TRANSACTION_setAudioRouting = 16;
        
        /** Used to identify the call getAudioRouting(). */
        static final int TRANSACTION_getAudioRouting = 17;
        
        /** Used to identify the call getAudioMode(). */
        static final int TRANSACTION_getAudioMode = 18;
        
        /** Used to identify the call getBand(). */
        static final int TRANSACTION_getBand = 19;
        
        /** Used to identify the call setBGMode(). */
        static final int TRANSACTION_setBGMode = 20;
        
        /** Used to identify the call ignoreRdsEvent(). */
        static final int TRANSACTION_ignoreRdsEvent = 21;

        /**
         * Constructor that binds itself as a local Binder object.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it. asInterface relies on that lookup to skip IPC when the caller is in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Retrieve the client-side remote Binder stub class, which
         * constructs a fully consumable object used to access the server.
         * A parameter to use to identify the server.
         */
        public static IMotoFMPlayerService asInterface(IBinder remoteObject) {
            // Stays null only when remoteObject is null; every other path assigns either the local
            // object or a new Proxy.
            IMotoFMPlayerService object = null;

            // A null binder, such as one from a service that has not connected yet, yields null
            // rather than a Proxy around nothing.
            if (remoteObject == null) {
                return null;
            }
            
            // A non-null result means the binder is a Stub living in this process that was
            // registered under the same descriptor.
            IInterface iface = remoteObject.queryLocalInterface(DESCRIPTOR);
            
            // In the local case, calls go straight to the implementation with no Parcel, so its
            // exceptions reach the caller directly instead of through readException. Otherwise a
            // Proxy wraps the binder, and each call becomes a transaction.
            if ((iface != null) && iface instanceof IMotoFMPlayerService) {
                //found local binder implementation
                object = (IMotoFMPlayerService) iface;
                
            } else {
                //not in the same process, used IPC mechanism
                object = new Proxy(remoteObject);
            }
              
            // A new Proxy is built on every call for a remote binder, so two calls with the same
            // binder return distinct but equivalent wrappers.
            return object;            
        }
        
        /**
         * The Stub is itself the Binder, so it returns itself; Proxy instead returns the remote
         * binder it wraps.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming transaction. Each known case checks the token, reads the
         * arguments in the order Proxy wrote them, calls the implementation, writes a no-exception
         * header, and then writes the result if the method has one. It returns true for every code
         * handled here; any other code is passed to Binder, whose answer is returned. Exceptions
         * thrown by the implementation are not caught in this method.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean retVal = true;
            switch (code) {
                // Answers a descriptor query. No interface token precedes this request, so
                // enforceInterface is not called here.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                }
                break;

                case TRANSACTION_getServiceStatus:
                {
                    // Must come before any read, because the token sits at the head of the parcel;
                    // reading arguments first would misalign every value that follows.
                    data.enforceInterface(DESCRIPTOR);
                    int result = getServiceStatus();
                    // The no-exception header has to precede the result, because Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();                    
                    reply.writeInt(result);
                }
                break;
                
                case TRANSACTION_powerOn:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = powerOn();
                    reply.writeNoException();                    
                    // A boolean travels as an int: 1 for true, 0 for false. Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_powerOff:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = powerOff();
                    reply.writeNoException();                    
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_tune:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The frequency arrives as a raw int and is handed to tune unchanged; this
                    // layer does no range check.
                    int freq = data.readInt();
                    boolean result = tune(freq);
                    reply.writeNoException();                    
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_seek:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The two ints are read in the order Proxy wrote them, direction first and
                    // then stepSize. For example, data holding 1 then 5 calls seek(1, 5). Swapping
                    // these reads would silently swap the arguments.
                    int direction = data.readInt();
                    int stepSize = data.readInt();
                    boolean result = seek(direction, stepSize);
                    reply.writeNoException();                    
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_stopSeek:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = stopSeek();
                    reply.writeNoException();                    
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_scan:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = scan();
                    reply.writeNoException();                    
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_stopScan:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = stopScan();
                    reply.writeNoException();                    
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_setVolume:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int volume = data.readInt();
                    boolean result = setVolume(volume);
                    reply.writeNoException();                    
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_getVolume:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getVolume();
                    reply.writeNoException();                    
                    reply.writeInt(result);
                }
                break;
                
                case TRANSACTION_setMute:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The mute flag is an int here, not a boolean, so whatever value the client
                    // sent, for example 2, reaches setMute unchanged rather than being reduced to
                    // 0 or 1.
                    int mute = data.readInt();
                    boolean result = setMute(mute);
                    reply.writeNoException();                    
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_isMute:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isMute();
                    reply.writeNoException();                    
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_isPowerOn:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isPowerOn();
                    reply.writeNoException();                    
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_getRdsText:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The event selector is passed straight through; the meaning of each value is
                    // left to the implementation.
                    int rdsEvent = data.readInt();
                    String result = getRdsText(rdsEvent);
                    reply.writeNoException();                    
                    // writeString also accepts null, and Proxy's readString then returns null to
                    // the client.
                    reply.writeString(result);
                }
                break;
                
                case TRANSACTION_getRdsValue:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int rdsEvent = data.readInt();
                    int result = getRdsValue(rdsEvent);
                    reply.writeNoException();                    
                    reply.writeInt(result);
                }
                break;
                
                case TRANSACTION_setAudioRouting:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int output = data.readInt();
                    boolean result = setAudioRouting(output);
                    reply.writeNoException();                    
                    reply.writeInt(result ? 1 : 0);
                }
                break;
                
                case TRANSACTION_getAudioRouting:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getAudioRouting();
                    reply.writeNoException();                    
                    reply.writeInt(result);
                }
                break;
                
                case TRANSACTION_getAudioMode:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getAudioMode();
                    reply.writeNoException();                    
                    reply.writeInt(result);
                }
                break;
                
                case TRANSACTION_getBand:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getBand();
                    reply.writeNoException();                    
                    reply.writeInt(result);
                }
                break;
                
                case TRANSACTION_setBGMode:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Decodes the flag as any non-zero int meaning true, matching how Proxy
                    // encodes it as 1 or 0.
                    boolean bgmode = data.readInt() != 0;
                    setBGMode(bgmode);
                    // Nothing follows the header, but it is still written so the waiting client's
                    // readException succeeds and its call returns.
                    reply.writeNoException();                    
                }
                break;
                
                case TRANSACTION_ignoreRdsEvent:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean ignore = data.readInt() != 0;
                    ignoreRdsEvent(ignore);
                    reply.writeNoException();                    
                }
                break;
                
                default:
                {
                    // Codes outside 1 to 21 and INTERFACE_TRANSACTION fall to Binder, which
                    // handles its own system codes. Its return value tells the driver whether the
                    // code was recognized.
                    retVal = super.onTransact(code, data, reply, flags);
                }
            }
            return retVal;
        }

        /**
         * Proxy implementation of IMotoFMPlayerService, which allows access to a remote
         * process.
         */
        private static class Proxy implements IMotoFMPlayerService {

            /**
             * Handle to the service's binder in another process; every call goes through it. It is
             * set once by the constructor.
             */
            private IBinder mRemote;

            /**
             * Only asInterface creates a Proxy, and only when the binder has no local
             * implementation.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, not the Proxy, so callers can link to its death
             * or pass it on.
             */
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not declared in IMotoFMPlayerService; it returns the same token that every call
             * writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public int getServiceStatus() throws RemoteException {
                // Both parcels come from the shared Parcel pool and are returned to it in the
                // finally block below.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make the call synchronous: the calling thread blocks until the
                    // service has run getServiceStatus and written its reply.
                    mRemote.transact(TRANSACTION_getServiceStatus, data, reply, 0);
                    // Rethrows any exception the service side recorded in the reply header; it
                    // must run before readInt, because the header comes first.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws; neither parcel may be used after this point.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            
            public boolean powerOn() throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_powerOn, data, reply, 0);
                    reply.readException();
                    // Any non-zero int becomes true. The initial false value is never returned on
                    // a failed call, because an exception skips the return.
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public boolean powerOff() throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_powerOff, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public boolean tune(int freq) throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the frequency after the token, which is the order in which Stub's
                    // tune case reads it.
                    data.writeInt(freq);
                    mRemote.transact(TRANSACTION_tune, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public boolean seek(int direction, int stepSize) throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // direction is written before stepSize to match the two reads in Stub's seek
                    // case; both ends must change together.
                    data.writeInt(direction);
                    data.writeInt(stepSize);
                    mRemote.transact(TRANSACTION_seek, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public boolean stopSeek() throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stopSeek, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public boolean scan() throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_scan, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public boolean stopScan() throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stopScan, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public boolean setVolume(int volume) throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(volume);
                    mRemote.transact(TRANSACTION_setVolume, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public int getVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getVolume, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            
            public boolean setMute(int mute) throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the int unchanged; setMute has no boolean encoding on this path.
                    data.writeInt(mute);
                    mRemote.transact(TRANSACTION_setMute, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public boolean isMute() throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isMute, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public boolean isPowerOn() throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isPowerOn, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public String getRdsText(int event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(event);
                    mRemote.transact(TRANSACTION_getRdsText, data, reply, 0);
                    reply.readException();
                    // May return null if the service's getRdsText produced null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            
            public int getRdsValue(int event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(event);
                    mRemote.transact(TRANSACTION_getRdsValue, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            
            public boolean setAudioRouting(int output) throws RemoteException {
                boolean status = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(output);
                    mRemote.transact(TRANSACTION_setAudioRouting, data, reply, 0);
                    reply.readException();
                    status = reply.readInt() != 0 ? true : false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return status;
            }
            
            public int getAudioRouting() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAudioRouting, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return result;
            }
            
            public int getAudioMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAudioMode, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            
            public int getBand() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int band;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getBand, data, reply, 0);
                    reply.readException();
                    band = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return band;
            }
            
            public void setBGMode(boolean bgmode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the flag as 1 or 0; Stub decodes any non-zero value as true.
                    data.writeInt(bgmode ? 1 : 0);
                    // There is no result, yet the call is still synchronous and waits for the
                    // reply, so the mode has been applied by the time this returns.
                    mRemote.transact(TRANSACTION_setBGMode, data, reply, 0);
                    // The reply holds only the exception header, and reading it lets a failure on
                    // the service side reach the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            public void ignoreRdsEvent(boolean ignore) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same 1-or-0 boolean encoding as setBGMode, decoded by Stub as non-zero
                    // meaning true.
                    data.writeInt(ignore ? 1 : 0);
                    mRemote.transact(TRANSACTION_ignoreRdsEvent, data, reply, 0);
                    // The reply carries only the header, so a service-side exception is the only
                    // thing this call can surface.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
    
    /**
     * Each method below can throw RemoteException when reached through Proxy, for example if the
     * service process dies mid-call. A same-process Stub is called directly instead.
     */
    public int getServiceStatus() throws RemoteException;

    public boolean powerOn() throws RemoteException;
    
    public boolean powerOff() throws RemoteException;
    
    /**
     * The int crosses the process boundary unchanged; any units or range checks belong to the
     * implementation.
     */
    public boolean tune(int frequency) throws RemoteException;
    
    public boolean seek(int direction, int stepSize) throws RemoteException;
    
    public boolean stopSeek() throws RemoteException;
    
    public boolean scan() throws RemoteException;
    
    public boolean stopScan() throws RemoteException;
    
    public boolean setVolume(int volume) throws RemoteException;
    
    public int getVolume() throws RemoteException;
    
    /**
     * Takes an int rather than a boolean, and both Stub and Proxy pass it through without
     * normalizing it.
     */
    public boolean setMute(int mute) throws RemoteException;
    
    public boolean isMute() throws RemoteException;
    
    public boolean isPowerOn() throws RemoteException;
    
    /**
     * Returns the string written by the service, which may be null.
     */
    public String getRdsText(int event) throws RemoteException;
    
    public int getRdsValue(int event) throws RemoteException;
    
    public boolean setAudioRouting(int output) throws RemoteException;
    
    public int getAudioRouting() throws RemoteException;
    
    public int getAudioMode() throws RemoteException;
    
    public int getBand() throws RemoteException;
    
    /**
     * A void call: it returns no value, but through Proxy it still waits for the service to
     * finish.
     */
    public void setBGMode(boolean bgmode) throws RemoteException;
    
    /**
     * Void and synchronous like setBGMode; the flag travels as 1 or 0.
     */
    public void ignoreRdsEvent(boolean ignore) throws RemoteException;
}
