/*
 * Tests the order of Navigator's layout pass. Stub screens log each onLayout step as "slot.step".
 * The index listener logs the extra steps handed to the controller, and the event listener logs
 * the final code and releases a latch. Navigator comes from getInstance, so each test first clears
 * its layers and installs new listeners. layout() starts the pass and waits up to five seconds for
 * the apply callback before the log is compared.
 */
package ng.games.fireball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import ng.games.fireball.callbacks.EventCodes;
import ng.games.fireball.callbacks.IndexListener;

public class NavigatorTest {

	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private final CountDownLatch finished = new CountDownLatch(1);
	private final Navigator navigator = Navigator.getInstance();

	/** A screen in a given slot that records its layout steps. */
	private class Layer extends BaseScreen {
		/**
		 * The slot is returned as getCount. In the expected logs the layer with count 1 is laid
		 * out before the one with count 2, although it was added second.
		 */
		private final int slot;
		private final int size;

		Layer(int slot, int size) {
			super(null);
			this.slot = slot;
			this.size = size;
		}

		public int getCount() {
			return slot;
		}

		public int getSize() {
			return size;
		}

		public void onSelect(int index) {
		}

		public void onLayout(int step) {
			calls.add(slot + "." + step);
		}
	}

	@Before
	public void listen() {
		navigator.clearLayers();
		navigator.setListeners(new EventCodes() {
			public void apply(int code) {
				calls.add("apply " + code);
				finished.countDown();
			}
		}, new IndexListener() {
			public void setIndex(int code) {
				calls.add("controller " + code);
			}
		});
	}

	private void layout() throws InterruptedException {
		navigator.layoutLayers();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void modeZeroHandsTheExtraStepsToTheControllerBeforeTheLayers() throws Exception {
		navigator.addLayer(new Layer(2, 2));
		navigator.addLayer(new Layer(1, 1));
		// setScroll(2, 0) asks for two extra steps, 0 and 1, sent to the controller. With the
		// second argument 0 they come before the layers; modeOne shows that 1 puts them after.
		navigator.setScroll(2, 0);
		layout();
		assertEquals("[controller 0, controller 1, 1.0, 2.0, 2.1, apply 1000]", calls.toString());
	}

	@Test
	public void modeOneHandsTheExtraStepsToTheControllerAfterTheLayers() throws Exception {
		navigator.addLayer(new Layer(2, 2));
		navigator.addLayer(new Layer(1, 1));
		navigator.setScroll(2, 1);
		layout();
		assertEquals("[1.0, 2.0, 2.1, controller 0, controller 1, apply 1000]", calls.toString());
	}

	@Test
	public void laidOutLayersAreSkippedAndTheLastStepMarksTheRest() throws Exception {
		Layer done = new Layer(1, 3);
		// Flag 128 already set makes the pass skip this layer entirely. The test then expects the
		// same flag on the fresh layer after its single step.
		done.getFlagSet().set(128);
		Layer fresh = new Layer(3, 1);
		navigator.addLayer(done);
		navigator.addLayer(fresh);
		navigator.setScroll(0, 0);
		layout();
		assertEquals("[3.0, apply 1000]", calls.toString());
		assertTrue(fresh.getFlagSet().isSet(128));
	}
}
