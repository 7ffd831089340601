/*
 * Stand-in for Google Play's in-app billing service interface (not served here), written by hand
 * in the shape an AIDL compiler gives: the interface, a Stub for the service side and a Proxy that
 * carries the calls across processes. Bundles answer with "RESPONSE_CODE" (0 is OK) and the keys
 * IabHelper reads.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Declares four methods; Google Play's own billing interface also has others, such as
 * getSkuDetails.
 */
public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** Owned items: "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST", "INAPP_CONTINUATION_TOKEN". */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** On success "BUY_INTENT", a PendingIntent for the buy screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_isBillingSupported || code > TRANSACTION_consumePurchase) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            Object result;
            switch (code) {
            case TRANSACTION_isBillingSupported:
                result = isBillingSupported(apiVersion, packageName, data.readString());
                break;
            case TRANSACTION_getPurchases:
                result = getPurchases(apiVersion, packageName, data.readString(), data.readString());
                break;
            case TRANSACTION_getBuyIntent:
                result = getBuyIntent(apiVersion, packageName, data.readString(), data.readString(), data.readString());
                break;
            default:
                result = consumePurchase(apiVersion, packageName, data.readString());
            }
            reply.writeNoException();
            if (code == TRANSACTION_getPurchases || code == TRANSACTION_getBuyIntent) {
                // Bundles go by writeBundle and readBundle here, which differs from what
                // AIDL-generated code writes: a presence flag followed by writeToParcel.
                reply.writeBundle((Bundle) result);
            } else {
                reply.writeInt((Integer) result);
            }
            return true;
        }

        private static class Proxy implements IInAppBillingService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends apiVersion, packageName and the string arguments; returns the reply, read past the exception header. */
            private Parcel call(int code, int apiVersion, String packageName, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static int readInt(Parcel reply) {
                int value = reply.readInt();
                reply.recycle();
                return value;
            }

            private static Bundle readBundle(Parcel reply) {
                Bundle value = reply.readBundle(Stub.class.getClassLoader());
                reply.recycle();
                return value;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                return readInt(call(TRANSACTION_isBillingSupported, apiVersion, packageName, type));
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                return readBundle(call(TRANSACTION_getPurchases, apiVersion, packageName, type, continuationToken));
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                return readBundle(call(TRANSACTION_getBuyIntent, apiVersion, packageName, sku, type, developerPayload));
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                return readInt(call(TRANSACTION_consumePurchase, apiVersion, packageName, purchaseToken));
            }
        }
    }
}
