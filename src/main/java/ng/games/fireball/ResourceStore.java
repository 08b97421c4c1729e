package ng.games.fireball;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import ng.games.fireball.callbacks.IndexListener;

//Loads and caches images and reads and writes the game's record store.
public class ResourceStore {

	private static final String STORE_NAME = "gamestore";
	public static final int PAUSE_MS = 50;
	private MenuCommands settings = MenuCommands.getInstance();
	private final Hashtable imageCache = new Hashtable();
	private static ResourceStore instance = null;
	private RecordStore recordStore = null;

	private ResourceStore() {
	}

	/**
	 * Get the assets store.
	 */
	public static ResourceStore getInstance() {
		if (instance == null)
			instance = new ResourceStore();
		return instance;
	}

	/**
	 * Load image without caching.
	 */
	public Image loadImage(String fileName) {
		return loadImageCached(fileName, false);
	}

	/**
	 * Load image and optionally store it onto the cache system.
	 */
	public Image loadImageCached(String fileName, boolean cache) {
		// The cache is checked even when cache is false, so an image cached earlier is returned.
		Image image = (Image) imageCache.get(fileName);
		if (image == null) {
			try {
				//attempt to load the appropriate image for the platform
				String platform = settings.getPlatform();
				// For platform "s40" and "ball" the path is "/rsc/s40/ball.png". With no platform
				// it is "/rsc/ball.png".
				String slash = (platform.length() == 0) ? "" : "/";
				image = Image.createImage("/rsc/" + platform + slash + fileName
						+ ".png");
				if (cache)
					imageCache.put(fileName, image);
			} catch (Exception e) {
				// On failure the error is printed and null is returned.
				e.printStackTrace();
			}
		}
		return image;
	}

	/**
	 * Put an image on the cache system using a specific name,
	 * unless an image with that name is already cached.
	 */
	public void cacheImage(String fileName, Image image) {
		// The first image stored under a name is kept.
		if (imageCache.get(fileName) == null)
			imageCache.put(fileName, image);
	}

	/**
	 * Remove an image from the cache system and allow the garbage 
	 * collector to remove it from memory if it is unused.
	 */
	public void removeImage(String fileName) {
		imageCache.remove(fileName);
	}

	/**
	 * Check if the image is already stored by the asset store
	 */
	public boolean hasImage(String fileName) {
		return imageCache.get(fileName) != null;
	}

	/**
	 * Open the record store, creating it if needed
	 */
	public void openStore() {
		try {
			recordStore = RecordStore.openRecordStore(STORE_NAME, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Close the storage, printing the error if it fails
	 */
	public void closeStore() {
		try {
			// If openStore failed, recordStore is null, and the exception is caught and printed
			// here.
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follow the general convention that a blank string denotes failure
	 */
	public String readRecord(int recordID) {
		// A missing record, a failed read and a stored empty string all return "".
		String record = "";
		try {
			byte bytes[] = recordStore.getRecord(recordID);
			if (bytes != null)
				record = new String(bytes);
		} catch (Exception e) {
		}
		return record;
	}

	/**
	 * Attempt to write a record and add a new one if the former fails.
	 */
	public void writeRecord(int recordID, String record) {
		try {
			byte bytes[] = record.getBytes();
			try {
				recordStore.setRecord(recordID, bytes, 0,
						bytes.length);
			} catch (InvalidRecordIDException e) {
				// addRecord picks the next free ID, not recordID. ID 1 and ID 2 line up only if
				// records are first written in that order.
				recordStore.addRecord(bytes, 0, bytes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assume the store is empty if reading fails
	 */
	public boolean isStoreEmpty() {
		// A failed read counts as empty, so callers then write fresh default records.
		boolean empty = true;
		try {
			empty = recordStore.getNumRecords() == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return empty;
	}

	// Passes each index from 0 to count - 1 to the listener on a
	// background thread, pausing between the calls.
	public void runProgress(IndexListener listener, int count) {
		new ProgressRunner(listener, count).start();
	}

	// used by runProgress()
	class ProgressRunner extends Thread {

		private boolean running;
		private IndexListener listener;
		private int steps;

		public ProgressRunner(IndexListener listener, int steps) {
			this.listener = listener;
			this.steps = steps;
			running = true;
		}

		public void run() {
			for (int i = 0; i < steps; i++) {
				listener.setIndex(i);
				try {
					// Each step pauses 50 ms, so 3 steps take about 150 ms. setIndex is called on
					// this background thread.
					Thread.currentThread().sleep(PAUSE_MS);
				} catch (Exception e) {
				}
				Thread.currentThread().yield();
			}
			running = false;
		}

		public boolean isRunning() {
			return running;
		}
	}
}
