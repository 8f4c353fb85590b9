/*
 * When a custom tabs service connects, sends one raw binder transaction through the service proxy,
 * then publishes the client through the companion's static fields and calls prepareSession. The
 * companion's client, session and lock are shared by every instance, and disconnection clears none
 * of them.
 */
package unnamed

import android.content.ComponentName
import android.os.Parcel
import android.os.RemoteException

import java.util.concurrent.locks.ReentrantLock

class BrowserServiceConnection : TabsServiceConnectionBase() {
    override fun onTabsServiceConnected(name: ComponentName, newClient: TabsClient) {
        try {
            val service = newClient.service as TabsServiceProxy
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                // Raw binder call with transaction code 2 and a zero argument.
                data.writeInterfaceToken("android.support.customtabs.ICustomTabsService")
                data.writeLong(0L)
                if (!service.remote.transact(2, data, reply, 0)) {
                    TabsServiceStub.fallbackCode
                }
                reply.readException()
                reply.readInt()
            } finally {
                reply.recycle()
                data.recycle()
            }
        } catch (e: RemoteException) {
            // the client is kept even when the call fails
        }
        client = newClient
        // prepareSession runs only after client has been stored.
        CustomTabsHelper.prepareSession()
    }

    /**
     * Leaves client and session as they were.
     */
    override fun onServiceDisconnected(componentName: ComponentName) {
    }

    companion object {
        @JvmField
        var client: TabsClient? = null

        @JvmField
        var session: TabsSession? = null

        @JvmField
        val lock = ReentrantLock()
    }
}
