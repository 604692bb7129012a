/*
 * Binder interface with two string queries, getPackageName and getSignature. The nested Stub is
 * the service side: a subclass implements the two methods. Its onTransact reads each incoming call
 * code, checks the caller's interface token, calls the matching method and writes a no-exception
 * marker followed by the result. Unknown codes fall through to Binder's default handling.
 */
package com.sina.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteSSO extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements RemoteSSO {

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object as the local implementation under the descriptor, so
            // queryLocalInterface in the same process can return it directly.
            this.attachInterface(this, "com.sina.sso.RemoteSSO");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            // Lets a client confirm which interface this binder speaks.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.sina.sso.RemoteSSO");
                return true;
            }
            case TRANSACTION_getPackageName: {
                // enforceInterface throws SecurityException when the request does not start with
                // this descriptor.
                data.enforceInterface("com.sina.sso.RemoteSSO");
                java.lang.String _result = this.getPackageName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getSignature: {
                data.enforceInterface("com.sina.sso.RemoteSSO");
                java.lang.String _result = this.getSignature();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            }
            // Codes this stub does not recognise are left to Binder, which handles its own
            // built-in transactions.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The caller must use these same codes: the first user code for getPackageName and the
         * next one for getSignature.
         */
        static final int TRANSACTION_getPackageName = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getSignature = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public java.lang.String getPackageName() throws RemoteException;

    public java.lang.String getSignature() throws RemoteException;
}
