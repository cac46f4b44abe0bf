/*
 * Robolectric tests of BluetoothService's GATT client. Each test connects the service to the fixed
 * address and lets a shadow BluetoothGatt offer a chosen GATT service. It then drives the shadow's
 * callback and reads what the service broadcast or wrote. The custom shadow registered at class
 * level records calls that enable notifications and calls that write descriptors, and it can hold
 * a write open so that command queuing can be seen. setUp runs initialize before any test calls
 * connect. The connect helper reports the connection only after the offered service is in place.
 */
package com.raldenex.ryfibluetoothlibrary.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.raldenex.ryfibluetoothlibrary.receiver.RyfitBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothServiceTest.NotificationRecordingGatt.class)
public class BluetoothServiceTest {

	/**
	 * Robolectric's own BluetoothGatt shadow, which also remembers the notifications enabled and the
	 * descriptors written. With holdWrites set, a write stays in flight until the test completes it,
	 * and others are refused meanwhile, as Android does.
	 */
	@Implements(BluetoothGatt.class)
	public static class NotificationRecordingGatt extends ShadowBluetoothGatt {
		/**
		 * Holds the characteristics for which notification was switched on; calls that switch it
		 * off are not recorded.
		 */
		final List<BluetoothGattCharacteristic> notifying = new ArrayList<BluetoothGattCharacteristic>();
		final List<BluetoothGattDescriptor> descriptorsWritten = new ArrayList<BluetoothGattDescriptor>();
		/**
		 * Holds copies of each value accepted while holdWrites is set, in the order the service
		 * wrote them.
		 */
		final List<byte[]> heldWrites = new ArrayList<byte[]>();
		/**
		 * A test sets holdWrites. An accepted held write sets writeInFlight, and only the test
		 * clears it, which marks that write as finished.
		 */
		boolean holdWrites, writeInFlight;

		@Implementation
		@Override
		protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
			descriptorsWritten.add(descriptor);
			return super.writeDescriptor(descriptor);
		}

		@Implementation
		@Override
		protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
			if (!holdWrites)
				return super.writeCharacteristic(characteristic);
			if (writeInFlight)
				return false;
			// The value is cloned because the service may set a new value on the same
			// characteristic object for its next command.
			heldWrites.add(characteristic.getValue().clone());
			// This assigns and returns true in one step: the write is accepted, and it now blocks
			// the next one.
			return writeInFlight = true;
		}

		@Implementation
		@Override
		protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
			if (enabled)
				notifying.add(characteristic);
			return super.setCharacteristicNotification(characteristic, enabled);
		}
	}

	private static final String ADDRESS = "00:11:22:33:44:55";
	private Application app;
	private BluetoothService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// setupService creates the service and runs onCreate before initialize is called.
		service = Robolectric.setupService(BluetoothService.class);
		service.initialize(app);
	}

	@Test
	public void bindingGivesTheServiceItself() throws Exception {
		// The binder must hand back the very instance the test drives, so a client that binds
		// shares its state.
		assertSame(service, BluetoothServiceAidl.Stub.asInterface(service.onBind(new Intent()))
				.getBluetoothService());
	}

	@Test
	public void connectDiscoverReceiveAndDisconnect() {
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothService.UUID_NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
		// 0x2902 is the standard Client Characteristic Configuration descriptor, which the service
		// writes to switch notifications on at the scale.
		BluetoothGattDescriptor config = new BluetoothGattDescriptor(
				UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE);
		notify.addDescriptor(config);
		BluetoothGatt gatt = connect(scaleService(BluetoothService.UUID_SERVICE, notify));
		assertEquals(notify, ((NotificationRecordingGatt) shadowOf(gatt)).notifying.get(0));
		// The scale itself is told to notify, through its client configuration descriptor.
		assertEquals(List.of(config), ((NotificationRecordingGatt) shadowOf(gatt)).descriptorsWritten);
		// The descriptor value is set to the notification-enable bytes before it is written.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());

		notify.setValue(new byte[] { (byte) 0xFF, 0x0A });
		// This delivers a notification as the scale would send it, and the service turns it into
		// an ACTION_DATA_AVAILABLE broadcast.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, notify.getValue());
		shadowOf(gatt).notifyDisconnection(ADDRESS);

		// The broadcasts are checked in order: connected, then discovered, then data, then
		// disconnected.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(BluetoothService.ACTION_GATT_CONNECTED, sent.get(0).getAction());
		// The intent is limited to the app's own package.
		assertEquals(app.getPackageName(), sent.get(0).getPackage());
		assertEquals(BluetoothService.ACTION_GATT_SERVICES_DISCOVERED, sent.get(1).getAction());
		assertEquals(BluetoothService.ACTION_DATA_AVAILABLE, sent.get(2).getAction());
		// Each byte becomes two upper-case hex digits and a space, so 0xFF, 0x0A gives "FF 0A ".
		assertEquals("FF 0A ", sent.get(2).getStringExtra(BluetoothService.EXTRA_DATA));
		assertEquals(BluetoothService.ACTION_GATT_DISCONNECTED, sent.get(3).getAction());
		// No further broadcast is expected, for example none for the descriptor write.
		assertEquals(4, sent.size());
	}

	@Test
	public void otherServiceIsNotDiscovered() {
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothService.UUID_NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// Only the service UUID differs from the scale's, and that alone means no discovery
		// broadcast is sent.
		connect(scaleService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), notify));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals(BluetoothService.ACTION_GATT_CONNECTED, sent.get(0).getAction());
	}

	@Test
	public void writesCommandsOnlyWhenAllowedAndConnected() {
		BluetoothGatt gatt = connect(scaleService(BluetoothService.UUID_SERVICE,
				new BluetoothGattCharacteristic(BluetoothService.UUID_NOTIFY,
						BluetoothGattCharacteristic.PROPERTY_WRITE, 0)));
		// The merchant key is not verified and the network is up: nothing is written.
		service.WriteValue("FF7F");
		// getLatestWrittenBytes stays null as long as no characteristic write has reached the
		// shadow.
		assertNull(shadowOf(gatt).getLatestWrittenBytes());

		// With the default network inactive, the service is expected to write.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setDefaultNetworkActive(false);
		service.WriteValue("FF7F");
		assertArrayEquals(new byte[] { (byte) 0xFF, 0x7F }, shadowOf(gatt).getLatestWrittenBytes());
		// Each argument gives one byte. "FF", "A5" and "41" are expected as hex, "60" as decimal
		// 60, which is 0x3C, and "5" as 0x05.
		service.WriteValue("FF", "A5", "60", "5", "41");
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xA5, 0x3C, 0x05, 0x41 },
				shadowOf(gatt).getLatestWrittenBytes());

		// Once the link is disconnected, WriteValue sends nothing, so the last written bytes stay
		// those of the previous command.
		shadowOf(gatt).notifyDisconnection(ADDRESS);
		service.WriteValue("0000");
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xA5, 0x3C, 0x05, 0x41 },
				shadowOf(gatt).getLatestWrittenBytes());
	}

	@Test
	public void commandsSentTogetherAreWrittenInTurn() {
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothService.UUID_NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
		BluetoothGatt gatt = connect(scaleService(BluetoothService.UUID_SERVICE, notify));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setDefaultNetworkActive(false);
		NotificationRecordingGatt scale = (NotificationRecordingGatt) shadowOf(gatt);
		// From here the shadow accepts one write and refuses the others until writeInFlight is
		// cleared.
		scale.holdWrites = true;
		service.WriteValue("0102");
		service.WriteValue("0304");
		// Only the first command has reached the scale; the second waits for the first write's
		// callback.
		assertEquals(1, scale.heldWrites.size());

		// This must be cleared before the callback, or the shadow would refuse the service's next
		// write.
		scale.writeInFlight = false;
		// Reporting the first write as done is what makes the service send the queued command.
		scale.getGattCallback().onCharacteristicWrite(gatt, notify, BluetoothGatt.GATT_SUCCESS);
		assertArrayEquals(new byte[] { 0x01, 0x02 }, scale.heldWrites.get(0));
		assertArrayEquals(new byte[] { 0x03, 0x04 }, scale.heldWrites.get(1));
	}

	@Test
	public void connectionIsReleasedWhenTheLinkDropsOrTheServiceIsDestroyed() {
		BluetoothGattService offered = scaleService(BluetoothService.UUID_SERVICE,
				new BluetoothGattCharacteristic(BluetoothService.UUID_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
		BluetoothGatt dropped = connect(offered);
		// 8 is the supervision timeout that a scale going out of range gives.
		shadowOf(dropped).getGattCallback().onConnectionStateChange(dropped, 8, BluetoothProfile.STATE_DISCONNECTED);
		// An unexpected drop must close the connection, not just report it.
		assertTrue(shadowOf(dropped).isClosed());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(BluetoothService.ACTION_GATT_DISCONNECTED, sent.get(sent.size() - 1).getAction());

		// Connecting again opens a new BluetoothGatt on the same device, and the helper picks the
		// newest one.
		BluetoothGatt open = connect(offered);
		// onDestroy must close a connection that is still open.
		service.onDestroy();
		assertTrue(shadowOf(open).isClosed());
	}

	@Test
	public void receiverPassesEachActionToItsListener() {
		final List<String> calls = new ArrayList<String>();
		RyfitBroadcastReceiver receiver = new RyfitBroadcastReceiver(new RyfitBroadcastReceiver.BluetoothListening() {
			public void actionGattConnected(Context context, Intent intent) {
				calls.add("connected");
			}

			public void actionGattDisconnected(Context context, Intent intent) {
				calls.add("disconnected");
			}

			public void actionGattServicesDiscovered(Context context, Intent intent) {
				calls.add("discovered");
			}

			public void actionDataAvailable(Context context, Intent intent) {
				calls.add("data " + intent.getStringExtra(BluetoothService.EXTRA_DATA));
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothService.ACTION_GATT_CONNECTED);
		filter.addAction(BluetoothService.ACTION_GATT_DISCONNECTED);
		filter.addAction(BluetoothService.ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(BluetoothService.ACTION_DATA_AVAILABLE);
		// The receiver is not exported, so only broadcasts from within the app arrive, which
		// matches the service's package-limited intents.
		app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothService.UUID_NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		BluetoothGatt gatt = connect(scaleService(BluetoothService.UUID_SERVICE, notify));
		notify.setValue(new byte[] { 0x01 });
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, notify.getValue());
		shadowOf(gatt).notifyDisconnection(ADDRESS);
		// This calls the receiver directly with an action it does not handle; nothing must be
		// added to calls.
		receiver.onReceive(app, new Intent("com.raldenex.ryfibluetoothlibrary.le.OTHER"));
		// Registered receivers get the service's broadcasts only when the main looper runs, so
		// this idle delivers them.
		shadowOf(Looper.getMainLooper()).idle();

		// The listener methods run in the order the broadcasts were sent.
		assertEquals(List.of("connected", "discovered", "data 01 ", "disconnected"), calls);
	}

	private static BluetoothGattService scaleService(UUID uuid, BluetoothGattCharacteristic characteristic) {
		BluetoothGattService scale = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		scale.addCharacteristic(characteristic);
		return scale;
	}

	/** Connects the service to a scale that offers the given GATT service, and returns its connection. */
	private BluetoothGatt connect(BluetoothGattService offered) {
		service.connect(ADDRESS);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		// A device keeps every BluetoothGatt opened on it, and tests that connect twice need the
		// newest.
		BluetoothGatt gatt = gatts.get(gatts.size() - 1);
		// The service is added before the connection is reported. The service starts discovery on
		// connection, and the shadow reports only the services added by then.
		shadowOf(gatt).addDiscoverableService(offered);
		shadowOf(gatt).notifyConnection(ADDRESS);
		return gatt;
	}
}
