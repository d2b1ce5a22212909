/*
 * Keeps byte arrays keyed by URL under an optional total size limit and evicts the least recently
 * touched entries. The entries table holds the data and the keys vector holds the order. totalSize
 * is the sum of the sizeOf() estimates of all stored entries. Every public method is synchronized
 * on the cache.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ResourceCache {
	private Hashtable entries = new Hashtable();

	private Vector keys = new Vector();

	private int totalSize = 0;

	/**
	 * A negative value means no limit, and evict() and putWithMeta() then skip all size checks.
	 */
	private int maxSize = -1;

	public final synchronized void setMaxSize(int bytes) {
		maxSize = bytes;

		// Passing 0 trims the cache to the new limit at once. For example, lowering the limit to
		// 500 with 800 bytes stored removes the oldest entries until at most 500 remain.
		evict(0);
	}

	public final synchronized byte[] getData(String url) {
		CachedResource resource = (CachedResource) entries.get(url);

		if (resource == null)
			return null;

		// Reading refreshes the timestamp, which evict() compares when it picks a victim.
		resource.updateTimestamp();

		return resource.data;
	}

	public final synchronized CacheMeta getMeta(String url) {
		CachedResource resource = (CachedResource) entries.get(url);

		if (resource == null) {
			return null;
		}

		resource.updateTimestamp();

		return resource.meta;
	}

	public final synchronized void put(String url, byte[] data) {
		putWithMeta(url, null, data);
	}

	/** Data length plus 8 bytes when meta is attached. */
	private static int sizeOf(byte[] data, CacheMeta meta) {
		int sizeEstimate = 0;

		sizeEstimate += data.length;

		if (meta != null) {
			// For example, 100 data bytes with meta count as 108.
			sizeEstimate += 8;
		}

		return sizeEstimate;
	}

	public final synchronized void putWithMeta(String url, CacheMeta meta,
			byte[] data) {
		CachedResource existing = (CachedResource) entries.get(url);
		int newSize = sizeOf(data, meta);

		// An item larger than the whole limit is never stored, and an older value under the same
		// URL is dropped rather than kept.
		if (maxSize >= 0 && newSize > maxSize) {
			if (existing != null) {
				remove(url);
			}

			return;
		}

		if (existing == null) {
			// Space is freed before the new entry is added, so evict() can't pick it.
			evict(newSize);
			CachedResource resource = new CachedResource(meta, data);
			totalSize += newSize;
			entries.put(url, resource);
			keys.addElement(url);
		} else {
			// The delta is negative when the entry shrinks; evict() then removes nothing unless
			// the cache is already over the limit. The entry being updated is kept out of evict()'s
			// reach while it runs.
			int delta = newSize - sizeOf(existing.data, existing.meta);

			keys.removeElement(url);
			evict(delta);
			keys.addElement(url);
			totalSize += delta;
			existing.meta = meta;
			existing.data = data;
			existing.updateTimestamp();
		}
	}

	/** Removes the oldest entries until {@code requiredSpace} more bytes fit. */
	private synchronized void evict(int requiredSpace) {
		// Each pass rescans all keys for the smallest timestamp. The loop stops when no candidate
		// is left, for example when the only entry is the one putWithMeta() holds out, so
		// totalSize can stay above maxSize.
		while (maxSize >= 0 && totalSize + requiredSpace > maxSize) {
			int i;

			long oldestTime = 0;
			String oldestKey = null;

			for (i = 0; i < keys.size(); ++i) {
				String key = (String) keys.elementAt(i);

				CachedResource entry = (CachedResource) entries.get(key);

				if (entry == null)
					continue;

				if (oldestTime == 0 || entry.timestamp < oldestTime) {
					oldestTime = entry.timestamp;
					oldestKey = key;
				}
			}

			if (oldestKey == null)
				break;
			remove(oldestKey);
		}
	}

	private synchronized void remove(String url) {
		CachedResource resource = (CachedResource) entries.get(url);

		if (resource != null) {
			// Subtracts the same estimate that was added, which keeps totalSize equal to the sum
			// over the stored entries.
			totalSize -= sizeOf(resource.data, resource.meta);

			entries.remove(url);
			keys.removeElement(url);
		}
	}

	public final synchronized void clear() {
		totalSize = 0;

		entries.clear();
		keys.removeAllElements();
	}

	public final synchronized boolean containsKey(String url) {
		return entries.containsKey(url);
	}

	/**
	 * Keys come back in insertion order, and an updated entry moves to the end.
	 */
	public final synchronized String[] getKeys() {
		String[] list = new String[keys.size()];

		keys.copyInto(list);

		return list;
	}

	public final synchronized int getTotalSize() {
		return totalSize;
	}
}
