/*
 * Collects the ship, spawners and named variables that GameSave writes and restores.
 */
package game.save;

import actors.Ship;

import java.util.ArrayList;
import java.util.HashMap;

import spawners.Spawner;

public class GameSaveData {
    Ship _ship;
    ArrayList<Spawner> _spawners = new ArrayList<>();
    HashMap<String, Object> _vars = new HashMap<>();

    public void setShip(Ship ship) {
        this._ship = ship;
    }

    public void addSpawner(Spawner spawner) {
        this._spawners.add(spawner);
    }

    public void addVar(String name, Object value) {
        this._vars.put(name, value);
    }

    public Ship getShip() {
        return this._ship;
    }

    public ArrayList<Spawner> getSpawners() {
        return this._spawners;
    }

    /**
     * The class argument only fixes T and is never checked, so a mismatched type fails with
     * ClassCastException where the caller uses the result.
     */
    public <T> T getVar(String name, Class<T> type) {
        return (T)this._vars.get(name);
    }

    public Object getVar(String name) {
        return this._vars.containsKey(name) ? this._vars.get(name) : null;
    }

    /**
     * Returns the live map, which GameSave.load() clears and refills.
     */
    public HashMap<String, Object> getVars() {
        return this._vars;
    }
}
