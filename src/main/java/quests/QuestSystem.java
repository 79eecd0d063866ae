/*
 * Holds the single current quest as static state and replaces it on date changes. initialize must
 * run first: it registers a date listener and loads the saved quest, creating a new one when none
 * was saved. The saved quest day, from 0 to 9, grows while each previous quest was completed, and
 * it sets the new quest's target range and reward. _haveNewQuest stays true from each new quest
 * until checkNewQuest clears it.
 */
package quests;

import actors.Asteroid;

import game.GlobalEventSystem;
import game.save.GameData;

import tools.math.GameRandom;

public class QuestSystem {
  static boolean _haveNewQuest = false;
  static Quest _quest = null;

  public static void initialize() {
    GlobalEventSystem.addListener(new GlobalEventSystem.GlobalEventListener() {
      @Override
      public void shipDestroyed() {
      }
      @Override
      public void ufoDestroyed() {
      }
      @Override
      public void asteroidDestroyed(Asteroid asteroid) {
      }
      @Override
      public void newDate(long oldDate, long newDate) {
        // A one-day step keeps the streak only if yesterday's quest was completed, and a longer
        // step resets it. A zero or negative step leaves the day alone but still reaches
        // giveNewQuest below.
        long d = newDate - oldDate;
        if (d < 1) {
          // do nothing if the date has not advanced
        } else {
          if (d == 1) {
            // oldDate is an yesterday
            // if quest for yesterday was completed
            // increase the day. otherwise - reset.

            if (GameData.Quest.getPrevQuestStatus()) {
              increaseQuestDay();
            } else {
              resetQuestDay();
            }
          } else {
            // more than one day has passed
            resetQuestDay();
          }
          // Cleared so the next date change judges only the quest given now.
          GameData.Quest.setPrevQuestStatus(false);
        }
        giveNewQuest();
      }
      @Override
      public void flightTimeChanged(float flightTime) {
      }
    });

    _quest = GameData.Quest.load();

    if (_quest == null) {
      giveNewQuest();
    }
  }

  public static void giveNewQuest() {
    _haveNewQuest = true;

    GameRandom rnd = new GameRandom();

    Reward.EType rewardType;
    int questDay = GameData.Quest.getDay();

    // Random quest type
    Quest.EType questType = Quest.EType.fromInteger(rnd.nextInt(3));
    int questCount = 0;

    // Random quest arguments
    switch (questType) {
      case destroyAsteroids:
        questCount = rnd.nextIntInRange(5, questDay + 10);
        break;
      case destroyEnemies:
        questCount = rnd.nextIntInRange(5, questDay + 10);
        break;
      case fly:
        questCount = rnd.nextIntInRange(1, questDay + 5);
        break;
    }

    // Set reward
    if (questDay < 9) {
      rewardType = Reward.EType.cash;
    } else {
      rewardType = Reward.EType.ship;
    }

    // Ship 1 is given only once; if it is already unlocked, day 9 pays 1200 cash instead.
    if (rewardType == Reward.EType.ship && GameData.Ships.isUnlocked(1)) {
      rewardType = Reward.EType.cash;
    }

    int rewardCount = 0;
    switch (questDay) {
      case 0:
        rewardCount = 10;
        break;
      case 1:
        rewardCount = 50;
        break;
      case 2:
        rewardCount = 100;
        break;
      case 3:
        rewardCount = 150;
        break;
      case 4:
        rewardCount = 200;
        break;
      case 5:
        rewardCount = 300;
        break;
      case 6:
        rewardCount = 400;
        break;
      case 7:
        rewardCount = 500;
        break;
      case 8:
        rewardCount = 800;
        break;
      case 9:
        rewardCount = 1200;
        break;
    }

    // The old quest is disposed so its event listener stops counting toward a quest that has been
    // replaced.
    if (_quest != null) {
      _quest.dispose();
    }
    _quest = new Quest(questType, questCount, new Reward(rewardType, rewardCount));

    GameData.Quest.save();
  }

  public static void checkNewQuest() {
    _haveNewQuest = false;
  }

  public static Quest getQuest() {
    return _quest;
  }

  public static boolean haveNewQuest() {
    return _haveNewQuest;
  }

  private static void increaseQuestDay() {
    int day = GameData.Quest.getDay() + 1;

    // Wrapping after 9 keeps the day inside the reward table above.
    if (day > 9) {
      day = 0;
    }

    GameData.Quest.setDay(day);
  }

  private static void resetQuestDay() {
    GameData.Quest.setDay(0);
  }
}
