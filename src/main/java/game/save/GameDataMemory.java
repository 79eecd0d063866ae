/*
 * Holds the in-memory copy of saved progress in four sections and moves it to and from a
 * Preferences store. loadAll and saveAll visit the sections in the same fixed order, and saveAll
 * flushes once at the end so everything is written together. Ships and Shop keep prefixed boolean
 * flags in maps, while Main and QuestAdditionalInfo map plain fields to fixed keys.
 */
package game.save;

import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

public class GameDataMemory {
    public Main main = new Main();
    public Ships ships = new Ships();
    public Shop shop = new Shop();
    public QuestAdditionalInfo questAdditionalInfo = new QuestAdditionalInfo();

    public void loadAll(Preferences pref) {
        this.main.load(pref);
        this.ships.load(pref);
        this.shop.load(pref);
        this.questAdditionalInfo.load(pref);
    }

    public void saveAll(Preferences pref) {
        this.main.save(pref);
        this.ships.save(pref);
        this.shop.save(pref);
        this.questAdditionalInfo.save(pref);
        pref.flush();
    }

    public class Main {
        public float volume;
        public float lastFlightTime;
        public int cash;
        public long prevDate;
        public boolean isControlAccelerometer;

        /**
         * Missing keys fall back to defaults: volume 1.0 and accelerometer control true, while
         * cash, flight time and date read as 0.
         */
        public void load(Preferences pref) {
            this.cash = pref.getInteger("cash");
            this.volume = pref.getFloat("volume", 1.0F);
            this.lastFlightTime = pref.getFloat("last_flight_time");
            this.prevDate = pref.getLong("prev_date");
            this.isControlAccelerometer = pref.getBoolean("control_accelerometer", true);
        }

        public void save(Preferences pref) {
            pref.putInteger("cash", this.cash);
            pref.putFloat("volume", this.volume);
            pref.putFloat("last_flight_time", this.lastFlightTime);
            pref.putLong("prev_date", this.prevDate);
            pref.putBoolean("control_accelerometer", this.isControlAccelerometer);
        }
    }

    public class Ships {
        Map<String, Boolean> _ships = new HashMap<>();

        public boolean isUnlocked(int shipId) {
            String key = "ship_" + shipId;
            // Unknown ids read as locked; e.g. unlock(3) stores "ship_3", after which
            // isUnlocked(3) is true.
            return _ships.containsKey(key) ? _ships.get(key) : false;
        }

        public void unlock(int shipId) {
            String key = "ship_" + shipId;
            _ships.put(key, true);
        }

        /**
         * Only adds entries and never clears the map, so it expects to be called on a fresh
         * instance.
         */
        public void load(Preferences pref) {
            Map<String, ?> data = pref.get();
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                // The key only has to contain "ship_" somewhere. Each value is read as text (a
                // String on desktop, a Boolean on Android) and parsed, so anything other than
                // "true" (any case) reads as locked.
                if (entry.getKey().contains("ship_")) {
                    _ships.put(entry.getKey(), Boolean.valueOf(String.valueOf(entry.getValue())));
                }
            }
        }

        /**
         * Only entries in the map are written, and no key is ever removed from the store here.
         */
        public void save(Preferences pref) {
            for (Map.Entry<String, Boolean> item : _ships.entrySet()) {
                pref.putBoolean(item.getKey(), item.getValue());
            }
        }
    }

    public class Shop {
        Map<String, Boolean> _items = new HashMap<>();

        public boolean purchased(String itemId) {
            String key = "shop_" + itemId;
            // Same rule as Ships: an item counts as bought only if "shop_" plus its id maps to
            // true, e.g. buy("x") makes purchased("x") true.
            return _items.containsKey(key) ? _items.get(key) : false;
        }

        public void buy(String itemId) {
            String key = "shop_" + itemId;
            _items.put(key, true);
        }

        public void load(Preferences pref) {
            Map<String, ?> data = pref.get();
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                // Matches any key containing "shop_" and parses each value's text as Ships.load
                // does, so only "true" in any case counts as bought.
                if (entry.getKey().contains("shop_")) {
                    _items.put(entry.getKey(), Boolean.valueOf(String.valueOf(entry.getValue())));
                }
            }
        }

        public void save(Preferences pref) {
            for (Map.Entry<String, Boolean> item : _items.entrySet()) {
                pref.putBoolean(item.getKey(), item.getValue());
            }
        }
    }

    public class QuestAdditionalInfo {
        public int day;
        public boolean prevQuestStatus;

        public void load(Preferences pref) {
            // Both default to 0 and false when their keys are absent.
            this.day = pref.getInteger("quest_day");
            this.prevQuestStatus = pref.getBoolean("prev_quest_status");
        }

        public void save(Preferences pref) {
            pref.putInteger("quest_day", this.day);
            pref.putBoolean("prev_quest_status", this.prevQuestStatus);
        }
    }
}
