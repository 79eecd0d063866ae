/*
 * Keeps the player's lasting progress behind static calls: settings, cash, unlocked ships, bought
 * shop items and the current quest. Values live in a GameDataMemory that initialize() fills from
 * the "lim_starplane" preferences store. initialize() must run before any other call, since every
 * path reads _pref or the memory it loaded. Setters change only memory, and nothing reaches
 * storage until save() writes every section and flushes. Quest.save() is the exception: it puts
 * its keys into the store directly and then calls save(). Cash changes are pushed to registered
 * listeners.
 */
package game.save;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

import quests.QuestSystem;
import quests.Reward;

public class GameData {
    // Constants
    public static class Constants {
        /**
         * Stored under the "version" key; when the stored number differs, initialize() wipes all
         * saved data.
         */
        public static int VERSION = 1;
    }

    public interface GameDataListener {
        public void cashChanged(int oldValue, int newValue);
    }

    /**
     * Set by initialize(); GameDataMemory load/save use it, and Quest reads and writes its own
     * keys in it directly.
     */
    static Preferences _pref;
    static GameDataMemory _gameDataMemory = new GameDataMemory();
    static ArrayList<GameDataListener> _listeners = new ArrayList<>();

    public static void initialize() {
        _pref = Gdx.app.getPreferences("lim_starplane");
        // A fresh store has no "version" key, so getInteger returns 0, which differs from 1 and
        // takes the same clear-and-stamp path as an outdated store.
        if (_pref.getInteger("version") != Constants.VERSION) {
            _pref.clear();
            _pref.putInteger("version", Constants.VERSION);
            _pref.flush();
        }
        _gameDataMemory.loadAll(_pref);
    }

    /**
     * Wipes every key, quest keys included, so Quest.load() returns null afterwards; listeners are
     * not told that cash went back to 0.
     */
    public static void reset() {
        _pref.clear();
        _pref.putInteger("version", Constants.VERSION);
        _pref.flush();
        // A new memory object is needed because the Ships and Shop maps are only ever added to by
        // load and would otherwise keep their old entries.
        _gameDataMemory = new GameDataMemory();
        _gameDataMemory.loadAll(_pref);
    }

    public static void addListener(GameDataListener listener) {
        _listeners.add(listener);
    }

    public static void removeListener(GameDataListener listener) {
        _listeners.remove(listener);
    }

    public static void save() {
        _gameDataMemory.saveAll(_pref);
    }

    // Set:
    public static void setVolume(float value) {
        _gameDataMemory.main.volume = value;
    }

    public static void setLastFlightTime(float value) {
        _gameDataMemory.main.lastFlightTime = value;
    }

    public static void setCash(int value) {
        // Negative amounts clamp to 0, e.g. setCash(-20) stores 0 and reports (old, 0).
        if (value < 0) {
            value = 0;
        }

        int oldValue = GameData.getCash();

        _gameDataMemory.main.cash = value;

        // Listeners are called even when the value is unchanged, e.g. setCash(5) with cash already
        // 5 sends cashChanged(5, 5); the new amount is not stored until save().
        GameData.onCashChanged(oldValue, value);
    }

    public static void setControlAccelerometer(boolean value) {
        _gameDataMemory.main.isControlAccelerometer = value;
    }

    public static void setPrevDate(long date) {
        _gameDataMemory.main.prevDate = date;
    }

    // Get:
    public static float getVolume() {
        return _gameDataMemory.main.volume;
    }

    public static float getLastFlightTime() {
        return _gameDataMemory.main.lastFlightTime;
    }

    public static int getCash() {
        return _gameDataMemory.main.cash;
    }

    public static long getPrevDate() {
        return _gameDataMemory.main.prevDate;
    }

    public static boolean isControlAccelerometer() {
        return _gameDataMemory.main.isControlAccelerometer;
    }

    private static void onCashChanged(int oldValue, int newValue) {
        // The list is walked directly, so a listener must not add or remove listeners inside
        // cashChanged, or the ArrayList iterator throws ConcurrentModificationException.
        for (GameDataListener listener : _listeners) {
            listener.cashChanged(oldValue, newValue);
        }
    }

    // Shop
    public static class Shop {
        public static boolean purchased(String shopItemId) {
            return GameData._gameDataMemory.shop.purchased(shopItemId);
        }

        public static void buy(String shopItemId) {
            GameData._gameDataMemory.shop.buy(shopItemId);
        }
    }

    // Ships
    public static class Ships {
        public static boolean isUnlocked(int shipId) {
            return GameData._gameDataMemory.ships.isUnlocked(shipId);
        }

        public static void unlock(int shipId) {
            GameData._gameDataMemory.ships.unlock(shipId);
        }
    }

    // Quest
    public static class Quest {
        /**
         * Writes the active quest from QuestSystem under fixed quest_* keys, with enum values
         * stored as integers, then calls GameData.save(), which also stores every other pending
         * in-memory change and flushes.
         */
        public static void save() {
            quests.Quest quest = QuestSystem.getQuest();

            _pref.putInteger("quest_type", quests.Quest.EType.toInteger(quest.getType()));
            _pref.putInteger("quest_count", quest.getCount());
            _pref.putInteger("quest_count_current", quest.getCurrentCount());
            _pref.putBoolean("quest_status", quest.isCompleted());

            Reward reward = quest.getReward();
            _pref.putInteger("quest_reward_type", Reward.EType.toInteger(reward.getType()));
            _pref.putInteger("quest_reward_count", reward.getCount());

            GameData.save();
        }

        public static quests.Quest load() {
            // quest_type marks that a quest was ever saved; without it the caller gets null.
            if (!_pref.contains("quest_type")) {
                return null;
            }

            Reward.EType typeReward = Reward.EType.fromInteger(_pref.getInteger("quest_reward_type"));
            int countReward = _pref.getInteger("quest_reward_count");
            Reward reward = new Reward(typeReward, countReward);

            quests.Quest.EType type = quests.Quest.EType.fromInteger(_pref.getInteger("quest_type"));
            int count = _pref.getInteger("quest_count");
            int current_count = _pref.getInteger("quest_count_current");
            boolean status = _pref.getBoolean("quest_status");

            quests.Quest quest = new quests.Quest(type, count, reward);
            // Status is restored after construction, and before the progress count.
            quest.setStatus(status);
            quest.setCurrentCount(current_count);
            return quest;
        }

        public static void setPrevQuestStatus(boolean status) {
            _gameDataMemory.questAdditionalInfo.prevQuestStatus = status;
        }

        public static void setDay(int day) {
            _gameDataMemory.questAdditionalInfo.day = day;
        }

        public static int getDay() {
            return _gameDataMemory.questAdditionalInfo.day;
        }

        public static boolean getPrevQuestStatus() {
            return _gameDataMemory.questAdditionalInfo.prevQuestStatus;
        }
    }
}
