/*
 * Tracks one quest whose remaining count falls as global game events arrive. The constructor sets
 * the remaining count equal to the target and registers an event listener with GlobalEventSystem.
 * That listener stays registered until dispose is called. Destroyed UFOs and asteroids lower the
 * count one at a time through subCount, while flight time recomputes it directly. Reaching exactly
 * zero calls complete, which gives the reward, saves game data and then notifies the
 * QuestListeners added here.
 */
package quests;

import actors.Asteroid;

import game.GlobalEventSystem;
import game.save.GameData;

import java.util.ArrayList;

public class Quest {

  public static enum EType {
    fly,
    destroyEnemies,
    destroyAsteroids;

    /**
     * Gives the integer code of a type, 0 to 2; fromInteger reverses it and returns null for any
     * other value, such as 3.
     */
    public static int toInteger(EType type) {
      int result;
      switch (type) {
        case destroyAsteroids:
          result = 2;
          break;
        case destroyEnemies:
          result = 1;
          break;
        case fly:
          result = 0;
          break;
        default:
          result = -1;
          break;
      }
      return result;
    }

    public static EType fromInteger(int value) {
      EType type;
      switch (value) {
        case 0:
          type = EType.fly;
          break;
        case 1:
          type = EType.destroyEnemies;
          break;
        case 2:
          type = EType.destroyAsteroids;
          break;
        default:
          type = null;
          break;
      }
      return type;
    }
  }

  /**
   * completed fires after the reward is given and data saved; currentCountChanged fires only when
   * the remaining count really changes.
   */
  public static interface QuestListener {
    void completed(Quest quest, Reward reward);
    void currentCountChanged(Quest quest, int oldCount, int newCount);
  }

  GlobalEventSystem.GlobalEventListener _eventListener;

  ArrayList<QuestListener> _listeners = new ArrayList<QuestListener>();

  boolean _completed = false;

  EType _type;
  int _currentCount;
  int _count;
  Reward _reward;

  public Quest(EType type, int count, Reward reward) {
    _type = type;
    _currentCount = _count = count;
    _reward = reward;

    // Create a listener
    _eventListener = new GlobalEventSystem.GlobalEventListener() {
      @Override
      public void shipDestroyed() {
      }
      @Override
      public void ufoDestroyed() {
        subCount(EType.destroyEnemies);
      }
      @Override
      public void asteroidDestroyed(Asteroid asteroid) {
        // Small asteroids of every species count toward destroyAsteroids. A big normal0 counts
        // toward nothing, a big ufo counts toward destroyEnemies, and other big species fall
        // through to destroyAsteroids.
        switch(asteroid.getType()) {
          case small: {
            Asteroid.ESpeciesSmall sp = Asteroid.ESpeciesSmall.fromInt(asteroid.getSpecies());
            // every small species counts as an asteroid
            switch (sp) {
              default:
                break;
            }
            break;
          }
          case big: {
            Asteroid.ESpeciesBig sp = Asteroid.ESpeciesBig.fromInt(asteroid.getSpecies());
            switch (sp) {
              case normal0: {
                return;
              }
              case ufo: {
                subCount(EType.destroyEnemies);
                return;
              }
              default:
                break;
            }
            break;
          }
        }
        subCount(EType.destroyAsteroids);
      }
      @Override
      public void newDate(long oldDate, long newDate) {
      }
      @Override
      public void flightTimeChanged(float flightTime) {
        if (_completed || _type != EType.fly) {
          return;
        }
        // The remaining count is the target minus flightTime divided by 60 and truncated: a target
        // of 3 with flightTime 150.0 gives 2 units and leaves 1.
        int flightSeconds = (int)(flightTime / 60.0f);
        setCurrentCount(_count - flightSeconds);
        if (_currentCount == 0 ) {
          complete();
        }
      }
    };
    GlobalEventSystem.addListener(_eventListener);
  }

  public void addListener(QuestListener listener) {
    _listeners.add(listener);
  }

  public void removeListener(QuestListener listener) {
    _listeners.remove(listener);
  }

  public void subCount(EType type) {
    // Events for another quest type, or after completion, are ignored. Otherwise one matching
    // event lowers the remaining count by one, e.g. 5 to 4, and the quest completes when it
    // reaches 0.
    if (_completed || _type != type) {
      return;
    }

    setCurrentCount(_currentCount - 1);
    if (_currentCount == 0) {
      complete();
    }
  }

  public void complete() {
    // The _completed guard keeps the reward from being given twice, and the result is saved before
    // listeners hear of it.
    if (_completed) {
      return;
    }
    _completed = true;
    _reward.give();

    GameData.Quest.save();
    // Marks today's quest as done, so QuestSystem keeps the day streak on the next date change.
    GameData.Quest.setPrevQuestStatus(true);
    GameData.save();

    onCompleted();
  }

  public void reset() {
    _count = _currentCount;
    _completed = false;
  }

  public void setCurrentCount(int count) {
    // Listeners get the old value and the new one.
    if (_currentCount != count) {
      int oldCount = _currentCount;
      _currentCount = count;

      onCurrentCountChanged(oldCount);
    }
  }

  public void setCount(int count) {
    _count = count;
  }

  public void setStatus(boolean completed) {
    _completed = completed;
  }

  public Reward getReward() {
    return _reward;
  }

  public EType getType() {
    return _type;
  }

  public int getCount() {
    return _count;
  }

  public int getCurrentCount() {
    return _currentCount;
  }

  public boolean isCompleted() {
    return _completed;
  }

  /**
   * Call this before dropping a quest, or its listener keeps receiving events and changing this
   * object.
   */
  public void dispose() {
    GlobalEventSystem.removeListener(_eventListener);
  }

  private void onCompleted() {
    for (QuestListener listener : _listeners) {
      listener.completed(this, _reward);
    }
  }

  private void onCurrentCountChanged(int oldCount) {
    for (QuestListener listener : _listeners) {
      listener.currentCountChanged(this, oldCount, _currentCount);
    }
  }
}
