/*
 * Application singleton that wires settings, record stores and an event bus, and serves envelopes
 * for dates. The constructor loads settings, then opens the envelope store "A", the statistics
 * store "ST" and the item store "U" in that order, substitutes a new default object whenever a
 * store cannot be opened, and subscribes each one to the bus. envelopeFor reads local snapshots
 * for licensed users who have stored envelopes and otherwise goes to the network loader. publish
 * sends queued items after a trial check; saveState writes statistics and envelopes, and notify
 * writes the item list after deferred-update events.
 */
package jalsavel.web4konverta.mobile;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStoreException;

import unnamed.AccountCredentials;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.Day;
import unnamed.DayCache;
import unnamed.DayCacheLoader;
import unnamed.DayEntry;
import unnamed.DataStore;
import unnamed.EnvelopeLoader;
import unnamed.EnvelopeSource;
import unnamed.EventBus;
import unnamed.EventListener;
import unnamed.HttpHeaders;
import unnamed.InMemoryRange;
import unnamed.ItemList;
import unnamed.ItemListRecord;
import unnamed.NamedItem;
import unnamed.NamedListener;
import unnamed.NestedEvent;
import unnamed.NewDeferredUpdateEvent;
import unnamed.OutdatedDeferredUpdateEvent;
import unnamed.PersonListChangedEvent;
import unnamed.PersistableStore;
import unnamed.Range;
import unnamed.RecordStoreProvider;
import unnamed.RecordStoreSerializer;
import unnamed.ServerRequest;
import unnamed.SilentDayUpdater;
import unnamed.SnapshotFactory;
import unnamed.StringUtil;
import unnamed.SuccessfulDeferredUpdateEvent;
import unnamed.TextProvider;
import unnamed.TrafficEvent;
import unnamed.Workspace;

public final class EnvelopeApp implements EnvelopeSource, EventListener {
	/**
	 * Set by the first create call and cleared by reset; getInstance throws while it is null.
	 */
	private static EnvelopeApp instance;
	private AppSettings settings;
	private EnvelopeSource envelopeSource;
	private EnvelopeSource snapshots;
	private DayCache dayCache;
	private EventBus progressLog;
	private HttpHeaders statistics;
	private RecordStoreSerializer serializer;
	private DataStore envelopeStore;
	private ItemList itemList;
	private Range statsStore;
	private String platform;
	private String screenSize;

	/**
	 * The listener is subscribed first, so it receives every progress message published during
	 * construction. The order of steps matters: settings must exist before the loader takes their
	 * login and password, and the envelope store must exist before the day cache takes its index.
	 */
	private EnvelopeApp(EventListener listener) {
		this.progressLog = new EventBus();
		progressLog.subscribe(new NamedListener(), listener);
		progressLog.publish(new NamedListener("Загрузка...", "Загрузка аккаунта..."));
		try {
			this.settings = AppSettings.load(progressLog);
		} catch (Exception e) {
			// When settings fail to load, a blank login and password are used, so isLicensed
			// returns false.
			this.settings = new AppSettings(progressLog, "", "", "");
		}
		this.envelopeSource = new EnvelopeLoader(this, settings.getLogin(), settings.getPassword());
		// Credential change events replace the loader's login and password in place.
		progressLog.subscribe(new AccountCredentials(), (EventListener) envelopeSource);
		this.serializer = RecordStoreSerializer.getInstance(new RecordStoreProvider());
		progressLog.publish(new NamedListener("Загрузка...", "Загрузка конвертов..."));
		try {
			// A record-store failure falls back silently to a new Workspace; any other exception
			// also falls back, but publishes a coded error.
			envelopeStore = (DataStore) serializer.openStore("A");
		} catch (RecordStoreException e) {
			envelopeStore = new Workspace();
		} catch (Exception e) {
			envelopeStore = new Workspace();
			progressLog.publish(AppUtils.describeError("802", e));
		}
		progressLog.subscribe(new PersonListChangedEvent(), envelopeStore);
		this.snapshots = new SnapshotFactory(this);
		this.dayCache = new DayCache(this, this, envelopeStore.getIndex());
		progressLog.publish(new NamedListener("Загрузка...", "Загрузка статистики..."));
		try {
			statsStore = (Range) serializer.openStore("ST");
		} catch (Exception e) {
			statsStore = new InMemoryRange();
		}
		// The stored start and end seed the incoming and outgoing counters, and saveState writes
		// them back.
		this.statistics = new HttpHeaders(statsStore.getStart(), statsStore.getEnd());
		progressLog.subscribe(new TrafficEvent(), statistics);
		progressLog.publish(new NamedListener("Загрузка...", "Загрузка записей..."));
		try {
			itemList = (ItemList) serializer.openStore("U");
		} catch (Exception e) {
			itemList = new ItemListRecord();
		}
		progressLog.subscribe(new NewDeferredUpdateEvent(), itemList);
		progressLog.subscribe(new SuccessfulDeferredUpdateEvent(), itemList);
		progressLog.subscribe(new OutdatedDeferredUpdateEvent(), itemList);
		progressLog.subscribeAfter(new NewDeferredUpdateEvent(), this);
		progressLog.subscribeAfter(new SuccessfulDeferredUpdateEvent(), this);
		progressLog.subscribeAfter(new OutdatedDeferredUpdateEvent(), this);
	}

	/**
	 * Read once and cached; "Undefined" replaces a missing system property.
	 */
	public final String getPlatform() {
		if (platform == null) {
			platform = System.getProperty("microedition.platform");
			if (platform == null) {
				platform = "Undefined";
			}
		}
		return platform;
	}

	/**
	 * Built once from a throwaway canvas; a 240 by 320 display gives "240x320".
	 */
	public final String getScreenSize() {
		if (screenSize == null) {
			Canvas canvas = new BlankCanvas(this);
			screenSize = new StringBuffer().append(canvas.getWidth()).append("x").append(canvas.getHeight()).toString();
		}
		return screenSize;
	}

	public final Vector getItems() {
		return itemList.getItems();
	}

	/**
	 * The statistics counters are copied into their store before it is saved, and empty days are
	 * dropped from the day cache before the envelope store is saved. Failures are published, not
	 * thrown. The item list is not written here; notify saves it.
	 */
	public final void saveState() {
		progressLog.publish(new NamedListener("Сохранение...", "Сохранение состояния..."));
		try {
			statsStore.setStart(statistics.getIncoming());
			statsStore.setEnd(statistics.getOutgoing());
			serializer.saveStore((PersistableStore) statsStore);
			dayCache.removeEmptyDays();
			serializer.saveStore((PersistableStore) envelopeStore);
			progressLog.publish("Готов");
		} catch (RecordStoreException e) {
			progressLog.publish(AppUtils.describeError("1.800", e));
		} catch (Exception e) {
			progressLog.publish(AppUtils.describeError("1.803", e));
		}
	}

	public static EnvelopeApp getInstance() {
		if (instance == null) {
			throw new IllegalStateException("2.100");
		}
		return instance;
	}

	/**
	 * Only the first call builds the app; later calls return it and ignore their listener.
	 */
	public static EnvelopeApp create(EventListener listener) {
		if (instance == null) {
			instance = new EnvelopeApp(listener);
		}
		return instance;
	}

	public final AppSettings getSettings() {
		return settings;
	}

	public final HttpHeaders getStatistics() {
		return statistics;
	}

	/**
	 * Returns false when there are no items or when the trial check reports expiry. The items are
	 * copied into a separate Vector so the loader works on a fixed list. Afterwards the day cache
	 * is cleared and refilled with today's day, if it was cached, plus the loader's days, and then
	 * state is saved.
	 */
	public final boolean publish() {
		progressLog.publish(new NamedListener("Публикация...", "Подготовка к публикации..."));
		Vector itemsCopy = new Vector();
		for (int i = 0; i < itemList.getItems().size(); ++i) {
			itemsCopy.addElement(itemList.getItems().elementAt(i));
		}
		if (itemsCopy.size() == 0) {
			progressLog.publish("Нет записей для публикации");
			return false;
		}
		boolean trialCheckSuccessful;
		ServerRequest serverRequest = new ServerRequest(this, "Check Trial");
		trialCheckSuccessful = serverRequest.execute();
		String returnValue = serverRequest.getResponse();
		// Publishing stops only if the check request succeeded and its response contains the
		// expiry marker; a failed request or an empty response lets it continue.
		if (trialCheckSuccessful && !StringUtil.isEmpty(returnValue) && returnValue.indexOf("4km-update-service-expired") != -1) {
			progressLog.publish(new NamedListener(
					"Срок действия услуги публикации затрат истек. Для дальнейшего использования необходимо оплатить услугу. Подробности на сайте http://www.mobile-app.example"));
			return false;
		}
		DayCacheLoader loader;
		loader = new DayCacheLoader(this, itemsCopy, envelopeSource);
		loader.refresh();
		Date today = new Date();
		Day todaysEnvelope;
		todaysEnvelope = null;
		if (dayCache.containsDate(today)) {
			todaysEnvelope = dayCache.getDay(today);
		}
		dayCache.clear();
		if (todaysEnvelope != null) {
			dayCache.put(todaysEnvelope);
		}
		dayCache.putAll(loader.getCache());
		saveState();
		return true;
	}

	/**
	 * Licensed users with stored envelopes get snapshot envelopes; everyone else goes through the
	 * network loader.
	 */
	public final Day envelopeFor(Date date) {
		if (hasLocalEnvelopes()) {
			return snapshots.envelopeFor(date);
		}
		return envelopeSource.envelopeFor(date);
	}

	/**
	 * Fetches the day from the network, caches it, checks the live items against it for lost
	 * updates and saves state. A null result from the loader is returned with nothing else done.
	 */
	public final Day restoreLost(Date date) {
		Day envelope = envelopeSource.envelopeFor(date);
		if (envelope != null) {
			dayCache.put(envelope);
			progressLog.publish("Поиск потерянных обновлений...");
			new SilentDayUpdater(this, this.getItems(), dayCache).check();
			saveState();
		}
		return envelope;
	}

	public final boolean syncItem(DayEntry item) {
		return snapshots.syncItem(item);
	}

	public final Day lookupEnvelope(Date date) {
		return dayCache.getDay(date);
	}

	public final EventBus getProgressLog() {
		return progressLog;
	}

	public final Vector getEnvelopes() {
		return envelopeStore.getItems();
	}

	/**
	 * Searches from the end, so when several entries share a person and a date, the last one added
	 * is returned; returns null when none match.
	 */
	public final DayEntry findItem(Date date, String personName) {
		Vector items = itemList.getItems();
		for (int i = items.size() - 1; i >= 0; --i) {
			DayEntry entry = (DayEntry) items.elementAt(i);
			if (entry.getPersonName().equals(personName) && entry.getDate().equals(date)) {
				return entry;
			}
		}
		return null;
	}

	public final boolean hasLocalEnvelopes() {
		// True only when isLicensed holds and the envelope store holds at least one item.
		if (isLicensed() && getEnvelopes() != null && !getEnvelopes().isEmpty()) {
			return true;
		}
		return false;
	}

	public final boolean isLicensed() {
		return AppUtils.bothNotEmpty(settings.getLogin(), settings.getPassword());
	}

	/**
	 * The next create call builds a fresh instance with new stores and a new bus.
	 */
	public static void reset() {
		instance = null;
	}

	public final int itemCount() {
		return itemList.getItems().size();
	}

	/**
	 * Linear scan that returns the first envelope whose name matches exactly, or null.
	 */
	public final NamedItem findEnvelopeByName(String name) {
		Vector envelopes = this.getEnvelopes();
		for (int i = 0; i < envelopes.size(); ++i) {
			NamedItem envelope = (NamedItem) envelopes.elementAt(i);
			if (envelope.getName().equals(name)) {
				return envelope;
			}
		}
		return null;
	}

	/**
	 * Acts only on a NestedEvent whose inner event is a new, successful or outdated deferred
	 * update; it then writes the item list to its store and publishes any failure.
	 */
	public final void notify(TextProvider event) {
		if (event instanceof NestedEvent) {
			NestedEvent nestedEvent = (NestedEvent) event;
			TextProvider inner = nestedEvent.getInner();
			if (inner instanceof NewDeferredUpdateEvent || inner instanceof SuccessfulDeferredUpdateEvent
					|| inner instanceof OutdatedDeferredUpdateEvent) {
				progressLog.publish(new NamedListener("Сохранение...", "Сохранение данных..."));
				try {
					serializer.saveStore((PersistableStore) itemList);
					progressLog.publish("Готов");
				} catch (RecordStoreException e) {
					progressLog.publish(AppUtils.describeError("1.801", e));
				} catch (Exception e) {
					progressLog.publish(AppUtils.describeError("1.802", e));
				}
			}
		}
	}
}
