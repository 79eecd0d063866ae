/*
 * Describes a quest reward as a type and an amount. give either adds the amount to the saved cash
 * or unlocks ship 1, ignoring the amount. asString makes its label, such as "150 $" for 150 cash,
 * or "New Ship!".
 */
package quests;

import game.save.GameData;

public class Reward {

  public static enum EType {
    cash,
    ship;

    /**
     * Integer codes 0 and 1; fromInteger returns null for any other value.
     */
    public static int toInteger(EType type) {
      int result;
      switch (type) {
        case cash:
          result = 0;
          break;
        case ship:
          result = 1;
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
          type = EType.cash;
          break;
        case 1:
          type = EType.ship;
          break;
        default:
          type = null;
          break;
      }
      return type;
    }
  }


  private EType _type;
  private int _count;

  public Reward(EType type, int count) {
    _type = type;
    _count = count;
  }

  public void give() {
    switch (_type) {
      case cash:
        GameData.setCash(GameData.getCash() + _count);
        break;
      case ship:
        GameData.Ships.unlock(1);
        break;
    }
  }

  public EType getType() {
    return _type;
  }

  public String asString() {
    String ret = "";

    switch (_type) {
      case cash:
        ret = String.valueOf(_count) + " $";
        break;
      case ship:
        ret = "New Ship!";
        break;
    }

    return ret;
  }

  public int getCount() {
    return _count;
  }
}
