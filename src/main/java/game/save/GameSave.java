/*
 * Writes a running game to the local binary file save.dat and restores it. The file holds, in
 * order, a version int, the ship, each spawner's state, a counted list of bullets and a counted
 * list of named variables. load() must read exactly what save() wrote, in the same order. Spawners
 * have no count in the file, so the GameSaveData given to load needs the same spawners in the same
 * order as when saving. exist() checks only the length and the version, and delete() removes the
 * file.
 */
package game.save;

import actors.Bullet;
import actors.Ship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Stage;

import game.BulletPool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import spawners.Spawner;

import tools.memory.Serializer;

public class GameSave {
    public static class Constants {
        public static int VERSION = 1;
    }

    public static boolean load(GameSaveData data, AssetManager assetManager, Stage stage) throws IOException, ClassNotFoundException {
        FileHandle h = Gdx.files.local("save.dat");
        // A file of length 0 means there is no save; a version mismatch is also reported as false,
        // not as an error.
        if (h.length() == 0) {
            return false;
        }

        // ByteBuffer reads big-endian by default, which matches the order DataOutputStream writes
        // in save().
        ByteBuffer buf = ByteBuffer.wrap(h.readBytes());
        if (buf.getInt() != Constants.VERSION) {
            return false;
        }

        data.getShip().load(buf);

        ArrayList<Spawner> spawners = data.getSpawners();
        for (Spawner spawner : spawners) {
            spawner.loadState(buf);
        }

        ArrayList<Bullet> bullets = BulletPool.get();
        // Bullets now on screen are removed from the stage and the pool is emptied, so only saved
        // bullets remain.
        for (Bullet bullet : bullets) {
            bullet.remove();
        }
        bullets.clear();

        int count = buf.getInt();
        for (int i = 0; i < count; ++i) {
            // A placeholder bullet whose state is then filled from the buffer; each one is added
            // to the pool and the stage and drawn at z-index 2.
            Bullet bullet = new Bullet(assetManager, null, 0.0F);
            bullet.load(buf);
            BulletPool.add(bullet);
            stage.addActor(bullet);
            bullet.setZIndex(2);
        }

        HashMap<String, Object> vars = data.getVars();
        vars.clear();
        count = buf.getInt();
        for (int i = 0; i < count; ++i) {
            // Each variable is two length-prefixed byte blocks: the name in the platform's default
            // charset, then the serialized value. A length larger than what remains makes buf.get
            // throw BufferUnderflowException.
            int size = buf.getInt();
            byte[] array = new byte[size];
            buf.get(array);
            String name = new String(array);

            size = buf.getInt();
            array = new byte[size];
            buf.get(array);
            Object value = Serializer.deserialize(array);
            data.addVar(name, value);
        }

        return true;
    }

    public static void save(GameSaveData data) {
        FileHandle h = Gdx.files.local("save.dat");
        // The file is rebuilt in memory and written in one call at the end, only when every part
        // could be written.
        h.delete();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(stream);

        try {
            w.writeInt(Constants.VERSION);

            Ship ship = data.getShip();
            ship.save(w);

            ArrayList<Spawner> spawners = data.getSpawners();
            for (Spawner spawner : spawners) {
                spawner.saveState(w);
            }

            ArrayList<Bullet> bullets = BulletPool.get();
            w.writeInt(bullets.size());
            for (Bullet bullet : bullets) {
                bullet.save(w);
            }

            HashMap<String, Object> vars = data.getVars();
            w.writeInt(vars.size());
            for (Map.Entry<String, Object> entry : vars.entrySet()) {
                byte[] b = entry.getKey().getBytes();
                w.writeInt(b.length);
                w.write(b);

                b = Serializer.serialize(entry.getValue());
                w.writeInt(b.length);
                w.write(b);
            }

            w.flush();
            h.writeBytes(stream.toByteArray(), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void delete() {
        FileHandle h = Gdx.files.local("save.dat");
        if (h.length() != 0) {
            h.delete();
        }
    }

    public static boolean exist() {
        FileHandle h = Gdx.files.local("save.dat");
        if (h.length() == 0) {
            return false;
        }

        ByteBuffer buf = ByteBuffer.wrap(h.readBytes());
        if (buf.getInt() != Constants.VERSION) {
            return false;
        }

        return true;
    }
}
