/*
 * Defines the player service's remote calls and their Binder plumbing. A caller gets an
 * ITingShuoPlayer from asInterface, which returns the Stub directly when it lives in this process
 * and otherwise wraps the binder in a Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel, sends them with a transaction code, and reads back an exception marker
 * and the result. Stub.onTransact reads them in the same order, calls the implementation and
 * writes the reply, so both sides must agree on DESCRIPTOR, the codes and the argument order of
 * every call.
 */
package cn.dorlavik.tingshuo.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the player service (TingShuoPlayerService), implemented by TingShuoPlayer.
 * Client and service normally share one process, so asInterface returns the Stub itself; the
 * Proxy carries the calls when the binder comes from another process.
 */
public interface ITingShuoPlayer extends IInterface {

    /**
     * Service side: a subclass supplies the nineteen methods, and this class turns incoming
     * transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements ITingShuoPlayer {

        /** Equal to TingShuoPlayer.PLAYERSERVICE_ACTION, the action the service is bound with. */
        private static final String DESCRIPTOR = "cn.dorlavik.tingshuo.player.ITingShuoPlayer";

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION (1), so playNetworkUrl is 1 and
         * setFmVolume is 19. A peer built with different numbering would run the wrong method, so
         * appending new codes keeps the existing ones stable.
         */
        static final int TRANSACTION_playNetworkUrl = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_playNetworkUrl2 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_playLocalMusic = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_playFmRadio = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_seek = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getPlayType = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getPlayStatus = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getVolume = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_turnOnRadio = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_tuneRadio = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_turnOffRadio = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_seekFmList = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_cancelSeekFm = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setFmVolume = IBinder.FIRST_CALL_TRANSACTION + 18;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
            // object itself, which is what lets asInterface skip the Proxy in-process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when one with a matching descriptor is
         * found, and a new Proxy for any other binder. In the local case, calls are plain Java
         * calls with no Parcel copying.
         */
        public static ITingShuoPlayer asInterface(IBinder remoteObject) {
            if (remoteObject == null) {
                return null;
            }
            // queryLocalInterface yields the object given to attachInterface when the binder lives
            // in this process and its descriptor matches; otherwise it yields null.
            IInterface iface = remoteObject.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards against a local object registered under this descriptor
            // that does not implement the interface.
            if ((iface != null) && iface instanceof ITingShuoPlayer) {
                return (ITingShuoPlayer) iface;
            }
            // A new Proxy is made on each call; it holds only the binder, so several proxies for
            // one binder behave the same.
            return new Proxy(remoteObject);
        }

        /**
         * The Stub is its own binder, unlike the Proxy, whose asBinder returns the remote one.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads the arguments in the order its Proxy method writes them, and writes
         * writeNoException before the result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every handled case returns true after filling the reply; a code not listed falls
            // through the switch to the superclass.
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR; there is no token
                // check here, because that query carries no interface token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_playNetworkUrl:
                {
                    // enforceInterface reads the token the Proxy wrote with writeInterfaceToken
                    // and throws SecurityException on a mismatch, so a caller speaking another
                    // interface cannot reach playNetworkUrl. It also moves the Parcel past the
                    // token so the url is read next.
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    int result = playNetworkUrl(url);
                    // writeNoException must come before the result, because the Proxy's
                    // readException consumes that marker before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_playNetworkUrl2:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    // Read after the url to match the order in which Proxy.playNetworkUrl2 writes
                    // url, then position; swapping the reads would misread the bytes.
                    long position = data.readLong();
                    int result = playNetworkUrl2(url, position);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_playLocalMusic:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String path = data.readString();
                    int result = playLocalMusic(path);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_playFmRadio:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The frequency is passed through as received; neither side of the call checks
                    // its range.
                    int frequency = data.readInt();
                    int result = playFmRadio(frequency);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_pause:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Calls without a result still write the no-exception marker, because the
                    // Proxy calls readException on every reply.
                    pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seek:
                {
                    data.enforceInterface(DESCRIPTOR);
                    long position = data.readLong();
                    seek(position);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop:
                {
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentPosition:
                {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getCurrentPosition();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getDuration:
                {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getDuration();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getPlayType:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPlayType();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getPlayStatus:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPlayStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVolume:
                {
                    data.enforceInterface(DESCRIPTOR);
                    float result = getVolume();
                    reply.writeNoException();
                    // A float result travels as writeFloat/readFloat, which keeps the exact value
                    // across the call.
                    reply.writeFloat(result);
                    return true;
                }
                case TRANSACTION_setVolume:
                {
                    data.enforceInterface(DESCRIPTOR);
                    float volume = data.readFloat();
                    setVolume(volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_turnOnRadio:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int frequency = data.readInt();
                    boolean result = turnOnRadio(frequency);
                    reply.writeNoException();
                    // Sent as an int, 1 for true and 0 for false; the Proxy treats any nonzero
                    // value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_tuneRadio:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int frequency = data.readInt();
                    tuneRadio(frequency);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_turnOffRadio:
                {
                    data.enforceInterface(DESCRIPTOR);
                    turnOffRadio();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seekFmList:
                {
                    data.enforceInterface(DESCRIPTOR);
                    seekFmList();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSeekFm:
                {
                    data.enforceInterface(DESCRIPTOR);
                    cancelSeekFm();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setFmVolume:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Read as an int, matching Proxy.setFmVolume's writeInt.
                    int vol = data.readInt();
                    setFmVolume(vol);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes outside this interface, such as the framework's built-in ones, go to Binder's
            // default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side for a binder in another process: each method marshals its call into a
         * synchronous transaction and unmarshals the reply, so a call blocks until the service's
         * method returns.
         */
        private static class Proxy implements ITingShuoPlayer {

            /**
             * The remote binder that every transaction goes to; asBinder hands it out unchanged.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public int playNetworkUrl(String url) throws RemoteException {
                // Parcels come from a shared pool and are returned by recycle in the finally
                // block, so they go back even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because Stub.onTransact checks it with
                    // enforceInterface before reading any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    // Flags 0 make the call synchronous, so the reply is filled when transact
                    // returns.
                    mRemote.transact(TRANSACTION_playNetworkUrl, data, reply, 0);
                    // Rethrows an exception that the service side wrote into the reply; when it
                    // wrote writeNoException, nothing is thrown and the result follows.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int playNetworkUrl2(String url, long position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    // Written after the url to match the read order in the Stub's playNetworkUrl2
                    // case.
                    data.writeLong(position);
                    mRemote.transact(TRANSACTION_playNetworkUrl2, data, reply, 0);
                    reply.readException();
                    // Read only after readException has confirmed success, so the int is the
                    // result rather than error data.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int playLocalMusic(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    mRemote.transact(TRANSACTION_playLocalMusic, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int playFmRadio(int frequency) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(frequency);
                    mRemote.transact(TRANSACTION_playFmRadio, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token; the Stub's pause case reads nothing after
                    // enforceInterface.
                    mRemote.transact(TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void seek(long position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(position);
                    mRemote.transact(TRANSACTION_seek, data, reply, 0);
                    // Needed even with no result: it surfaces a remote exception and consumes the
                    // marker the Stub wrote.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long getCurrentPosition() throws RemoteException {
                // Each call obtains its own pair of parcels, so concurrent calls through one Proxy
                // do not share buffers.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurrentPosition, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long getDuration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDuration, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int getPlayType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPlayType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int getPlayStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPlayStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public float getVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getVolume, data, reply, 0);
                    reply.readException();
                    // Reads a float because the Stub's getVolume case writes one with writeFloat.
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setVolume(float volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeFloat(volume);
                    mRemote.transact(TRANSACTION_setVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean turnOnRadio(int frequency) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(frequency);
                    mRemote.transact(TRANSACTION_turnOnRadio, data, reply, 0);
                    reply.readException();
                    // Decodes the Stub's 1/0 int, so any nonzero value yields true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void tuneRadio(int frequency) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(frequency);
                    mRemote.transact(TRANSACTION_tuneRadio, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void turnOffRadio() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_turnOffRadio, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void seekFmList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_seekFmList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void cancelSeekFm() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cancelSeekFm, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setFmVolume(int vol) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as an int, unlike setVolume's float; both go to the implementation
                    // unchanged.
                    data.writeInt(vol);
                    mRemote.transact(TRANSACTION_setFmVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Each method below is tied to its transaction code by name in the Stub and Proxy, not by its
     * position here; the int result is passed back unchanged.
     */
    public int playNetworkUrl(String url) throws RemoteException;

    /**
     * Like playNetworkUrl with a long position added; on the wire, the url comes first, then the
     * position.
     */
    public int playNetworkUrl2(String url, long position) throws RemoteException;

    /**
     * Sends only the path string; the int result comes back as the service returned it.
     */
    public int playLocalMusic(String path) throws RemoteException;

    /**
     * The frequency int is carried unchanged; this call has its own code, separate from
     * turnOnRadio and tuneRadio.
     */
    public int playFmRadio(int frequency) throws RemoteException;

    /**
     * pause and stop send only the interface token and read only the exception marker.
     */
    public void pause() throws RemoteException;

    /**
     * No conversion or check is applied to the long position on either side.
     */
    public void seek(long position) throws RemoteException;

    public void stop() throws RemoteException;

    /**
     * Long results, here and in getDuration, are written with writeLong and read with readLong.
     */
    public long getCurrentPosition() throws RemoteException;

    public long getDuration() throws RemoteException;

    /**
     * The int codes returned here and by getPlayStatus pass through with no mapping in this
     * interface.
     */
    public int getPlayType() throws RemoteException;

    public int getPlayStatus() throws RemoteException;

    /**
     * Float volume travels with writeFloat and readFloat, and neither side clamps it.
     */
    public float getVolume() throws RemoteException;

    public void setVolume(float volume) throws RemoteException;

    /**
     * The only call returning a boolean, encoded on the wire as an int.
     */
    public boolean turnOnRadio(int frequency) throws RemoteException;

    public void tuneRadio(int frequency) throws RemoteException;

    /**
     * turnOffRadio takes and returns nothing; its reply carries only the exception marker.
     */
    public void turnOffRadio() throws RemoteException;

    /**
     * seekFmList and cancelSeekFm carry no arguments and no result, but they still wait for the
     * reply.
     */
    public void seekFmList() throws RemoteException;

    public void cancelSeekFm() throws RemoteException;

    /**
     * Takes an int volume, separate from setVolume's float, with its own code 18 past
     * FIRST_CALL_TRANSACTION.
     */
    public void setFmVolume(int vol) throws RemoteException;
}
