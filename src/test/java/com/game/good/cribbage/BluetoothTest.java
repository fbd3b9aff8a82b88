/*
 * Drives the app's Bluetooth play against a scripted peer through Robolectric's Bluetooth shadows.
 * connect walks through the Bluetooth dialog and the discoverable request, then has a fake device
 * connect to the app's server socket. Afterwards the test writes to that socket's input feeder and
 * reads its output sink. Messages go both ways as a byte length, a colon and the text; receive
 * polls for them while idling the main Looper, failing after 10 s. The tests cover an opening
 * played up to a lost connection, turning Bluetooth on and off, a wrong hello, a peer closing its
 * end, a cancelled connect, and malformed peer messages.
 */
package com.game.good.cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

/**
 * The Bluetooth game against a peer played through Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
public class BluetoothTest {
	Host host;
	Main main;
	BluetoothAdapter adapter;
	BluetoothSocket socket;
	OutputStream toApp;
	InputStream fromApp;

	@Before
	public void bluetooth() {
		// animation 4 lies outside the three speeds, so every motion ends on its first pass and
		// the tests run without waiting.
		Host.prefs("opponent", 2, "animation", 4, "confirm", false, "discoverable", 1);
		adapter = BluetoothAdapter.getDefaultAdapter();
		// With the adapter on, start leads to the Bluetooth dialog rather than an enable request.
		shadowOf(adapter).setEnabled(true);
	}

	@After
	public void end() throws InterruptedException {
		// host is null when a test fails before start.
		if (host != null) {
			host.end();
		}
	}

	void start() {
		host = new Host().start();
		main = host.main;
	}

	void send(String data) throws IOException {
		// The length counts bytes, so "ok" goes out as "2:ok".
		toApp.write((data.getBytes().length + ":" + data).getBytes());
		toApp.flush();
	}

	String receive() throws IOException, InterruptedException {
		// One deadline covers every byte of the message.
		long end = System.currentTimeMillis() + 10000;
		StringBuilder len = new StringBuilder();
		int c;
		// The digits before the colon give the length.
		while ((c = read(end)) != ':') {
			len.append((char) c);
		}
		byte[] data = new byte[Integer.parseInt(len.toString())];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) read(end);
		}
		return new String(data);
	}

	int read(long end) throws IOException, InterruptedException {
		// Idling the main Looper while polling lets posted work run, such as sends the app makes
		// through its handler.
		while (fromApp.available() == 0) {
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the wait.
				fail("nothing from the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return fromApp.read();
	}

	// As the server: the Bluetooth dialog, the discoverable request, and a device that connects.
	void connect() throws Exception {
		start();
		assertEquals("Bluetooth", shadowOf(host.dialog()).getTitle().toString());
		host.click(DialogInterface.BUTTON_POSITIVE);
		Intent request = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());
		assertEquals(120, request.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		// The result a user gives by accepting the discoverable request.
		host.activity.onActivityResult(GeneralActivity.REQUEST_DISCOVERABLE, Activity.RESULT_OK, null);
		// A discovery that the app did not start ends while it waits.
		host.activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		host.settle();
		assertEquals("Waiting for the opponent…", shadowOf(host.dialog()).getMessage().toString());
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		// deviceConnected returns the app's end of the link; the peer writes to its feeder and
		// reads its sink.
		socket = shadowOf(main.bluetooth.serverThread.serverSocket).deviceConnected(device);
		toApp = shadowOf(socket).getInputStreamFeeder();
		fromApp = shadowOf(socket).getOutputStreamSink();
	}

	// The peer's side of the handshake, as the client
	void handshake() throws Exception {
		// The peer leads and the app answers each step. It names its player Player, takes
		// non-dealer, and answers 1, disable and 2 to the option questions.
		send("hello cribbage");
		assertEquals("hello cribbage", receive());
		send("Bob");
		assertEquals("Player", receive());
		send("position");
		assertEquals("non-dealer", receive());
		send("first dealer");
		assertEquals("1", receive());
		send("colour");
		assertEquals("disable", receive());
		send("variant");
		assertEquals("2", receive());
		send("end options");
		assertEquals("ok", receive());
		// The final ok is followed by settle, so the panel has reached the player's turn that the
		// next lines assert.
		send("ok");
		host.settle();
	}

	@Test
	public void j15_serverPlaysThePeerAndLosesTheConnection() throws Exception {
		connect();
		handshake();
		assertEquals(6, main.vPanel.state);
		assertEquals("Bob", main.vPanel.btPlayerName2);
		// The app cuts the higher card (card1) and deals.
		main.engine.rnd = new Random(Host.seed(main, d -> d[0][50].getRank() > d[0][51].getRank()));
		host.tapButton();
		CardPile deck = new CardPile();
		// Two decks arrive encrypted with PanelView.ENCRYPT_KEY: the cut's, then the deal's.
		deck.setSeqString(Common.decrypt(receive(), PanelView.ENCRYPT_KEY));
		assertEquals(52, deck.size());
		deck.setSeqString(Common.decrypt(receive(), PanelView.ENCRYPT_KEY));
		host.settle();
		assertEquals(1, main.engine.getDealer());
		Card[] hand2 = main.engine.layout.hand2;
		// The peer's first card comes from the top of the dealt deck.
		assertEquals(deck.getTopCard().getKey(), hand2[0].getKey());
		assertEquals(5, main.vPanel.state);
		// Cards are named by key, here the first two cards of the peer's hand.
		send("discard:" + hand2[0].getKey() + "," + hand2[1].getKey());
		host.settle();
		assertEquals(4, main.engine.getCountCard(main.engine.layout.hand2));
		assertEquals(2, main.engine.layout.crib1.size());
		send("bye");
		host.settle();
		assertEquals("The connection was lost.", shadowOf(host.dialog()).getMessage().toString());
		host.click(DialogInterface.BUTTON_POSITIVE);
		// After OK, the engine is back at state 0 and the Bluetooth dialog opens for a new game.
		assertEquals(0, main.engine.getState());
		assertEquals("Bluetooth", shadowOf(host.dialog()).getTitle().toString());
	}

	@Test
	public void j15_turningOnAsksOrTellsAndQuitTurnsItOff() throws Exception {
		// With the adapter off, start asks the system to enable it.
		shadowOf(adapter).setEnabled(false);
		start();
		Intent request = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		host.end();
		// With turning_on false, the app shows a message instead of asking.
		Host.prefs("turning_on", false);
		start();
		assertEquals("Turn Bluetooth on to play an opponent over Bluetooth.",
				shadowOf(host.dialog()).getMessage().toString());
		host.click(DialogInterface.BUTTON_POSITIVE);
		shadowOf(adapter).setEnabled(true);
		shadowOf(host.activity).clickMenuItem(GeneralActivity.MENU_QUIT);
		host.settle();
		// Quitting with Bluetooth on asks first; accepting turns the adapter off and finishes the
		// activity.
		assertEquals("Turn Bluetooth off?", shadowOf(host.dialog()).getMessage().toString());
		host.click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(adapter.isEnabled());
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void handshakeRefusesAWrongHello() throws Exception {
		connect();
		send("hello chess");
		host.settle();
		assertEquals("The connection was lost.", shadowOf(host.dialog()).getMessage().toString());
		// The handshake failure leaves the panel idle in state 0.
		assertEquals(0, main.vPanel.state);
	}

	@Test
	public void aPeerThatClosesItsEndIsALostConnectionAndTheServerClosesItsSocket() throws Exception {
		connect();
		toApp.close();
		host.settle();
		assertEquals("The connection was lost.", shadowOf(host.dialog()).getMessage().toString());
		try {
			// connect has to throw once the app has closed its socket.
			socket.connect();
			fail("the socket is still open");
		} catch (IOException e) {
		}
	}

	@Test
	public void cancellingAConnectThatHangsClosesTheSocketAndStartsNoGame() throws Exception {
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("Bob");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		// The client thread hangs in connect until the socket is closed.
		shadowOf(socket).blockConnect();
		start();
		shadowOf(host.dialog()).clickOnItem(BluetoothService.TYPE_CLIENT);
		host.click(DialogInterface.BUTTON_POSITIVE);
		host.click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Connecting…", shadowOf(host.dialog()).getMessage().toString());
		Thread client = main.bluetooth.clientThread;
		host.click(DialogInterface.BUTTON_POSITIVE);
		// Cancelling has to end the hanging client thread within 5 s.
		client.join(5000);
		assertFalse(client.isAlive());
		host.settle();
		assertFalse(main.bluetooth.isConnected());
		assertEquals(0, main.vPanel.state);
	}

	@Test
	public void peerMessagesOutOfTheRulesAreRefused() throws Exception {
		start();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		toApp = shadowOf(socket).getInputStreamFeeder();
		// A connection built directly, without the server dialog.
		main.bluetooth.connection = main.bluetooth.new Connection(socket);
		main.bluetooth.connection.start();
		PanelView panel = main.vPanel;
		// Paused so that the panel thread consumes nothing; the test calls the read methods
		// itself.
		panel.pausePanelView();
		main.engine.layout.hand2 = Host.hand("5s 6s 7s 8s 9s 10s");
		// By Host.card's keys, 5 is 5s. "discard:5,5" names it twice, 99 is no card, "discard" has
		// no list, and 2 is 2s, which is not in the hand.
		String[] bad = { "discard:5,5", "discard:99,6", "discard", "play:2" };
		for (String message : bad) {
			send(message);
			// Gives the connection's reader time to take in the message.
			Thread.sleep(100);
			try {
				if (message.startsWith("discard")) {
					panel.btReadDiscard();
				} else {
					panel.btReadPlay();
				}
				fail(message);
			} catch (IOException e) {
			}
		}
		// 1h has key 14, so "show:5,14" selects 5s in hand slot 0 and the pile card.
		main.engine.layout.pile.pushCard(Host.card("1h"));
		send("show:5,14");
		Thread.sleep(100);
		main.engine.setTurn(2);
		main.engine.setState(10);
		panel.btReadShow();
		assertEquals(0, panel.motionSelectedIndex[0]);
		assertTrue(panel.motionSelectedPile);
		// 7 is 7s in slot 2 and 99 is no card. The message is refused, and slot 2 is not left
		// selected.
		send("show:7,99");
		Thread.sleep(100);
		panel.initSelectedCard();
		try {
			panel.btReadShow();
			fail();
		} catch (IOException e) {
		}
		assertFalse(panel.selectedHand[2]);
	}
}
